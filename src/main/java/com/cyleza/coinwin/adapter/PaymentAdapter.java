/*
 * Shows one row per redeem method, with its name, sub line and an image loaded by Glide. A tap
 * starts the Paytm activity with the method's five values as string extras. The list is held by
 * reference, not copied. The activity is used both to inflate rows and to start the next screen.
 */
package com.cyleza.coinwin.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.cyleza.coinwin.Activity.Paytm;
import com.cyleza.coinwin.R;

import java.util.List;

/**
 * Rows of pay_list, one redeem method each; a tap opens Paytm for that method. A pay_list entry
 * comes as an Article: b() method name, d() hint for the account field, c() image, e() sub line,
 * f() minimum points.
 */
public class PaymentAdapter extends RecyclerView.Adapter<PaymentAdapter.ViewHolder> {
    private Activity activity;
    private List<Article> items;

    public PaymentAdapter(Activity activity, List<Article> items) {
        this.activity = activity;
        this.items = items;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(activity).inflate(R.layout.payment_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Final so the click listener below can read it. The listener is set again on every bind,
        // so a recycled row always opens the method it currently shows.
        final Article item = items.get(position);
        holder.name.setText(item.b());
        holder.sub.setText(item.e());
        // Glide loads into the view asynchronously and is tied to the activity's lifecycle.
        // Loading into a reused ImageView replaces the load the previous row started.
        Glide.with(activity).load(item.c()).into(holder.img);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // "point" carries f(), the method's minimum points, and "hint" carries d(), the
                // hint for the account field. All five extras are strings.
                Intent intent = new Intent(activity, Paytm.class);
                intent.putExtra("method", item.b());
                intent.putExtra("sub", item.e());
                intent.putExtra("img", item.c());
                intent.putExtra("point", item.f());
                intent.putExtra("hint", item.d());
                activity.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView img;
        TextView name, sub;

        ViewHolder(View view) {
            super(view);
            img = view.findViewById(R.id.method_img);
            name = view.findViewById(R.id.method_name);
            sub = view.findViewById(R.id.method_sub);
        }
    }
}
