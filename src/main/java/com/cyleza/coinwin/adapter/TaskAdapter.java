/*
 * Lists task entries followed by one trailing loading row, and opens a task screen when an entry
 * is tapped. getItemCount reports one more than the list size, and getItemViewType maps that extra
 * position to the loading type, which onCreateViewHolder inflates as a progress-bar footer. Item
 * rows show a name, an image, a description stripped of HTML, and a relative time parsed from a
 * timestamp string. hideLoading reaches the footer's progress bar through a static field.
 */
package com.cyleza.coinwin.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.cyleza.coinwin.Activity.TaskActivity;
import com.cyleza.coinwin.R;
import com.cyleza.coinwin.Utils.ContextHelper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.TimeZone;

public class TaskAdapter extends RecyclerView.Adapter {
    /**
     * These are view type codes: getItemViewType returns them and onCreateViewHolder branches on
     * them.
     */
    private final int loadingType = 0;
    private final int itemType = 1;
    private List<Article> items;
    private Activity activity;
    private Context context;
    private ContextHelper prefs;
    private String category;

    /**
     * The Activity is used both to inflate rows and as the Picasso context.
     */
    public TaskAdapter(Activity context, List<Article> items, String category) {
        this.activity = context;
        this.prefs = new ContextHelper(context);
        this.items = items;
        this.category = category;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        if (viewType == itemType) {

            View view = LayoutInflater.from(activity).inflate(R.layout.rv_item, parent, false);
            return new ItemViewHolder(view);

        } else if (viewType == loadingType) {
            View view = LayoutInflater.from(activity).inflate(R.layout.layout_loading_item, parent, false);
            return new LoadingViewHolder(view);
        }

        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        // a loading row gets nothing bound
        if (holder.getItemViewType() == itemType) {

            ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
            // The name view takes b(), and the image view loads c(), with the placeholder shown
            // while loading and on failure.
            itemViewHolder.name.setText(items.get(position).b());
            Picasso.with(activity).load(items.get(position).c()).placeholder(R.drawable.placeholder_image).error(R.drawable.placeholder_image).into(((ItemViewHolder) holder).image);
            // Safelist.none() removes every tag and keeps only the text. Turning off pretty
            // printing stops Jsoup from adding line breaks or indentation. The result is shown in
            // the view named country.
            String description = org.jsoup.Jsoup.clean(items.get(position).e(), "", org.jsoup.safety.Safelist.none(), new org.jsoup.nodes.Document.OutputSettings().prettyPrint(false));

            ((ItemViewHolder) holder).country.setText(description);

            // A new formatter is built on each bind. It expects the whole string to read as
            // year-month-day followed by hours:minutes:seconds.
            SimpleDateFormat simpleDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

            // The timestamp is read as MST wall-clock time before it becomes epoch milliseconds,
            // so the same text in another zone would give a different instant.
            simpleDate.setTimeZone(TimeZone.getTimeZone("MST"));
            try {
                // The minute resolution reports gaps under a minute in minutes, never seconds: a
                // time 30 seconds back reads as 0 minutes ago.
                CharSequence time = DateUtils.getRelativeTimeSpanString(simpleDate.parse(items.get(position).a()).getTime(), System.currentTimeMillis(), DateUtils.MINUTE_IN_MILLIS);
                itemViewHolder.time.setText(time);
            } catch (ParseException e) {
                // On a parse failure the stack trace is printed and the time view is not set by
                // this bind.
                e.printStackTrace();
            }
        }


    }

    @Override
    public int getItemCount() {
        // With 3 items this returns 4: positions 0 to 2 are items and position 3 is the footer. An
        // empty list still shows the footer on its own.
        return items.size() + 1;
    }

    public void hideLoading() {
        // Reads the bar through the static field, which holds the bar of the most recently
        // constructed LoadingViewHolder, so call this only after the footer has been created.
        LoadingViewHolder.progressBar.setVisibility(View.GONE);
    }

    // The row just past the last item is the loading footer.
    @Override
    public int getItemViewType(int position) {

        // Every position before items.size() is an item row.
        if (position < items.size()) {
            return itemType;
        } else if (items.size() == position) {
            return loadingType;
        } else {
            return itemType;
        }

    }

    public static class LoadingViewHolder extends RecyclerView.ViewHolder {
        public static ProgressBar progressBar;

        public LoadingViewHolder(View itemView) {
            super(itemView);
            progressBar = (ProgressBar) itemView.findViewById(R.id.progressBar);
        }
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {

        private ImageView image;
        private TextView name;
        private TextView country;
        private TextView city;
        private TextView time;

        public ItemViewHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.iv);
            name = (TextView) itemView.findViewById(R.id.name);
            country = (TextView) itemView.findViewById(R.id.country);
            city = (TextView) itemView.findViewById(R.id.city);
            time = (TextView) itemView.findViewById(R.id.time);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read when the tap happens rather than captured at bind time,
                    // so it reflects any shifts in the list since binding.
                    int position = getAdapterPosition();

                    Intent intent=new Intent(v.getContext(), TaskActivity.class);
                    // The extras carry f() as id and the raw e() value as des, not the stripped
                    // text shown in the row.
                    intent.putExtra("id",items.get(position).f());
                    intent.putExtra("title",items.get(position).b());
                    intent.putExtra("img",items.get(position).c());
                    intent.putExtra("des",items.get(position).e());

               v.getContext().startActivity(intent);

                }
            });
        }

    }
}
