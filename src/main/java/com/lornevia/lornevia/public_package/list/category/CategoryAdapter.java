/*
 * Binds each CategoryItem to a row built from the layout given to the constructor. getView
 * inflates that layout only when no row is offered for reuse, and keeps the row's three child
 * views in a CategoryViewHolder stored as the view's tag. On every call it reloads the thumb, sets
 * the background and title colour from the item's selected flag, and sets the title. Selection is
 * held in the items, so callers change isSelected and let the list redraw rather than styling
 * views.
 */
package com.lornevia.lornevia.public_package.list.category;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.lornevia.lornevia.R;

import java.util.List;

/**
 * Side list of categories: each row shows the category thumb and title, and selected rows are
 * highlighted as in FilterAdapter. Several rows may be selected at once.
 */
public class CategoryAdapter extends ArrayAdapter<CategoryItem> {
    /**
     * The row layout, which must hold linearCategory, imageViewCategory and textViewCategory;
     * otherwise the holder's fields are null and binding throws.
     */
    int layoutResId = 0;
    Context context;

    public CategoryAdapter(Context context, int resource, List<CategoryItem> objects) {
        super(context, resource, objects);
        this.context = context;
        this.layoutResId = resource;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CategoryViewHolder holder;
        final CategoryItem item = getItem(position);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // A null convertView means there is no row to reuse. Otherwise the holder from the tag
        // saves the findViewById lookups. Inflating with a null parent drops the root's layout
        // params from XML.
        if (convertView == null) {
            convertView = inflater.inflate(layoutResId, null);
            holder = new CategoryViewHolder();
            holder.container = convertView.findViewById(R.id.linearCategory);
            holder.thumbView = convertView.findViewById(R.id.imageViewCategory);
            holder.titleView = convertView.findViewById(R.id.textViewCategory);
            convertView.setTag(holder);
        } else {
            holder = (CategoryViewHolder) convertView.getTag();
        }

        // Image loading errors are ignored so the title and the selection are still shown.
        try {
            // An empty thumb sets the logo at once. Otherwise Picasso loads it, showing the logo
            // while loading and on error. A null thumb throws here, is caught below, and leaves a
            // reused row's old image.
            if (!item.getThumb().equalsIgnoreCase("")) {
                Picasso.with(context).load(item.getThumb())
                        .placeholder(R.drawable.logo_toyor_250).error(R.drawable.logo_toyor_250)
                        .into(holder.thumbView);
            } else {
                holder.thumbView.setImageResource(R.drawable.logo_toyor_250);
            }
        } catch (Exception e) {

        }
        // Both branches set the background and the colour because a reused row keeps whatever the
        // previous item set.
        if (item.isSelected()) {
            holder.container.setBackgroundResource(R.drawable.silver_border_with_corner_background_);
            holder.titleView.setTextColor(context.getResources().getColor(R.color.colorBlueLine));
        } else {
            holder.container.setBackgroundResource(R.color.transparent_color);
            holder.titleView.setTextColor(context.getResources().getColor(R.color.silverTextColor));
        }
        holder.titleView.setText(item.getTitle());

        return convertView;
    }

    private class CategoryViewHolder {
        LinearLayout container;
        ImageView thumbView;
        TextView titleView;
    }
}
