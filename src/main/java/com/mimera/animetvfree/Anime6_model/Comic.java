/*
 * Serializable so a whole entry fits in a Bundle; the name, page URL, thumbnail and update text
 * are plain strings.
 */
package com.mimera.animetvfree.Anime6_model;

import java.io.Serializable;

/**
 * One entry of a list: handed to the detail screen under AppConfig.KEY_COMIC.
 */
public class Comic implements Serializable {
    public String comicName;
    public String comicUrlContent;
    public String comicDesc;
    public String comicDescTimeUpdate;
    public String comicUrlThumbnail;
}
