package com.cyleza.coinwin.Utils;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * Calls onLoadMore when the end of the list shows, once the list has grown past the count it last
 * asked at; a list that shrinks (emptied for a reload) waits for its first page before asking again.
 */
public abstract class EndlessScrollListener extends RecyclerView.OnScrollListener {
    private LinearLayoutManager layoutManager;
    private int previousTotal = 0;
    private boolean loading = true;

    public EndlessScrollListener(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    @Override
    public void onScrolled(RecyclerView view, int dx, int dy) {
        int total = layoutManager.getItemCount();
        if (total != previousTotal) {
            loading = total < previousTotal;
            previousTotal = total;
        }
        // the row before the last one counts: a list's last row may be an empty loading row
        if (!loading && layoutManager.findLastVisibleItemPosition() + 2 >= total) {
            loading = true;
            onLoadMore(total, total);
        }
    }

    public abstract void onLoadMore(int offset, int totalItemsCount);
}
