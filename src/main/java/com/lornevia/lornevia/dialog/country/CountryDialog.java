/*
 * Lets the user pick a country from a list fetched from the server, in an activity drawn as a
 * dialog. onCreate binds the views, attaches the close and search listeners, then sets the title
 * font and posts a COUNTRY_TYPE request to the main URL. A successful reply becomes a list of
 * CountryItem entries with flag URLs, handed to CountryListAdapter. Typing in the search box
 * filters that adapter. Choosing a row is handled inside the adapter, which stores the choice and
 * finishes this activity.
 */
package com.lornevia.lornevia.dialog.country;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lornevia.lornevia.R;
import com.lornevia.lornevia.public_package.cache.ApiConstants;
import com.lornevia.lornevia.public_package.cache.ApiRequester;
import com.lornevia.lornevia.public_package.fonts.FontUtils;
import com.lornevia.lornevia.public_package.preferences.AppPreferences;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

public class CountryDialog extends Activity {
    Context context;

    TextView titleView,noItemView;

    ListView countryListView;
    EditText searchEditText;
    ImageView clearButton;

    ArrayList<CountryItem> countries;
    /**
     * Null until a reply yields at least one country; the search listener checks it so typing
     * before then does nothing.
     */
    CountryListAdapter adapter;

    ApiRequester apiClient;
    String tag="CountryDialog";
    private AppPreferences prefs;

    int requestCode=11;

    private void initViews(){
        context=this;
        prefs=new AppPreferences(context);
        countryListView=findViewById(R.id.listViewCountry);
        searchEditText=findViewById(R.id.editTextSearch);
        clearButton=findViewById(R.id.imageViewCansle);
        noItemView=findViewById(R.id.textViewNoItemFound);
        titleView=findViewById(R.id.textViewTitle);
        apiClient=new ApiRequester(context);
    }

    private void setupListeners(){

        // Finishing here sets no result, so the caller gets the default RESULT_CANCELED.
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // the adapter only exists once the country list has loaded
                if (adapter != null) {
                    // Each change filters on the whole current text, starting from the full list,
                    // so deleting characters widens the results again.
                    adapter.filter(searchEditText.getText().toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    private void initData(){
        FontUtils.applyFont(context,titleView);
        loadCountries();
    }


    private void loadCountries(){
        HashMap<String,String> params=new HashMap<>();
        // A language preference equal to ApiConstants.ARABIC, ignoring case, sends LANG_AR;
        // anything else sends LANG_EN.
        params.put(ApiConstants.LANGUAGE_KEY,(prefs.getLanguage().equalsIgnoreCase(
                ApiConstants.ARABIC)) ? ApiConstants.LANG_AR:ApiConstants.LANG_EN);
        params.put(ApiConstants.TYPE_KEY,ApiConstants.COUNTRY_TYPE);

        String url=prefs.getMainUrl();
        apiClient.postWithDialog(url, params, new ApiRequester.ApiResponseCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject json = new JSONObject(response);
                    // A reply without "data" changes nothing: no adapter is set and the no-item
                    // text keeps its layout state.
                    if (json.has("data")) {
                        // Stays empty when the reply has no "url", so flag URLs become just the
                        // code plus ".png", e.g. "eg.png".
                        String base = "";
                        if (json.has("url")) {
                            base = json.getString("url");
                        }
                        // "data" is a flat JSON object of code to name, e.g. {"eg":"Egypt"}, read
                        // pair by pair in the server's order.
                        JSONObject data = json.getJSONObject("data");
                        countries = new ArrayList<>();
                        for (Iterator<String> codes = data.keys(); codes.hasNext(); ) {
                            CountryItem item = new CountryItem();
                            String code = codes.next();
                            String name = data.getString(code);

                            item.setCode(code);
                            item.setName(name);
                            // With "url" = "flags/" and code "eg" the flag URL is "flags/eg.png".
                            item.setFlagUrl(base + code + ".png");
                            countries.add(item);
                        }
                        // An empty data object gives no items.
                        if (countries.size() > 0) {
                            adapter = new CountryListAdapter(context, R.layout.country_list_row_item, countries);
                            countryListView.setAdapter(adapter);
                            noItemView.setVisibility(View.GONE);
                        } else {
                            noItemView.setVisibility(View.VISIBLE);
                        }
                    }
                }catch(Exception e){
                    // Reached when the reply is not JSON or "data" is not an object of string
                    // values; no adapter is set.
                    noItemView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onError(String response) {
                // The error text is shown as a toast and the list stays empty.
                Toast.makeText(context,response,Toast.LENGTH_LONG).show();
            }
        },tag);
    }


    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.country_dialog);
        // A transparent window background makes the activity appear as a floating dialog.
        getWindow().setBackgroundDrawable(new ColorDrawable(getResources().getColor(
                R.color.transparent_color)));

        initViews();
        setupListeners();
        initData();
    }
}
