/*
 * Feeds a RecyclerView with one image row per URL in the list it is given. Each holder inflates
 * description_list_row_item, and each bind loads that position's URL into the row's ImageView with
 * Glide. onCreateViewHolder and onBindViewHolder only delegate to createHolder and bindImage.
 */
package com.lornevia.lornevia.description_screen;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.lornevia.lornevia.R;

import java.util.ArrayList;

public class ImageSliderAdapter extends RecyclerView.Adapter {
    static String TAG = "DescriptionImageRecycleViewAdapter";
    /**
     * Each adapter keeps its own list and context, so a new adapter leaves existing ones as they
     * were.
     */
    private ArrayList<String> imageUrls;
    Context appContext;

    class ImageViewHolder extends RecyclerView.ViewHolder{
        ImageView imageView;
        public ImageViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.imageView);
        }
    }

    /**
     * images must not be null, because getItemCount calls size on it directly.
     */
    public ImageSliderAdapter(Context context, ArrayList<String> images) {
        super();
        imageUrls = images;
        appContext = context;
    }

    @Override
    public int getItemCount() {
        return imageUrls.size();
    }

    public void bindImage(ImageViewHolder holder, int position) {
        // position comes from RecyclerView and lies in 0..size-1. If the Glide call throws, the
        // exception is swallowed and the row's image is left as it was.
        String imageUrl = imageUrls.get(position);
        try {
            Glide.with(appContext).load(imageUrl).into(holder.imageView);
        } catch (Exception ex) { }
    }

    public ImageViewHolder createHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.description_list_row_item, parent, false);
        return new ImageViewHolder(view);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because every holder this adapter hands out is built by createHolder.
        bindImage(((ImageViewHolder)holder), position);
    }
}
