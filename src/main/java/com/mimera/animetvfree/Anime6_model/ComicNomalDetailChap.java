/*
 * Serializable so a chapter can travel as the "ChapContent" extra to the watch screen.
 */
package com.mimera.animetvfree.Anime6_model;

import java.io.Serializable;

/**
 * One chapter (episode): its name and the URL of its page.
 */
public class ComicNomalDetailChap implements Serializable {
    public String comicChapName;
    public String comicUrlChap;
}
