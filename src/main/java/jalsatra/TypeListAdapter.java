/*
 * ArrayAdapter that shows each TypeItem's title in an item_text row and reuses convertView when
 * the list passes one back.
 */
package jalsatra;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.mimera.animetvfree.R;

import java.util.List;

/**
 * Rows of genre names.
 */
public class TypeListAdapter extends ArrayAdapter<TypeItem> {

    public TypeListAdapter(Context context, List<TypeItem> types) {
        super(context, R.layout.item_text, types);
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        // The item_text root must itself be a TextView, because the row is cast to one directly
        // below.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_text, parent, false);
        }
        ((TextView) convertView).setText(getItem(position).title);
        return convertView;
    }
}
