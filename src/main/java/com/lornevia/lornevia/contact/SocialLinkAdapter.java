/*
 * Supplies the contact screen's social-link row. Each row is inflated with an icon over a circular
 * background. Binding loads the link's icon with Picasso and tints the circle with the link's
 * color, and it hides both views when the icon address is empty. The items and context are static,
 * so they are shared by all instances: building a new adapter replaces the list seen by any
 * existing one.
 */
package com.lornevia.lornevia.contact;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.lornevia.lornevia.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class SocialLinkAdapter extends RecyclerView.Adapter {

  /**
   * The same list object the fragment built; changes to it appear in the rows.
   */
  private static ArrayList<SocialLink> items;
  static String TAG = "SoctialRecycleViewAdapter";
  static Context context;

  // Provide a suitable constructor (depends on the kind of dataset)
  public SocialLinkAdapter(Context appContext, ArrayList<SocialLink> links) {

    items = links;
    context = appContext;
  }

  @Override
  public int getItemCount() {
    // The row count follows the list passed to the latest constructor.
    return items.size();
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
    return this.createSocialViewHolder(viewGroup, viewType);
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
    // The cast holds because onCreateViewHolder only ever creates SocialViewHolder rows.
    this.bindSocialViewHolder((SocialViewHolder) viewHolder, position);
  }

  public void bindSocialViewHolder(SocialViewHolder holder, int position) {

    final SocialLink item = items.get(position);

    // An empty icon address hides the row's icon and circle. Any other address shows them.
    if (!item.getIconUrl().equalsIgnoreCase("")) {
      try {
        holder.socialIcon.setVisibility(View.VISIBLE);
        holder.backgroundView.setVisibility(View.VISIBLE);
        // The bundled logo replaces an icon that fails to load.
        Picasso.with(context).load(item.getIconUrl()).error(R.drawable.logo_toyor_250).into(holder.socialIcon);

        // A bad color string throws after the image load, so only the circle's color is skipped.
        holder.backgroundView.setCircleBackgroundColor(Color.parseColor(item.getColor()));
      } catch (Exception ex) {

      }

    } else {
      // Rows are recycled, so the branch above shows the circle again.
      holder.socialIcon.setVisibility(View.GONE);
      // Without this reset, a recycled row could keep the icon of the item it showed before.
      holder.backgroundView.setVisibility(View.GONE);
    }

  }

  public SocialViewHolder createSocialViewHolder(ViewGroup parent, int viewType) {

    // The parent is passed for layout parameters, and attachToRoot is false because the
    // RecyclerView attaches the row itself.
    View view = LayoutInflater.from(parent.getContext())
            .inflate(R.layout.socital_list_row_item, parent, false);
    return new SocialViewHolder(view);

  }

  /**
   * Looks up the icon and circle views once per row, so binding does not search the row again.
   */
  class SocialViewHolder extends RecyclerView.ViewHolder {
    ImageView socialIcon;
    CircleImageView backgroundView;

    public SocialViewHolder(View itemView) {
      super(itemView);
      socialIcon = itemView.findViewById(R.id.imageViewSocital);
      backgroundView = itemView.findViewById(R.id.imageViewBackground);

    }
  }
}
