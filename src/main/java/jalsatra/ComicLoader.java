/*
 * Three ways to start a list load, each ending in a ComicListView callback.
 */
package jalsatra;

/**
 * Loads lists of comics; the flag is "1" for a first page.
 */
public interface ComicLoader {
    void loadHomeComics(String url, String flag);

    void loadComicList(String url, String flag);

    void search(String query, String flag);
}
