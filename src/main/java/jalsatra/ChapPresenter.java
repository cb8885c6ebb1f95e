/*
 * Starts loading the chapter list found at a detail page URL.
 */
package jalsatra;

public interface ChapPresenter {
    void loadChapters(String url);
}
