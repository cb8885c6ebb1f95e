/*
 * Plain holder of another app's promo text, image URL and package name.
 */
package com.mimera.animetvfree.Anime6_model;

/**
 * The promo of another app that the remote config may carry under invite_install_other_app.
 */
public class AdsApp {
    public String show;
    public String title;
    public String description;
    public String image;
    public String packageName;
}
