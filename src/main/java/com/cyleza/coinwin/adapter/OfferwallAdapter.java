/*
 * Shows a grid of tiles, one per list entry, each with a remote image and a caption. A tap on a
 * tile opens an app feature chosen by a keyword string. onCreateViewHolder and onBindViewHolder
 * delegate to createOfferHolder and bindOffer. bindOffer loads the image with Picasso, sets the
 * caption and installs a click listener that compares the entry's e() value against fixed
 * keywords. The activity is used for inflation, while the separate context is used for image
 * loading and the check-in call, so both must be supplied.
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
import com.cyleza.coinwin.Activity.AdMantum;
import com.cyleza.coinwin.Activity.DailyView;
import com.cyleza.coinwin.Activity.Home;
import com.cyleza.coinwin.Activity.Invite;
import com.cyleza.coinwin.Activity.Payment;
import com.cyleza.coinwin.Activity.PaytmHistory;
import com.cyleza.coinwin.Activity.Spin;
import com.cyleza.coinwin.Activity.info;
import com.cyleza.coinwin.R;
import com.cyleza.coinwin.Utils.ContextHelper;

import java.util.List;

public class OfferwallAdapter extends RecyclerView.Adapter {

    /**
     * Kept by reference; the adapter reads entries but never changes the list.
     */
    private List<Article> items;
    private Activity activity;
    Context context;
    ContextHelper prefs;


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindOffer((GridViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createOfferHolder(parent, viewType);
    }

    /**
     * The context must be a Home instance for the daily tile to work, because the click handler
     * casts it to Home.
     */
    public OfferwallAdapter(android.support.v4.app.FragmentActivity activity, List<Article> items,Context context) {
        this.activity = activity;
        this.items = items;
        this.context = context;

        prefs = new ContextHelper(activity);
    }

    public GridViewHolder createOfferHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.item_offerwall_grid, parent, false);
        GridViewHolder holder = new GridViewHolder(view);
        return holder;
    }



    public void bindOffer(GridViewHolder gridHolder, final int position) {

        // The placeholder shows while the image loads and also stands in when the load fails.
        Picasso.with(context).load(items.get(position).c()).placeholder(R.drawable.placeholder_image).error(R.drawable.placeholder_image).into(gridHolder.image);

      // The caption is taken from b() of the entry at this position.
      gridHolder.name.setText(items.get(position).b());

       // The listener captures the bind-time position and reads that entry again when the tile is
       // tapped.
       gridHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
                    // Keywords are compared case-sensitively with equals, so "Daily" matches
                    // nothing, and a value matching no branch makes the tap do nothing. The daily
                    // keyword calls triggerCheckIn on Home instead of opening a screen.
                    if (items.get(position).e().equals("daily")){

            ((Home) context).triggerCheckIn();
                    }else if (items.get(position).e().equals("spin")){

             // Each other keyword starts its own activity from the tapped view's context; for
             // example "refer" opens Invite and "how" opens info.
             Intent intent=new Intent(v.getContext(), Spin.class);
             v.getContext().startActivity(intent);
            }else if (items.get(position).e().equals("visit")){
             Intent intent=new Intent(v.getContext(), DailyView.class);
             v.getContext().startActivity(intent);
            }else if (items.get(position).e().equals("redeem")){
             Intent intent=new Intent(v.getContext(), Payment.class);
             v.getContext().startActivity(intent);
            }else if (items.get(position).e().equals("refer")){
             Intent intent=new Intent(v.getContext(), Invite.class);
             v.getContext().startActivity(intent);
            }else if (items.get(position).e().equals("transactions")){
             Intent intent=new Intent(v.getContext(), PaytmHistory.class);
             v.getContext().startActivity(intent);
            }else if (items.get(position).e().equals("how")){
             Intent intent=new Intent(v.getContext(), info.class);
             v.getContext().startActivity(intent);
            }
            else if (items.get(position).e().equals("admantum")){
             Intent intent=new Intent(v.getContext(), AdMantum.class);
             v.getContext().startActivity(intent);
            }
           }
        });
    }
    @Override
    public int getItemCount() {
        return items.size();
    }


    /**
     * Looks up the caption, the image and the container once per inflated tile. The click listener
     * is set on the single_item container, not on the whole item view.
     */
    public class GridViewHolder extends RecyclerView.ViewHolder {

        private TextView name;
        private ImageView image;
        LinearLayout itemLayout;


        public GridViewHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.name);
            image = (ImageView) itemView.findViewById(R.id.image);
            itemLayout=(LinearLayout)itemView.findViewById(R.id.single_item);

        }

    }
}
