/*
 * Backs the country list and keeps two lists: the full set and the current filtered view.
 * getCount, getItem and getView all read the filtered list, so rows follow filter() rather than
 * the list given to the superclass. Each row shows the name and code plus a flag loaded by
 * Picasso. Tapping a row stores the code and name in AppPreferences, sets result code 11 on the
 * hosting activity and finishes it, so the context passed in must be an Activity.
 */
package com.lornevia.lornevia.dialog.country;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.lornevia.lornevia.R;
import com.lornevia.lornevia.public_package.cache.ApiRequester;
import com.lornevia.lornevia.public_package.preferences.AppPreferences;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class CountryListAdapter extends ArrayAdapter {

    Context context;
    int rowLayoutId,mode=1;
    String tag="CountryListAdapter";

    /**
     * Never changed after construction; every filter starts from this full list.
     */
    private ArrayList<CountryItem> allCountries=null;
    private ArrayList<CountryItem> filteredCountries=null;

    int selectResultCode=11;

    private AppPreferences prefs;

    ApiRequester apiClient;

    /**
     * Both lists are new copies of objects, so later changes to the caller's list do not reach
     * this adapter.
     */
    public CountryListAdapter(Context context, int rowLayoutId, List objects) {
        super(context, rowLayoutId, objects);
        this.context = context;
        this.rowLayoutId = rowLayoutId;
        this.allCountries = new ArrayList<>(objects);
        this.filteredCountries = new ArrayList<>(objects);
        this.prefs = new AppPreferences(context);
        apiClient=new ApiRequester(context);

    }

    /**
     * Cached on each row's tag, so a recycled row skips findViewById.
     */
    private class ViewHolder {
        TextView nameView;
        ImageView flagView;
    }


    public CountryItem getCountryAt(int position){
        return this.filteredCountries.get(position);
    }


    public void filter(String search){
        // The query and both fields are lowercased with the default locale, so matching ignores
        // case: "EG" matches code "eg" and name "Egypt".
        String query = search.toLowerCase(Locale.getDefault());
        this.filteredCountries = new ArrayList<>();
        CountryItem item;

        // An empty query restores the full list.
        if (query.length() == 0) {
            this.filteredCountries = new ArrayList<>(this.allCountries);
        } else {
            ArrayList<CountryItem> filtered = new ArrayList<>();
            for (Iterator itr = this.allCountries.iterator(); itr.hasNext(); ) {
                item = (CountryItem) itr.next();
                if (("" + item.getName()).toLowerCase(Locale.getDefault()).contains(query)) {
                    filtered.add(item);
                }else if(item.getCode().toLowerCase(Locale.getDefault()).contains(query)){
                    filtered.add(item);
                }
            }

            // When nothing matches, the filtered list stays empty and getCount returns 0.
            if (filtered.size() != 0) {
                this.filteredCountries.addAll(filtered);
            }
        }

        // Tells the ListView to re-read getCount and getView for the new list.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return filteredCountries.size();
    }

    @Override
    public Object getItem(int position) {
        return this.getCountryAt(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final CountryItem item = this.filteredCountries.get(position);
        ViewHolder holder;
        LayoutInflater inflater = (LayoutInflater)
                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        if (convertView == null) {
            convertView = inflater.inflate(this.rowLayoutId, null);
            holder = new ViewHolder();

            holder.nameView = convertView.findViewById(R.id.textViewName);
            holder.flagView=convertView.findViewById(R.id.imageViewCountry);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        try {
            // Rows read like "Egypt ( eg)", spaced differently from CountryItem.toString().
            holder.nameView.setText(item.getName()+" ( "+item.getCode()+")");
            if(!item.getFlagUrl().equalsIgnoreCase("")){
                Picasso.with(context)
                        .load(item.getFlagUrl())
                        .placeholder(R.drawable.flag_icon)
                        .error(R.drawable.flag_icon)
                        .into(holder.flagView);
            }
        }catch (Exception e){
        }

        // Set again on every bind because a recycled row may now show a different item; the
        // listener captures this row's final item.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The chosen code is saved as the short country and the name as the country,
                // before the result is set and the activity finished.
                String name=item.getName();
                String code=item.getCode();
                prefs.setShortCountry(code);
                prefs.setCountry(name);
                ((Activity)context).setResult(selectResultCode);
                ((Activity)context).finish();
            }
        });

        // Return the completed view to render on screen
        return convertView;
    }

}
