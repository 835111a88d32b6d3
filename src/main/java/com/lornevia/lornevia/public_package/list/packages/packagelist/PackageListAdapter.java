/*
 * Binds PackageItem rows to a fixed package row layout, showing each package's name, its expiry
 * state with a lock icon, and a highlight for the one selected row. setSelectedPosition updates
 * the selected flags on the items and redraws, and getView reads those flags when it styles each
 * row. Row views are reused through a view holder kept in the tag, so each bind resets every
 * styled view.
 */
package com.lornevia.lornevia.public_package.list.packages.packagelist;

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
import com.lornevia.lornevia.public_package.preferences.AppPreferences;

import java.util.List;

public class PackageListAdapter  extends ArrayAdapter<PackageItem> {
    /**
     * Starts at 0, so the first item counts as selected and the list must not be empty when
     * setSelectedPosition first runs.
     */
    int selectedPosition = 0;
    Context context;
    List<PackageItem> items;
    private AppPreferences session   ;

    public PackageListAdapter(Context context, int resource,
                              List<PackageItem> objects) {
        super(context, resource, objects);
        this.context = context;
        this.items = objects;
    }

    /**
     * Clears the flag on the previously stored index, sets it on the new one and redraws. For
     * example, moving from 2 to 4 takes the highlight off item 2 and gives it to item 4.
     */
    public void setSelectedPosition(int selectedPosition) {
        items.get(this.selectedPosition).setSelected(false);
        items.get(selectedPosition).setSelected(true);
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PackageViewHolder holder = null;
        // first check to see of the view is null. if null, we create
        // a new one The use of View Holder pattern helps to have smooth
        // scrolling ListView
        final PackageItem item = getItem(position);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        if (convertView == null) {
            // Inflates the package row layout directly. The resource id given to the constructor
            // goes only to the superclass.
            convertView = inflater.inflate(R.layout.package_list_row_item, null);
            holder = new PackageViewHolder();
            holder.titleView = convertView.findViewById(R.id.textViewPackage);
            holder.expiryView = convertView.findViewById(R.id.textViewExpired);
            holder.icon = convertView.findViewById(R.id.imageViewPackage);
            holder.container = convertView.findViewById(R.id.linearPackage);
            session = new AppPreferences(context);
            session.getLanguage();
            convertView.setTag(holder);
        } else {
            holder = (PackageViewHolder) convertView.getTag();
        }

        // Loads the package image with a fallback drawable on error. Any exception thrown while
        // starting the load is ignored, so the row still binds.
        try {
            Picasso.with(context).load(item.getImageUrl()).error(R.drawable.logo_toyor_250).into(holder.icon);
        }catch (Exception e) {

        }
        if (item.isSelected()) {
            holder.container.setBackgroundResource(R.drawable.silver_border_with_corner_background_);
            holder.titleView.setTextColor(context.getResources().getColor(R.color.colorBlueLine));
        }else {
            holder.container.setBackgroundResource(R.color.transparent_color);
            holder.titleView.setTextColor(context.getResources().getColor(R.color.silverTextColor));

        }
        holder.titleView.setText(item.getName());
        int resId = R.drawable.close_lock_icon;
        String expiry = context.getResources().getString(R.string.expired);
        // An expiry of "0" keeps the expired text and the closed lock. Any other value, for
        // example "7", is put into the expired_after format string and gets the open lock.
        if (!item.getExpiry().equalsIgnoreCase("0")) {
            resId = R.drawable.open_lock_icon;
            expiry = String.format(context.getResources().getString(R.string.expired_after),item.getExpiry());
        }
        holder.expiryView.setText(expiry);
        holder.icon.setImageResource(resId);

        return convertView;
    }

    private class PackageViewHolder {
        LinearLayout container;
        TextView titleView;
        TextView expiryView;
        ImageView icon;
    }
}
