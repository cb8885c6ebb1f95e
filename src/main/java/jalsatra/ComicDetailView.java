/*
 * Single callback; implementers must handle the null case as well as a filled detail.
 */
package jalsatra;

import com.mimera.animetvfree.Anime6_model.ComicNomalDetail;

/**
 * Receives the detail that ComicDetailLoader parsed, or null when the page failed to load.
 */
public interface ComicDetailView {
    void onDetailLoaded(ComicNomalDetail detail);
}
