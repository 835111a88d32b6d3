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

/**
 * Shows one thumbnail per MediaItem in a RecyclerView.
 */
public class GamesAdapter extends RecyclerView.Adapter {

    Context context;
    static String tag = "CatigoristGamesItemsRecycleViewAdapter";
    /**
     * Each GamesAdapter keeps its own list and context, so a second instance leaves the first
     * one's data as it was.
     */
    private ArrayList<MediaItem> items;

    class GameViewHolder extends RecyclerView.ViewHolder {
        ImageView thumbnail;

        public GameViewHolder(View itemView) {
            // Stores the itemView in a public final member variable that can be used
            // to access the context from any ViewHolder instance.
            super(itemView);

            thumbnail = itemView.findViewById(R.id.imageView);
        }
    }

    public GamesAdapter(Context ctx,ArrayList<MediaItem> list) {
        this.items = list;
        this.context = ctx;
    }

    // Usually involves inflating a layout from XML and returning the holder
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    // Involves populating data into the item through holder
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((GameViewHolder) holder, position);
    }

    // Returns the total count of items in the list
    @Override
    public int getItemCount() {
        // Throws if the adapter was built with a null list.
        return items.size();
    }

    /**
     * A path the loader refuses shows the logo, so a recycled holder does not keep the previous
     * image.
     */
    public void bindItem(GameViewHolder holder, int position) {
        // Get the data model based on position
        MediaItem item = items.get(position);
        try {
            // The logo resource is given twice to the loader chain.
            Picasso.with(context)
                    .load(item.getImage())
                    .placeholder(R.drawable.logo_toyor_250)
                    .error(R.drawable.logo_toyor_250)
                    .into(holder.thumbnail);
        } catch (Exception e) {
            holder.thumbnail.setImageResource(R.drawable.logo_toyor_250);
        }
    }

    public GameViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        // Inflate the custom layout
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_list_row_item, parent, false);

        // Return a new holder instance
        return new GameViewHolder(itemView);
    }
}
