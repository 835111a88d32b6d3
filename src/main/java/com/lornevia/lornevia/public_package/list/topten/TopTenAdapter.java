/*
 * Binds MediaItem objects to top-ten rows and opens a post's details when a row is tapped. The
 * viewMode given to the constructor picks which extra detail every row shows: a view count, a star
 * rating, or like and dislike counts. getView reuses rows through a view holder in the tag. It
 * sets the name, the date, the mode's detail and the image, then attaches a click listener that
 * hands the item to the home screen inside a PostDetailsFragment.
 */
package com.lornevia.lornevia.public_package.list.topten;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.lornevia.lornevia.R;
import com.lornevia.lornevia.home.activity.HomeActivity;
import com.lornevia.lornevia.post_details.PostDetailsFragment;
import com.lornevia.lornevia.public_package.format.NumberFormatter;
import com.lornevia.lornevia.public_package.models.MediaItem;

import java.util.List;

public class TopTenAdapter extends ArrayAdapter<MediaItem> {
    /**
     * viewMode selects the row detail: 0 shows the view count, 1 the rating, and 2 the likes and
     * dislikes.
     */
    int defaultMode = 1,viewMode  = 0;
    Context context;

    public TopTenAdapter(Context context, int resource,
                         List<MediaItem> objects,int viewMode) {
        super(context, resource, objects);
        this.context = context;
        this.viewMode= viewMode;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TopTenViewHolder holder = null;
        // first check to see of the view is null. if null, we create
        // a new one The use of View Holder pattern helps to have smooth
        // scrolling ListView
        final MediaItem item = getItem(position);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        if (convertView == null) {
            // Always inflates the top-seen row layout. The constructor's resource id goes only to
            // the superclass.
            convertView = inflater.inflate(R.layout.home_menu_top_seen_row_item, null);
            holder = new TopTenViewHolder();
            holder.nameView = convertView.findViewById(R.id.nameText);
            holder.viewCountView = convertView.findViewById(R.id.textViewViewNumber);
            holder.dateView = convertView.findViewById(R.id.textViewTime);
            holder.icon = convertView.findViewById(R.id.iconImg);
            holder.selectedContainer = convertView.findViewById(R.id.linrarLayoutSelected);

            holder.likeCountView = convertView.findViewById(R.id.textViewLikeNo);
            holder.dislikeCountView = convertView.findViewById(R.id.textViewDesLikeNo);
            holder.likeContainer = convertView.findViewById(R.id.linearLayoutLike);

            holder.ratingBar = convertView.findViewById(R.id.rattingBarTopTen);
            convertView.setTag(holder);
        } else {
            holder = (TopTenViewHolder) convertView.getTag();
        }


        // The name comes from the thumbnail field and the date from the duration field, as in the
        // post list rows.
        holder.nameView.setText(item.getThumbnail());
        holder.dateView.setText(NumberFormatter.formatDate(context, item.getDuration(), "yyyy-MM-dd HH:mm:ss"));
        // Each mode sets the visibility of all three detail views because a recycled row keeps
        // whatever the last bind left. Any value other than 0, 1 or 2 changes none of them.
        switch (viewMode) {
            case 0:
                holder.ratingBar.setVisibility(View.GONE);
                holder.likeContainer.setVisibility(View.GONE);
                holder.viewCountView.setVisibility(View.VISIBLE);
                // The view count comes from the price field. For example, "45" gives "45 "
                // followed by the views string.
                holder.viewCountView.setText(item.getPrice() + " "+ context.getResources().getString(R.string.views));
                break;
            case 1:
                holder.ratingBar.setVisibility(View.VISIBLE);
                holder.likeContainer.setVisibility(View.GONE);
                holder.viewCountView.setVisibility(View.GONE);
                try {
                    // The rating is held as text; a value that fails to parse shows
                    // no stars.
                    holder.ratingBar.setRating( Float.parseFloat(item.getRating()));
                } catch (Exception e) {
                    holder.ratingBar.setRating(0);
                }
                break;
            case 2:
                holder.ratingBar.setVisibility(View.GONE);
                holder.likeContainer.setVisibility(View.VISIBLE);
                holder.viewCountView.setVisibility(View.GONE);
                // The like and dislike counts are read from the author and date fields
                // respectively.
                holder.likeCountView.setText(item.getAuthor());
                holder.dislikeCountView.setText(item.getDate());
                break;
        }

        try {
            // An empty image string loads nothing: a null path cancels the row's earlier load and
            // shows the placeholder, so a recycled row drops the image it showed before.
            if (!item.getImage().equalsIgnoreCase("")) {
                Picasso.with(context).load(item.getImage())
                        .placeholder(R.drawable.logo_toyor_250).error(R.drawable.logo_toyor_250)
                        .into(holder.icon);
            } else {
                Picasso.with(context).load((String) null).placeholder(R.drawable.logo_toyor_250).into(holder.icon);
            }
        } catch (Exception e) {

        }
        // A new listener is set on every bind, replacing the one a recycled row had, so a tap
        // opens the item now shown rather than an earlier one.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PostDetailsFragment fragment = new PostDetailsFragment();
                Bundle bundle = new Bundle();
                // The whole item is passed to the fragment as a Parcelable under "postObject".
                bundle.putParcelable("postObject",item);
                fragment.setArguments(bundle);
                String ref = "1";
                // Content type "g" opens with ref "2", "v" with "3", anything else with "1",
                // case-insensitively.
                if (item.getContentType().equalsIgnoreCase("g")) ref = "2";
                else if (item.getContentType().equalsIgnoreCase("v")) ref = "3";
                // Hands the fragment and ref to HomeActivity's static opener, then closes
                // HomeActivity's static drawer.
                HomeActivity.openPostDetails(fragment,ref);
                HomeActivity.drawerLayout.closeDrawers();
            }
        });
        return convertView;
    }

    private class TopTenViewHolder {
        TextView nameView,viewCountView,dateView;
        ImageView icon;
        LinearLayout selectedContainer;

        TextView likeCountView,dislikeCountView;
        LinearLayout likeContainer;
        RatingBar ratingBar;
    }
}
