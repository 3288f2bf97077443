/*
 * Calls onLoadMore once when a downward scroll brings the last item into view, then stays silent
 * until setLoaded clears the loading flag. A caller that never calls setLoaded gets no further
 * requests.
 */
package com.bc.blacklist.helper;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.raltedor.charge_loma.helper.OnLoadMoreListener;

// Asks for the next page when the list is scrolled down to its last item; setLoaded() once that page is in.
public class RecyclerViewLoadMoreScroll extends RecyclerView.OnScrollListener {
    private final LinearLayoutManager layoutManager;
    private OnLoadMoreListener onLoadMoreListener;
    private boolean loading;

    public RecyclerViewLoadMoreScroll(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    /**
     * Returns the loading flag, which is true from onLoadMore until setLoaded.
     */
    public boolean getLoaded() {
        return loading;
    }

    public void setLoaded() {
        loading = false;
    }

    @Override
    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        if (dy <= 0 || loading || onLoadMoreListener == null) return;
        // With 20 items, this fires once item 19 is at least partly visible.
        if (layoutManager.findLastVisibleItemPosition() == layoutManager.getItemCount() - 1) {
            loading = true;
            onLoadMoreListener.onLoadMore();
        }
    }
}
