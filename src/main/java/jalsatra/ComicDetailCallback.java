/*
 * Single-method contract taking a string, which ComicDetailLoader treats as a page URL.
 */
package jalsatra;

public interface ComicDetailCallback {

    public void load(String content);
}
