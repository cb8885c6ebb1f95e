/*
 * Holds the fields parsed from a detail page as strings; comicChaps starts as an empty list, so it
 * is non-null before chapters arrive.
 */
package com.mimera.animetvfree.Anime6_model;

import java.util.ArrayList;
import java.util.List;

/**
 * What the detail screen shows of one comic, with its chapters once they are loaded.
 */
public class ComicNomalDetail {
    public String comicName;
    public String comicDescription;
    public String comicUrlContent;
    public String comicUrlThumbnail;
    public String comicIntroduce;
    public String pageSize;
    public List<ComicNomalDetailChap> comicChaps = new ArrayList<>();
}
