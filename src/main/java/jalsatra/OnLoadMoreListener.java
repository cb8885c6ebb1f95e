/*
 * One-method callback interface with no arguments and no result.
 */
package jalsatra;

public interface OnLoadMoreListener {
    void onLoadMore();
}
