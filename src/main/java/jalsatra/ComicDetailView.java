package jalsatra;

import com.mimera.animetvfree.Anime6_model.ComicNomalDetail;

/**
 * Receives the detail that ComicDetailLoader parsed.
 */
public interface ComicDetailView {
    void onDetailLoaded(ComicNomalDetail detail);
}
