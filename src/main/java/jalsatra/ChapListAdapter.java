/*
 * Adapts a chapter list to single-TextView rows and tracks one highlighted position, which
 * setSelectedPosition moves and redraws.
 */
package jalsatra;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.mimera.animetvfree.Anime6_model.ComicNomalDetail;
import com.mimera.animetvfree.Anime6_model.ComicNomalDetailChap;
import com.mimera.animetvfree.R;

import java.util.List;

/**
 * Rows of chapter names; the selected row is highlighted.
 */
public class ChapListAdapter extends ArrayAdapter<ComicNomalDetailChap> {
    public List<ComicNomalDetailChap> chaps;
    public ComicNomalDetail detail;
    /**
     * -1 means no row is highlighted, since no position equals it.
     */
    private int selectedPosition = -1;

    /** The adapter shows the given list itself, so changes to chaps show after notifyDataSetChanged. */
    public ChapListAdapter(List<ComicNomalDetailChap> chaps, Activity activity) {
        super(activity, R.layout.item_text, chaps);
        this.chaps = chaps;
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // The item_text root must be a TextView, because the whole row is cast to one below.
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_text, parent, false);
        }
        ((TextView) convertView).setText(chaps.get(position).comicChapName);
        // Set on every bind so a recycled row that was highlighted loses the color; for example,
        // with 2 selected, rows 0 and 1 go transparent and row 2 gets colorSelected.
        convertView.setBackgroundResource(position == selectedPosition ? R.color.colorSelected : android.R.color.transparent);
        return convertView;
    }
}
