/*
 * Used as a scroll listener on a grid; a caller sets the load listener, then calls setLoaded when
 * its page arrives.
 */
package jalsatra;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Asks for more once the user scrolls down to the last row, and not again until setLoaded.
 */
public class EndlessScrollListener extends RecyclerView.OnScrollListener {
    private final GridLayoutManager layoutManager;
    private OnLoadMoreListener onLoadMoreListener;
    private boolean loading;

    public EndlessScrollListener(GridLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    public void setLoaded() {
        loading = false;
    }

    @Override
    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        int total = layoutManager.getItemCount();
        // Upward scrolls never trigger. For example, with 3 columns and 20 items, a last visible
        // position of 17 gives 17 + 3 = 20, which is at least 20, so a load starts.
        if (dy > 0 && !loading && total > 0
                && layoutManager.findLastVisibleItemPosition() + layoutManager.getSpanCount() >= total) {
            loading = true;
            // onLoadMoreListener must be set before scrolling reaches the end.
            onLoadMoreListener.onLoadMore();
        }
    }
}
