/*
 * Plain holder that TypePresenterImpl fills from one menu link: its text and absolute href.
 */
package jalsatra;

/**
 * A genre: its name and the URL of its list.
 */
public class TypeItem {
    public String title;
    public String url;
}
