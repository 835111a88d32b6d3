/*
 * Binds MediaItem posts to list rows, reusing each row's views through a holder stored in the
 * row's tag. getView picks a type icon from the content-type letter, then shows a title, a new
 * badge and a play badge, and loads the thumbnail with Picasso. It also sets a click that opens
 * PostDetailsFragment through HomeActivity with a numeric type code. getIconResource chooses the
 * green or silver play icon from the producer value, the stored purchases and the package
 * subscription days held in AppPreferences.
 */
package com.lornevia.lornevia.post_list;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.lornevia.lornevia.R;
import com.lornevia.lornevia.home.activity.HomeActivity;
import com.lornevia.lornevia.post_details.PostDetailsFragment;
import com.lornevia.lornevia.public_package.models.MediaItem;
import com.lornevia.lornevia.public_package.preferences.AppPreferences;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Adapter for displaying media items in a list
 */
public class PostListAdapter extends ArrayAdapter {

    private Context context;
    private ArrayList<MediaItem> items;
    int layoutResId;
    AppPreferences prefs;

    /**
     * items is kept as the adapter's own reference; getCount and getView read it directly rather
     * than going through ArrayAdapter.
     */
    public PostListAdapter(Context context, int layoutResourceId, ArrayList<MediaItem> items) {
        super(context, layoutResourceId, items);
        this.context = context;
        this.items = items;
        this.layoutResId = layoutResourceId;
        prefs = new AppPreferences(context);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return getPost(position);
    }

    public MediaItem getPost(int position) { return null; }

    @Override
    public long getItemId(int position) { return 0; }

    /**
     * ViewHolder pattern for efficient view recycling
     */
    public class PostViewHolder {
        ImageView thumbnailView;
        ImageView typeIcon;
        TextView titleView;
        ImageView newBadge;
        ImageView playBadge;
    }

    @Override
    public View getView(int position, final View convertView, ViewGroup parent) {
        // Declared final so the click listener built below can capture this row's item.
        final MediaItem post = items.get(position);
        final PostViewHolder holder;

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rowView = convertView;

        // A null convertView means there is no row to reuse, so one is inflated and its views are
        // cached in the tag. Otherwise the holder from an earlier inflate is reused, which is why
        // each branch below sets visibility both ways to clear the recycled row's state.
        if (rowView == null) {
            holder = new PostViewHolder();
            // Inflating with a null parent ignores the layout params on the row resource's root.
            rowView = inflater.inflate(layoutResId, null);
            holder.thumbnailView = rowView.findViewById(R.id.imageView);
            holder.typeIcon = rowView.findViewById(R.id.imageViewType);
            holder.titleView = rowView.findViewById(R.id.textViewTitle);
            holder.newBadge = rowView.findViewById(R.id.imageViewNew);
            holder.playBadge = rowView.findViewById(R.id.imageViewCanPlay);
            rowView.setTag(holder);
        } else {
            holder = (PostViewHolder) rowView.getTag();
        }

        // Any exception, such as a null field on the item, skips the rest of this binding, but the
        // click listener below is still set.
        try {
            // Set content type icon (Stories, Games, Videos)
            if (post.getContentType().equalsIgnoreCase("s")) {
                holder.typeIcon.setVisibility(View.VISIBLE);
                holder.typeIcon.setImageResource(R.drawable.icon_stories);
            } else if (post.getContentType().equalsIgnoreCase("g")) {
                holder.typeIcon.setVisibility(View.VISIBLE);
                holder.typeIcon.setImageResource(R.drawable.icon_games);
            } else if (post.getContentType().equalsIgnoreCase("v")) {
                holder.typeIcon.setVisibility(View.VISIBLE);
                holder.typeIcon.setImageResource(R.drawable.icon_videos);
            } else {
                holder.typeIcon.setVisibility(View.GONE);
            }

            // Set title (thumbnail field)
            if (!post.getThumbnail().equalsIgnoreCase("")) {
                holder.titleView.setText(post.getThumbnail());
                holder.titleView.setVisibility(View.VISIBLE);
            } else {
                holder.titleView.setVisibility(View.GONE);
            }

            // Show new badge unless days is "0"
            if (!post.getDays().equalsIgnoreCase("0")) {
                holder.newBadge.setVisibility(View.VISIBLE);
            } else {
                holder.newBadge.setVisibility(View.GONE);
            }

            // Show play access badge based on permissions
            if (!post.getProducer().equalsIgnoreCase("")) {
                holder.playBadge.setImageResource(getIconResource(position));
                holder.playBadge.setVisibility(View.VISIBLE);
            } else {
                holder.playBadge.setVisibility(View.GONE);
            }

            // Load thumbnail image
            if (!post.getImage().equalsIgnoreCase("")) {
                Picasso.with(context)
                        .load(post.getImage())
                        .placeholder(R.drawable.logo_toyor_250)
                        .error(R.drawable.logo_toyor_250)
                        .into(holder.thumbnailView);
            } else {
                // No path: Picasso drops the recycled row's earlier request and shows the
                // placeholder instead of the previous item's picture.
                Picasso.with(context)
                        .load((String) null)
                        .placeholder(R.drawable.logo_toyor_250)
                        .into(holder.thumbnailView);
            }

        } catch (Exception e) {
        }

        // Handle item click - open post details
        rowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PostDetailsFragment postDetailsFragment = new PostDetailsFragment();
                Bundle bundle = new Bundle();
                bundle.putParcelable("postObject", post);
                postDetailsFragment.setArguments(bundle);

                // Determine content type (1=Stories, 2=Games, 3=Videos)
                String contentType = "1";
                if (post.getContentType().equalsIgnoreCase("g")) {
                    contentType = "2";
                } else if (post.getContentType().equalsIgnoreCase("v")) {
                    contentType = "3";
                }
                HomeActivity.openPostDetails(postDetailsFragment, contentType);
            }
        });

        return rowView;
    }

    /**
     * Determines which play badge icon to display based on user permissions
     */
    int getIconResource(int position) {
        // Returns green at the first rule that passes, otherwise silver.
        try {
            MediaItem post = items.get(position);

            // Free content
            if (post.getProducer().equalsIgnoreCase("0.00")) {
                return R.mipmap.green_play_icon;
            }

            // Check individual content purchase
            if (!prefs.getPurchases().equalsIgnoreCase("")) {
                JSONObject purchases = new JSONObject(prefs.getPurchases());
                if (!post.getYear().equalsIgnoreCase("") && purchases.has(post.getYear())) {
                    // The purchases JSON maps the item's year value to a pipe-separated id list,
                    // and both ends are padded so ids match whole. For a list "5|9", the check
                    // string is "|5|9|": id 9 finds "|9|", while id 59 finds nothing.
                    String purchaseList = "|" + purchases.getString(post.getYear()) + "|";
                    if (purchaseList.contains("|" + post.getId() + "|")) {
                        return R.mipmap.green_play_icon;
                    }
                }
            }

            // Check subscription
            if (!prefs.getPkgsDays().equalsIgnoreCase("")) {
                // If this JSON fails to parse, the catch below returns silver, even if a package
                // would have qualified.
                JSONObject subscriptions = new JSONObject(prefs.getPkgsDays());
                if (!post.getPackageIds().equalsIgnoreCase("")) {
                    // The package ids are split by commas; each id is looked up as "p"+id, so "3,7"
                    // checks keys p3 and p7, and one id with days greater than 0 is enough.
                    String[] packageIds = post.getPackageIds().split(",");
                    for (int i = 0; i < packageIds.length; i++) {
                        if (subscriptions.has("p" + packageIds[i])) {
                            String daysRemaining = subscriptions.getString("p" + packageIds[i]);
                            // A days value that is not an integer throws NumberFormatException,
                            // which ends the search at once with the silver icon; remaining ids
                            // are not checked.
                            if (!daysRemaining.equalsIgnoreCase("")
                                    && Integer.parseInt(daysRemaining) > 0) {
                                return R.mipmap.green_play_icon;
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
        }

        // Reached when no rule matched, or after any exception above.
        return R.mipmap.silver_play_icon;
    }
}
