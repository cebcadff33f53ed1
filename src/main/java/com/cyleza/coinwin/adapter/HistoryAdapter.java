/*
 * Binds each history Article to a row showing its title, its points and one combined date-time
 * line. It keeps a reference to the caller's list instead of a copy, so changes the caller makes
 * later show after a notify call.
 */
package com.cyleza.coinwin.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyleza.coinwin.R;

import java.util.List;

/**
 * Rows of user_rewads_point: b() title, f() points, g() date and h() time of each credit or redeem.
 */
public class HistoryAdapter extends RecyclerView.Adapter<HistoryAdapter.ViewHolder> {
    private Activity activity;
    private List<Article> items;

    public HistoryAdapter(Activity activity, List<Article> items) {
        this.activity = activity;
        this.items = items;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        return new ViewHolder(LayoutInflater.from(activity).inflate(R.layout.history_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Article item = items.get(position);
        holder.title.setText(item.b());
        holder.points.setText(item.f());
        // Date and time are joined with one space, so g() "D" and h() "T" show as "D T". A null
        // part prints as the text "null".
        holder.date.setText(item.g() + " " + item.h());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Holds the three TextViews found once per row, so each rebind skips findViewById.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView title, points, date;

        ViewHolder(View view) {
            super(view);
            title = view.findViewById(R.id.history_title);
            points = view.findViewById(R.id.history_points);
            date = view.findViewById(R.id.history_date);
        }
    }
}
