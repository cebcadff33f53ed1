/*
 * Shows a list of videos in which each row has a thumbnail, a title, a subtitle and a point
 * amount. Tapping a row opens WebViews with the entry's details and then removes that row. Binding
 * goes through createVideoHolder and bindVideo. The click handler removes the entry from the same
 * list object the caller passed in, so the caller's list shrinks too.
 */
package com.cyleza.coinwin.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.cyleza.coinwin.Activity.WebViews;
import com.cyleza.coinwin.R;
import com.cyleza.coinwin.Utils.ContextHelper;

import java.util.List;

public class VideoAdapter extends RecyclerView.Adapter {

    private List<Article> items;
    private Activity activity;
    private Context context;
    private ContextHelper prefs;


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindVideo((VideoViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createVideoHolder(parent, viewType);
    }

    public VideoAdapter(android.support.v4.app.FragmentActivity activity, List<Article> items) {
        this.activity = activity;
        this.items = items;
        prefs = new ContextHelper(activity);
    }

    public VideoViewHolder createVideoHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.video_list, parent, false);
        VideoViewHolder holder = new VideoViewHolder(view);
        return holder;
    }

    public void bindVideo(VideoViewHolder videoHolder, final int position) {
        // The thumbnail loads from c(), with the placeholder shown while loading and on error.
        Picasso.with(activity).load(items.get(position).c()).placeholder(R.drawable.placeholder_image).error(R.drawable.placeholder_image).into(videoHolder.image);

        videoHolder.subTitle.setText(items.get(position).h());
        videoHolder.title.setText(items.get(position).b());
        // f() is shown through string concatenation and is also sent as the point extra on a tap.
        videoHolder.amount.setText("" + items.get(position).f());
        // The whole container is the tap target, and position is the value captured at bind time.
        videoHolder.adContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The intent carries url from e(), dur from g(), video_id from a(), point from f()
                // and title from b().
                Intent intent=new Intent(v.getContext(), WebViews.class);
                intent.putExtra("url",items.get(position).e());
                intent.putExtra("dur",items.get(position).g());
                intent.putExtra("video_id",items.get(position).a());
                intent.putExtra("point",items.get(position).f());
                intent.putExtra("title",items.get(position).b());
                v.getContext().startActivity(intent);
                // The entry is removed only after the intent has been filled, so the launched
                // screen still gets its data. With 5 items, tapping row 1 leaves 4:
                // notifyItemRemoved animates the gap, and notifyItemRangeChanged rebinds rows from
                // position 1 onward so their listeners capture the new positions.
                items.remove(position);
                notifyItemRemoved(position);
                notifyItemRangeChanged(position,items.size());
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }


    public class VideoViewHolder extends RecyclerView.ViewHolder {

        private TextView title;
        private TextView subTitle;
        private TextView amount;
        private ImageView image;
        private LinearLayout adContainer;


        public VideoViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.title);
            subTitle = (TextView) itemView.findViewById(R.id.sub_title);
            amount = (TextView) itemView.findViewById(R.id.amount);
            image = (ImageView) itemView.findViewById(R.id.image);
            // The tap target is the view with id admob, cast to LinearLayout.
            adContainer=(LinearLayout)itemView.findViewById(R.id.admob);

        }

    }
}
