/*
 * Four plain strings; name and title are kept as separate values.
 */
package jalsatra;

/**
 * A followed comic as stored under COMIC_MARK.
 */
public class BookMarkItem {
    public String name;
    public String title;
    public String url;
    public String thumbnail;
}
