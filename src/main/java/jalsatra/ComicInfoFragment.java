/*
 * Fills one text view from the detail's introduction when the fragment's view is created.
 */
package jalsatra;

import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.mimera.animetvfree.Anime6_model.ComicNomalDetail;
import com.mimera.animetvfree.R;

/**
 * The Info tab of the detail screen: the comic's introduction, shown as HTML.
 */
public class ComicInfoFragment extends AnimeBaseFragment {
    public ComicNomalDetail comicDetail;

    @Override
    public int getLayoutId() {
        return R.layout.comic_info_fragment;
    }

    @Override
    public void initView(View view) {
        // comicDetail must be set before the view is built, since initView runs inside
        // onCreateView; otherwise the layout's own text stays.
        if (comicDetail != null && comicDetail.comicIntroduce != null) {
            ((TextView) view.findViewById(R.id.tvIntroduce)).setText(Html.fromHtml(comicDetail.comicIntroduce));
        }
    }
}
