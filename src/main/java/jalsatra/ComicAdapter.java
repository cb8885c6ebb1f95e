/*
 * Feeds a RecyclerView from a shared list of Comic in which a trailing null marks the loading row,
 * which has its own layout. Callers add that row while a page loads, then remove it and append the
 * new entries; tapping a cell opens the detail screen.
 */
package jalsatra;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.mimera.animetvfree.Anime6_A_detail.DetailOfAnime6Activity;
import com.mimera.animetvfree.Anime6_model.Comic;
import com.mimera.animetvfree.R;

import java.util.List;

/**
 * Grid cells of comics; a null entry is the loading row at the end of the list. A tap opens the
 * detail screen.
 */
public class ComicAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public List<Comic> comics;
    private Context context;

    public ComicAdapter(List<Comic> comics, Context context) {
        this.comics = comics;
        this.context = context;
    }

    public void addLoadingItem() {
        comics.add(null);
        notifyItemInserted(comics.size() - 1);
    }

    public void removeLoadingItem() {
        if (comics.size() > 0 && comics.get(comics.size() - 1) == null) {
            comics.remove(comics.size() - 1);
            // After removal the size equals the old last index: with 5 items the null sits at 4,
            // removal leaves a size of 4, so index 4 is reported.
            notifyItemRemoved(comics.size());
        }
    }

    public void addComics(List<Comic> more) {
        comics.addAll(more);
    }

    @Override
    public int getItemViewType(int position) {
        // Type 1 is the loading row and type 0 a comic; onCreateViewHolder picks the layout by it.
        return comics.get(position) == null ? 1 : 0;
    }

    @Override
    public int getItemCount() {
        return comics.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(viewType == 1 ? R.layout.item_loading : R.layout.item_comic, parent, false);
        // An empty anonymous subclass, since RecyclerView.ViewHolder is abstract and no fields are
        // kept.
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        final Comic comic = comics.get(position);
        if (comic == null) {
            // The loading row shows only its layout; it has no data and no click.
            return;
        }
        ((TextView) holder.itemView.findViewById(R.id.tvTitle)).setText(comic.comicName);
        ((TextView) holder.itemView.findViewById(R.id.tvDesc)).setText(comic.comicDescTimeUpdate);
        ImageView thumb = holder.itemView.findViewById(R.id.imgThumb);
        // Clears the image a recycled cell still shows, so the cell is blank when the URL is empty
        // or while the new image loads.
        thumb.setImageDrawable(null);
        if (comic.comicUrlThumbnail != null && comic.comicUrlThumbnail.length() > 0) {
            ImageLoader.getInstance(context).load(comic.comicUrlThumbnail, thumb);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, DetailOfAnime6Activity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable(AppConfig.KEY_COMIC, comic);
                intent.putExtras(bundle);
                context.startActivity(intent);
            }
        });
    }
}
