/*
 * Two RecyclerView adapters that each show a list of strings. The outer adapter puts each string
 * in a row beside its 1-based ordinal. The nested static NotificationAdapter puts each message
 * into a single text view. In both, the framework's onCreateViewHolder and onBindViewHolder hand
 * off to public helpers that inflate a layout and fill the holder's views, and the row count
 * equals the list size.
 */
package com.cyleza.coinwin.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyleza.coinwin.R;

import java.util.ArrayList;
import java.util.List;

public class NumberedListAdapter extends RecyclerView.Adapter {

    /**
     * Stored by reference, so later changes to the caller's list appear only after the adapter is
     * notified of them.
     */
    private List<String> items;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder returns only holders made by createRowHolder.
        bindRow((RowViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createRowHolder(parent, viewType);
    }

    public NumberedListAdapter(List<String> items) {
        this.items = items;
    }

    public RowViewHolder createRowHolder(ViewGroup parent, int viewType) {
        // Passing false for attachToRoot lets RecyclerView attach the row itself while the parent
        // still supplies layout params.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_item_group, parent, false);
        RowViewHolder holder = new RowViewHolder(view);
        return holder;
    }



    public void bindRow(RowViewHolder rowHolder, int position) {
        // Concatenating with the empty string makes a null entry display as the text null instead
        // of failing in setText.
        rowHolder.name.setText("" + items.get(position));
        // Positions start at zero, so the first row shows 1 and position 2 shows 3.
        rowHolder.number.setText("" + (position + 1));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    class RowViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView name;
        public TextView number;

        public RowViewHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.tv_name);
            number = (TextView) itemView.findViewById(R.id.tv_number);
            itemView.setClickable(false);
            itemView.setOnClickListener(this);
        }


        @Override
        public void onClick(View v) {
        }
    }


    public static class NotificationAdapter extends RecyclerView.Adapter {

        /**
         * The empty list is only an initial value; the constructor replaces it with the caller's
         * list.
         */
        List<String> messages = new ArrayList<>();
        Context context;

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindNotification((NotificationViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createNotificationHolder(parent, viewType);
        }

        public NotificationAdapter(Context context, List<String> messages) {
            this.context = context;
            this.messages = messages;
        }

        public NotificationViewHolder createNotificationHolder(ViewGroup parent, int viewType) {
            // Inflates with the stored context rather than the parent's, so rows take that
            // context's theme.
            View view = LayoutInflater.from(context).inflate(R.layout.notification_item, parent, false);
            NotificationViewHolder holder = new NotificationViewHolder(view);
            return holder;
        }

        public void bindNotification(NotificationViewHolder notificationHolder, int position) {
            notificationHolder.type.setText(messages.get(position));
        }

        @Override
        public int getItemCount() {
            return messages.size();
        }

        public class NotificationViewHolder extends RecyclerView.ViewHolder {
            TextView type;

            public NotificationViewHolder(View itemView) {
                super(itemView);
                // The one text view is filled with the whole message string on each bind.
                type = (TextView) itemView.findViewById(R.id.type);
            }
        }
    }
}
