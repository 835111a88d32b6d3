/*
 * Binds a list of FilterItem rows to a layout chosen by the caller, showing each filter's icon,
 * name and a count badge, and tracks which single row is highlighted. setSelectedPosition flips
 * the selected flags on the items themselves and asks the list to redraw, and getView then reads
 * each item's flag to pick the highlighted or plain styling. Rows are recycled through a view
 * holder stored as the row's tag, so every bind sets all of its views again.
 */
package com.lornevia.lornevia.public_package.list.filter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lornevia.lornevia.R;
import com.lornevia.lornevia.public_package.preferences.AppPreferences;

import java.util.List;

public class FilterAdapter extends ArrayAdapter<FilterItem> {
    /**
     * Index of the highlighted row. It starts at 0, so the first item counts as selected until a
     * call moves it, and the list must hold at least one item when setSelectedPosition first runs.
     */
    int selectedPosition = 0;
    int layoutResId = 0;
    Context context;
    List<FilterItem> items;
    private AppPreferences session   ;

    public FilterAdapter(Context context, int resource,
                           List<FilterItem> objects) {
        super(context, resource, objects);
        this.context = context;
        this.layoutResId = resource;
        this.items = objects;
    }

    /**
     * Moves the highlight. For example, with 0 selected, a call with 3 clears item 0, marks item 3
     * and redraws. A call with the current index clears and re-marks the same item, so it stays
     * selected. An index outside the list throws.
     */
    public void setSelectedPosition(int selectedPosition) {
        items.get(this.selectedPosition).setSelected(false);
        items.get(selectedPosition).setSelected(true);
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FilterViewHolder holder = null;
        // first check to see of the view is null. if null, we create
        // a new one The use of View Holder pattern helps to have smooth
        // scrolling ListView
        final FilterItem item = getItem(position);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        if (convertView == null) {
            convertView = inflater.inflate(layoutResId, null);
            holder = new FilterViewHolder();
            holder.countView = convertView.findViewById(R.id.textViewCount);
            holder.nameView = convertView.findViewById(R.id.textViewFilter);
            holder.icon = convertView.findViewById(R.id.imageViewFilter);
            holder.container = convertView.findViewById(R.id.linearFilter);
            session = new AppPreferences(context);
            session.getLanguage();
            convertView.setTag(holder);
        } else {
            holder = (FilterViewHolder) convertView.getTag();
        }
        holder.icon.setImageResource(item.getIconResId());
        // Both branches set the background and text color because a recycled row still carries the
        // styling of the item it showed before.
        if (item.isSelected()) {
            holder.container.setBackgroundResource(R.drawable.silver_border_with_corner_background_);
            holder.nameView.setTextColor(context.getResources().getColor(R.color.colorBlueLine));
        }else {
            holder.container.setBackgroundResource(R.color.transparent_color);
            holder.nameView.setTextColor(context.getResources().getColor(R.color.silverTextColor));
        }
        holder.nameView.setText(item.getName());
        // The badge shows only when the count text is not "0". For example, "5" shows 5, while "0"
        // hides the view with GONE so it takes no space.
        if (!item.getCount().equalsIgnoreCase("0")) {
            holder.countView.setText(item.getCount());
            holder.countView.setVisibility(View.VISIBLE);
        }else  holder.countView.setVisibility(View.GONE);

        return convertView;
    }

    private class FilterViewHolder {
        LinearLayout container;
        TextView nameView,countView;
        ImageView icon;
    }
}
