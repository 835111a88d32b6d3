/*
 * Binds MediaItem objects to rows of a layout chosen by the caller, showing each post's image,
 * title, view count and formatted time. getView reuses rows through a view holder stored in the
 * tag and fills every text and image view on each call, so a recycled row shows only the current
 * item.
 */
package com.lornevia.lornevia.public_package.list.post;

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
import com.lornevia.lornevia.public_package.format.NumberFormatter;
import com.lornevia.lornevia.public_package.models.MediaItem;

import java.util.List;

public class PostAdapter extends ArrayAdapter<MediaItem> {

    int defaultMode = 1;
    int layoutResId = 0;
    Context context;

    public PostAdapter(Context context, int resource,
                          List<MediaItem> objects) {
        super(context, resource, objects);
        this.context = context;
        // Kept for getView, which inflates this layout for every new row.
        this.layoutResId = resource;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        PostViewHolder holder = null;
        // first check to see of the view is null. if null, we create
        // a new one The use of View Holder pattern helps to have smooth
        // scrolling ListView
        final MediaItem item = getItem(position);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        if (convertView == null) {
            convertView = inflater.inflate(layoutResId, null);
            holder = new PostViewHolder();
            holder.titleView = convertView.findViewById(R.id.textViewTitle);
            holder.viewCountView = convertView.findViewById(R.id.textViewViewNumber);
            holder.timeView = convertView.findViewById(R.id.textViewTime);
            holder.icon = convertView.findViewById(R.id.iconImg);
            holder.container = convertView.findViewById(R.id.linrarLayoutSelected);
            holder.dividerLine  = convertView.findViewById(R.id.viewLine);
            convertView.setTag(holder);
        } else {
            holder = (PostViewHolder) convertView.getTag();
        }

        // Starts an image load with a fallback drawable on error. An exception thrown here is
        // swallowed, so the text fields below are still set.
        try {
            Picasso.with(context).load(item.getImage()).error(R.drawable.logo_toyor_250).into(holder.icon);
        }catch (Exception e) {

        }
        // The title is taken from the thumbnail field of the item.
        holder.titleView.setText(item.getThumbnail());
        // The count comes from the price field. For example, a value of "120" becomes "120 "
        // followed by the views string.
        holder.viewCountView.setText(item.getPrice() + " "+ context.getResources().getString(R.string.views));
        // The time shown comes from the duration field, which NumberFormatter formats using the
        // given pattern.
        holder.timeView.setText(NumberFormatter.formatDate(context, item.getDuration(), "yyyy-MM-dd HH:mm:ss"));

        return convertView;
    }

    private class PostViewHolder {
        TextView titleView,viewCountView,timeView;
        ImageView icon;
        LinearLayout container;
        View dividerLine;
    }
}
