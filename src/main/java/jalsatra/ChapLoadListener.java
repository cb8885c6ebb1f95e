/*
 * Callback that receives the parsed chapter list, which is empty after a failure.
 */
package jalsatra;

import com.mimera.animetvfree.Anime6_model.ComicNomalDetailChap;

import java.util.List;

public interface ChapLoadListener {
    void onChaptersLoaded(List<ComicNomalDetailChap> chaps);
}
