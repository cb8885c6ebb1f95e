/*
 * Callbacks on the main thread; ComicLoaderImpl uses updateComics for home, showComics for list
 * pages and appendComics for search.
 */
package jalsatra;

import com.mimera.animetvfree.Anime6_model.Comic;

import java.util.List;

/**
 * A screen that shows the lists that a {@link ComicLoader} delivers.
 */
public interface ComicListView {
    void showComics(List<Comic> comics);

    void updateComics(List<Comic> comics);

    void showMoreComics(List<Comic> comics);

    void appendComics(List<Comic> comics);

    void showError(List<Comic> error);
}
