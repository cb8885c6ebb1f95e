/*
 * Binds stored bookmark items to list rows, reusing row views. On a tap it rebuilds a Comic from
 * the item and opens the detail screen through the same KEY_COMIC extra that the grid uses.
 */
package jalsatra;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mimera.animetvfree.Anime6_A_detail.DetailOfAnime6Activity;
import com.mimera.animetvfree.Anime6_model.Comic;
import com.mimera.animetvfree.R;

import java.util.List;

/**
 * Rows of followed comics with name and thumbnail; a tap opens the detail screen.
 */
public class BookMarkAdapter extends ArrayAdapter<BookMarkItem> {
    private Activity activity;

    public BookMarkAdapter(List<BookMarkItem> marks, Activity activity) {
        super(activity, R.layout.item_book_mark, marks);
        this.activity = activity;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = activity.getLayoutInflater().inflate(R.layout.item_book_mark, parent, false);
        }
        // A recycled row keeps its old title and image until the lines below overwrite them.
        final BookMarkItem item = getItem(position);
        ((TextView) convertView.findViewById(R.id.tvTitle)).setText(item.title);
        ImageLoader.getInstance(activity).load(item.thumbnail, (ImageView) convertView.findViewById(R.id.imgThumb));
        // The listener is set again on every bind, so a recycled row opens its current item, not
        // the one it first showed.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Comic comic = new Comic();
                // The Comic takes name, not title, and leaves its description and update text
                // null.
                comic.comicName = item.name;
                comic.comicUrlContent = item.url;
                comic.comicUrlThumbnail = item.thumbnail;
                Intent intent = new Intent(activity, DetailOfAnime6Activity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable(AppConfig.KEY_COMIC, comic);
                intent.putExtras(bundle);
                activity.startActivity(intent);
            }
        });
        return convertView;
    }
}
