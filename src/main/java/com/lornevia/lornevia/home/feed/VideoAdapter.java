/*
 * Shows each MediaItem of a list as one thumbnail row in a RecyclerView. onCreateViewHolder hands
 * off to inflateViewHolder, which inflates home_list_row_item and wraps it in a VideoViewHolder.
 * onBindViewHolder casts the holder back, and bindItem loads that position's image into it with
 * Picasso. The list given to the constructor is read on each count and bind.
 */
package com.lornevia.lornevia.home.feed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.lornevia.lornevia.R;
import com.lornevia.lornevia.public_package.models.MediaItem;

import java.util.ArrayList;

public class VideoAdapter extends RecyclerView.Adapter {

    Context context;
    static String tag = "CatigoristVideoItemsRecycleViewAdapter";
    /**
     * Each VideoAdapter keeps its own list and context.
     */
    private ArrayList<MediaItem> items;

    public VideoAdapter(Context ctx, ArrayList<MediaItem> list) {
        this.items = list;
        this.context = ctx;
    }

    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because inflateViewHolder is the only place this adapter creates holders.
        bindItem((VideoViewHolder) holder, position);
    }

    public int getItemCount() {
        return items.size();
    }

    /**
     * A path the loader refuses shows the logo, so a recycled holder does not keep its old image.
     */
    public void bindItem(VideoViewHolder holder, int position) {
        // RecyclerView passes positions below getItemCount, which is items.size().
        MediaItem item = items.get(position);
        try {
            Picasso.with(context)
                    .load(item.getImage())
                    .placeholder(R.drawable.logo_toyor_250)
                    .error(R.drawable.logo_toyor_250)
                    .into(holder.thumbnail);
        } catch (Exception e) {
            holder.thumbnail.setImageResource(R.drawable.logo_toyor_250);
        }
    }

    public VideoViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        // The parent is given so the row's layout params resolve against it, and attachToRoot is
        // false because RecyclerView adds the row itself.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_list_row_item, parent, false);
        return new VideoViewHolder(itemView);
    }

    /**
     * Finds the row's ImageView once at creation, so each bind reuses it.
     */
    class VideoViewHolder extends RecyclerView.ViewHolder {
        ImageView thumbnail;

        public VideoViewHolder(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.imageView);
        }
    }
}
