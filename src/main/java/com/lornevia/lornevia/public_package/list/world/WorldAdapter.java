/*
 * Binds WorldItem rows to a layout chosen by the caller, showing each world's name and its count
 * in parentheses, and reuses row views through a view holder kept in the tag.
 */
package com.lornevia.lornevia.public_package.list.world;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.lornevia.lornevia.R;

import java.util.List;

public class WorldAdapter extends ArrayAdapter<WorldItem> {
    int defaultMode = 1;
    int layoutResId = 0;
    Context context;
    public WorldAdapter(Context context, int resource,
                       List<WorldItem> objects) {
        super(context, resource, objects);
        this.context = context;
        // Kept so getView can inflate the caller's layout for each new row.
        this.layoutResId = resource;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        WorldViewHolder holder = null;
        // first check to see of the view is null. if null, we create
        // a new one The use of View Holder pattern helps to have smooth
        // scrolling ListView
        final WorldItem item = getItem(position);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        if (convertView == null) {
            // Inflated with no parent. The holder keeps only the two text views that each bind
            // updates.
            convertView = inflater.inflate(layoutResId, null);
            holder = new WorldViewHolder();
            holder.countView = convertView.findViewById(R.id.textViewCount);
            holder.worldNameView = convertView.findViewById(R.id.textViewWorld);
            convertView.setTag(holder);
        } else {
            holder = (WorldViewHolder) convertView.getTag();
        }

        // Wraps the count in spaced parentheses. For example, "12" shows as "( 12 )", and the
        // default empty count gives "(  )".
        holder.countView.setText("( " + item.getCount() + " )");
        holder.worldNameView.setText(item.getName());

        return convertView;
    }


    private class WorldViewHolder {
        TextView countView;
        TextView worldNameView;
    }
}
