/*
 * Shows the package list fetched for the stored user id in a slide-out panel with content-type
 * filters, and a paged grid of items from the selected package. A search box fetches suggestions
 * while the user types. Startup builds the filters and requests the packages; showSubscriptions
 * puts the first package into selectedId, then refreshList starts a new listing through
 * loadPackages and parsePackages. Filter and package taps, search, swipe and the empty-state text
 * all lead to refreshList, while scrolling to the grid's end requests the next page. The fields
 * selectedId, selectedFilters, searchQuery, pageNumber, hasMore, loadingMore and lastRequest carry
 * the listing state between these calls.
 */
package com.lornevia.lornevia.games2;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lornevia.lornevia.R;
import com.lornevia.lornevia.home.activity.HomeActivity;
import com.lornevia.lornevia.listview.MyListView;
import com.lornevia.lornevia.post_list.PostListAdapter;
import com.lornevia.lornevia.public_package.cache.ApiConstants;
import com.lornevia.lornevia.public_package.cache.ApiRequester;
import com.lornevia.lornevia.public_package.format.NumberFormatter;
import com.lornevia.lornevia.public_package.fonts.FontUtils;
import com.lornevia.lornevia.public_package.list.filter.FilterAdapter;
import com.lornevia.lornevia.public_package.list.filter.FilterItem;
import com.lornevia.lornevia.public_package.list.packages.packagelist.PackageItem;
import com.lornevia.lornevia.public_package.list.packages.packagelist.PackageListAdapter;
import com.lornevia.lornevia.public_package.models.MediaItem;
import com.lornevia.lornevia.public_package.screens.BaseFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class MySubscriptionFragment extends BaseFragment {
    GridView gridView;
    TextView headerTitle;
    MyListView myPackageList,filterList;
    private TextView headerCount,noItemText;
    LinearLayout packageLayout;
    private ImageView searchButton;
    ImageView clearSearchIcon;
    private AutoCompleteTextView searchEdit;
    /**
     * Static, so each new instance's initViews overwrites it; the filter, suggestion and
     * subscription adapters, the font call and number formatting all read it.
     */
    static Context appContext;
    PostListAdapter gridAdapter;
    PackageListAdapter subscriptionAdapter;
    FilterAdapter filterAdapter;
    /**
     * The one list the grid adapter is built on; it is created once in initViews and afterwards
     * only cleared or appended to, so an adapter built on it keeps seeing its contents.
     */
    private ArrayList<MediaItem> packageItems;
    private ArrayList<PackageItem> subscriptionItems;

    private ArrayList<String> suggestions;
    private ArrayAdapter<String> suggestionAdapter;

    ArrayList<FilterItem> filterItems;

    private SwipeRefreshLayout swipeRefresh;
    private String requestTag = "MySubscriptionFragment";

    /**
     * Sent as the category with both suggestion requests and item requests.
     */
    String typeId = "6";

    /**
     * Code of the selected package, sent with every item request; showSubscriptions sets it to the
     * first package and a tap in the package list changes it, and it stays empty until either
     * happens.
     */
    private String selectedId = "";
    /**
     * Ids of the selected filters, each followed by a comma, e.g. "s,v," after tapping Stories and
     * Videos.
     */
    private String selectedFilters = "";
    /**
     * Zero-based page of the current listing; refreshList resets it to 0 and the scroll listener
     * advances it before each further request.
     */
    private int pageNumber = 0;
    /**
     * True while a further page is being fetched, which blocks another scroll-triggered request.
     */
    private boolean loadingMore = false;
    /**
     * Set when the latest answer held at least one item; it is cleared at each refresh and each
     * page request, and it gates scroll paging.
     */
    private boolean hasMore = false;
    /** The number of the latest package items request; only its answer is shown. */
    private int lastRequest = 0;
    /**
     * Search text captured by refreshList, so later pages of one listing use the same query even
     * if the box has been edited since.
     */
    private String searchQuery = "";


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Views are looked up through the activity here, after onCreateView has inflated the
        // layout, and listeners are attached only after the views and the filter list exist.
        super.onActivityCreated(savedInstanceState);
        initViews();
        initData();
        setListeners();
    }

    private void initViews() {
        gridView = getActivity().findViewById(R.id.gridView);
        headerTitle = getActivity().findViewById(R.id.textViewHeaderTitle);
        packageLayout = getActivity().findViewById(R.id.linearLayoutMyPackage);
        myPackageList = getActivity().findViewById(R.id.listViewSlideMyPackage);
        filterList = getActivity().findViewById(R.id.listViewSlidePackageFilter);
        noItemText = getActivity().findViewById(R.id.textViewNoItemFound);
        headerCount = getActivity().findViewById(R.id.textViewHeaderCount);
        swipeRefresh = getActivity().findViewById(R.id.swiperefresh);
        searchButton = getActivity().findViewById(R.id.imageViewSearch);
        searchEdit = getActivity().findViewById(R.id.editTextSearch);
        clearSearchIcon = getActivity().findViewById(R.id.imageViewCloseOnEdittext);
        packageItems = new ArrayList<>();

        appContext=getContext();
    }

    private void initData() {
        FontUtils.applyFont(appContext,headerTitle);
        HomeActivity.updateDrawerLock(14);
        setupFilters();
        loadSubscriptions();
    }

    private void setListeners() {

        filterList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The filter string is rebuilt from scratch on each tap from the flags below, so
                // it matches the selection the list shows.
                selectedFilters="";
                // Tapping All (position 0) clears every flag and then selects only All; tapping
                // any other row unselects All and toggles that row.
                if(position==0)
                    for( int i = 0; i< filterItems.size(); i++)
                        filterItems.get(i).setSelected(false);

                if (position==0){
                    filterItems.get(position).setSelected(true);
                }else {
                    filterItems.get(0).setSelected(false);
                    boolean selectedState = !filterItems.get(position).isSelected();
                    filterItems.get(position).setSelected(selectedState);
                }

                // All has an empty id, so with it selected the string becomes "," and loadPackages
                // sends an empty value; with Stories and Games selected it becomes "s,g,".
                for (int i=0;i<filterItems.size();i++){
                    if (filterItems.get(i).isSelected()){
                        selectedFilters=selectedFilters+filterItems.get(i).getId()+",";
                    }
                }

                // Fall back to "all" when nothing is selected
                if (selectedFilters=="")
                    filterItems.get(0).setSelected(true);

                // After the fallback, an empty selection and a selected All both send an empty
                // content-type value; the adapter is then redrawn with the new flags.
                filterAdapter.notifyDataSetChanged();

                refreshList();
            }
        });


        myPackageList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter is told the tapped row; the loop then reads back the flags and keeps
                // the code of the last row marked selected, leaving selectedId unchanged when no
                // row is marked.
                subscriptionAdapter.setSelectedPosition(position);

                    for (int i = 0; i < subscriptionItems.size(); i++) {
                        if (subscriptionItems.get(i).isSelected()){
                            selectedId=subscriptionItems.get(i).getCode();
                        }
                    }

                refreshList();
            }
        });

        swipeRefresh.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        // A disabled swipe means a listing is still loading, so no second refresh
                        // starts; the spinner is turned off straight away rather than waiting for
                        // the answer.
                        if (swipeRefresh.isEnabled()) {
                            refreshList();
                            swipeRefresh.setRefreshing(false);
                        }
                    }
                }
        );

        gridView.setOnScrollListener(new AbsListView.OnScrollListener() {
            public void onScrollStateChanged(AbsListView listView,int scrollState) {}

            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {

                // Load the next page once the end of the grid is reached
                if (hasMore){
                    try {
                        // gridAdapter stays null until a first page with items has been shown (it
                        // is also reset in onResume()), so no paging happens before a grid exists.
                        if (gridAdapter == null)
                            return;
                        // Paging guard: the next page is requested only once the last visible row
                        // reaches the item count and no load is in flight. loadingMore is cleared
                        // when the page is parsed or fails, and hasMore is set back to true only
                        // when the new page returns at least one item, so an empty page stops
                        // further requests.
                        if ((firstVisibleItem + visibleItemCount >= totalItemCount) && !loadingMore) {
                            loadingMore = true;
                            pageNumber++;
                            hasMore = false;
                            loadPackages();
                        }
                    }catch (Exception e){ }
                }
            }

        });

        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshList();
            }
        });

        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The keyboard's action key runs the same refresh as the search button; returning
                // false leaves the event unconsumed so the default handling still runs.
                searchButton.performClick();
                return false;
            }
        });

        noItemText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the empty-state text retries the subscription list, which then refreshes
                // the package list once.
                loadSubscriptions();
            }
        });

        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // count is the number of characters just inserted, so deletions and clearing the
                // box, as onPause and the clear icon do, fetch no suggestions.
                if (count!=0){
                    fetchSuggestions();
                }
            }
            @Override
            public void afterTextChanged(Editable s) {  }
        });

        clearSearchIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is cleared before refreshList reads it, so the new listing has no
                // search query.
                searchEdit.setText("");
                refreshList();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // With gridAdapter null the scroll listener stops paging until a page-0 answer with items
        // builds a new adapter; the grid itself keeps its current adapter and rows.
        pageNumber = 0;
        gridAdapter = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Only the box is emptied; refreshList is not called, so searchQuery and the shown listing
        // keep the old query until the next refresh.
        searchEdit.setText("");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.my_subscription_fragment, container, false);
    }

     void fetchSuggestions() {
        HashMap<String, String> params = new HashMap<>();
        // The primary language value is sent when the stored language equals the primary code
        // ignoring case, otherwise the secondary one; every request here makes the same choice.
        params.put(ApiConstants.PARAM_LANG,(preferences.getLanguage().equalsIgnoreCase(ApiConstants.LANG_CODE_PRIMARY))?ApiConstants.LANG_PARAM_PRIMARY:ApiConstants.LANG_PARAM_SECONDARY);
        params.put(ApiConstants.PARAM_ACTION, ApiConstants.ACTION_SEARCH_SUGGESTIONS);
        params.put(ApiConstants.PARAM_SUGGEST_CATEGORY, typeId);
        // Appending "" turns the editable text into a String.
        params.put(ApiConstants.PARAM_SUGGEST_TEXT, searchEdit.getText()+"");

        // Errors are ignored, so the dropdown keeps its previous suggestions.
        cache.postSilently(ApiConstants.API_URL, params,new ApiRequester.ApiResponseCallback() {
            @Override
            public void onSuccess(String response) {
                parseSuggestions(response);
            }

            @Override
            public void onError(String error) {  }
        }, requestTag);
    }

    public void setupFilters(){
        try {
            filterItems = new ArrayList<>();
            // All must stay at index 0, because the click handler treats position 0 as All and its
            // empty id is what keeps it from narrowing the content types.
            filterItems.add(new FilterItem("", R.drawable.all_icon, appContext.getResources().getString(R.string.all),true));
            filterItems.add(new FilterItem("s", R.drawable.icon_stories, appContext.getResources().getString(R.string.stories),false));
            filterItems.add(new FilterItem("g", R.drawable.icon_games, appContext.getResources().getString(R.string.games),false));
            filterItems.add(new FilterItem("v", R.drawable.icon_videos, appContext.getResources().getString(R.string.videos),false));

            filterAdapter = new FilterAdapter(appContext, R.layout.filter_packages_list_row_item, filterItems);
            filterList.setAdapter(filterAdapter);
        }catch (Exception e){ }
    }

    public void loadSubscriptions(){
        HashMap<String, String> params = new HashMap<>();
        params.put(ApiConstants.PARAM_LANG,(preferences.getLanguage().equalsIgnoreCase(ApiConstants.LANG_CODE_PRIMARY))?ApiConstants.LANG_PARAM_PRIMARY:ApiConstants.LANG_PARAM_SECONDARY);
        params.put(ApiConstants.PARAM_ACTION, ApiConstants.ACTION_MY_PACKAGES);
        params.put(ApiConstants.PARAM_SUBSCRIBER_ID,preferences.getId());

        // On success, the package list is refreshed only after showSubscriptions has set selectedId
        // to the first subscription, so the first page is filtered by that package. On error it is
        // refreshed with the current selectedId.
        cache.postWithHomeReload(ApiConstants.API_URL, params,new ApiRequester.ApiResponseCallback() {
            @Override
            public void onSuccess(String response) {
                showSubscriptions(response);
                refreshList();
            }

            @Override
            public void onError(String error) {
                refreshList();
                // On error the package panel is hidden, and the listing is loaded with whatever
                // selectedId held before, which is empty on first start.
                packageLayout.setVisibility(View.GONE);
            }
        }, requestTag);
    }

    void refreshList() {
        // The swipe gesture is disabled until the page is parsed or the request fails.
        swipeRefresh.setEnabled(false);
        // Closing the drawers puts the slide panels away before the new listing appears.
        HomeActivity.drawerLayout.closeDrawers();
        // hasMore false stops scroll paging until page 0 answers with at least one item.
        hasMore = false;
        pageNumber = 0;
        // The list is cleared in place rather than replaced, because gridAdapter still holds this
        // same ArrayList. The grid drops that adapter until page 0 answers, so it shows no rows of
        // the old results.
        packageItems.removeAll(packageItems);
        gridView.setAdapter(null);
        searchQuery=searchEdit.getText().toString();
        loadPackages();
        hideKeyboard();
    }

    private void loadPackages() {
        // A refresh supersedes a page still on its way, so that page's late answer is dropped
        // instead of landing in the new list.
        final int request = ++lastRequest;
        HashMap<String, String> params = new HashMap<>();
        params.put(ApiConstants.PARAM_LANG,(preferences.getLanguage().equalsIgnoreCase(ApiConstants.LANG_CODE_PRIMARY))?ApiConstants.LANG_PARAM_PRIMARY:ApiConstants.LANG_PARAM_SECONDARY);
        params.put(ApiConstants.PARAM_ACTION, ApiConstants.ACTION_PACKAGE_ITEMS);
        params.put(ApiConstants.PARAM_CATEGORY, typeId);
        // pageNumber is read when the request is built, so the scroll listener's increment before
        // this call selects the next page.
        params.put(ApiConstants.PARAM_PAGE, pageNumber+"");
        params.put(ApiConstants.PARAM_STATUS, "0");
        params.put(ApiConstants.PARAM_PACKAGE_ID, selectedId);
        params.put(ApiConstants.PARAM_SEARCH_TEXT, searchQuery);
        params.put(ApiConstants.PARAM_USER_ID, preferences.getId());
        // Strip the trailing comma from the selected filter keys
        params.put(ApiConstants.PARAM_CONTENT_TYPES, (selectedFilters.equalsIgnoreCase(""))?selectedFilters:selectedFilters.substring(0,selectedFilters.length()-1));

        // By now the content types go out trimmed, e.g. "s,v" from "s,v,", or an empty string from
        // "," when All is selected.
        cache.postWithHomeRefresh(ApiConstants.API_URL, params,new ApiRequester.ApiResponseCallback() {
            @Override
            public void onSuccess(String response) {
                // Only the answer to the latest request is parsed; an older request's late answer
                // leaves the list and the loading flags untouched.
                if (request == lastRequest)
                    parsePackages(response);
            }

            @Override
            public void onError(String error) {
                // The load ends as a parsed one does: paging and the swipe work again, and the
                // empty-state text shows only over an empty list.
                if (request != lastRequest)
                    return;
                loadingMore = false;
                swipeRefresh.setEnabled(true);
                if (packageItems.size() == 0)
                    noItemText.setVisibility(View.VISIBLE);
            }
        }, requestTag);
    }

    void parseSuggestions(String jsonStringResponse) {
        try {
            suggestions = new ArrayList<>();
            JSONObject jsonObj = new JSONObject(jsonStringResponse);

            // Suggestions arrive as one comma-separated string, e.g. "cat,car" gives two entries;
            // a new adapter replaces the dropdown's contents on each answer.
            if (jsonObj.has("data")) {
                suggestions.addAll(Arrays.asList(jsonObj.getString("data").split(",")));

                suggestionAdapter = new ArrayAdapter<> (appContext, R.layout.spinner_row_item, suggestions);
                searchEdit.setAdapter(suggestionAdapter);
                if (suggestions.size()>0)
                    searchEdit.showDropDown();
                else
                    searchEdit.dismissDropDown();
            }
        } catch (Exception e) {}
    }

    void parsePackages(String jsonStringResponse) {
        try {
            JSONObject jsonObj = new JSONObject(jsonStringResponse);

            // Cover values are appended to this base, so with no "url" key the bare cover value
            // becomes the image.
            String mediaUrl = "";

            if (jsonObj.has("url"))
                mediaUrl = jsonObj.getString("url");

            if (jsonObj.has("data")) {
                JSONArray data = jsonObj.getJSONArray("data");
                MediaItem item;

                for (int i = 0; i < data.length(); i++) {
                    // hasMore turns true only if this page has at least one item, which is what
                    // re-arms scroll paging.
                    hasMore = true;
                    item = new MediaItem();
                    JSONObject obj = data.getJSONObject(i);

                    // Each key is optional; a missing key leaves that field of the item as a new
                    // MediaItem has it.
                    if (obj.has("id"))
                        item.setId(obj.getString("id"));

                    if (obj.has("cover"))
                        item.setImage(mediaUrl+obj.getString("cover"));

                    if (obj.has("date"))
                        item.setDate(obj.getString("date"));

                    if (obj.has("ctype"))
                        item.setYear(obj.getString("ctype"));

                    if (obj.has("title"))
                        item.setThumbnail(obj.getString("title"));

                    if (obj.has("days"))
                        item.setDays(obj.getString("days"));

                    if (obj.has("play"))
                        item.setContentType(obj.getString("play"));

                    if (obj.has("play"))
                        item.setDirector(obj.getString("play"));

                    if (obj.has("pk"))
                        item.setPackageIds(obj.getString("pk"));

                    if (obj.has("dcur"))
                        item.setSubtitle(obj.getString("dcur"));

                    packageItems.add(item);
                }

            }

            // On page 0 an adapter is built on packageItems only when it has rows, so an empty
            // result leaves the grid with the null adapter set by refreshList; later pages only
            // notify the adapter that already holds the list.
            if (pageNumber == 0) {
                if (packageItems.size() > 0) {
                    gridAdapter = new PostListAdapter(getContext(), R.layout.grid_item, packageItems);
                    gridView.setAdapter(gridAdapter);
                }


            } else
                gridAdapter.notifyDataSetChanged();

            // Ending the load re-enables paging and the swipe, and the empty-state text follows
            // whether the whole listing is empty, not just this page.
            loadingMore = false;
            swipeRefresh.setEnabled(true);
            if(packageItems.size() == 0){
                noItemText.setVisibility(View.VISIBLE);
            }
            else{
                noItemText.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            // A response that fails to parse ends the load as a failed request does.
            loadingMore = false;
            swipeRefresh.setEnabled(true);
            if (packageItems.size() == 0)
                noItemText.setVisibility(View.VISIBLE);
        }
    }

    private void showSubscriptions(String jsonStringResponse) {
        try {
            // A fresh list on each answer, so subscriptionItems reflects only the latest response.
            subscriptionItems = new ArrayList<>();

            JSONObject jsonObj = new JSONObject(jsonStringResponse);

            if (jsonObj.has("data")) {
                JSONArray data = jsonObj.getJSONArray("data");
                PackageItem item;

                // The panel starts hidden and is shown as soon as one row is read, so an empty
                // "data" array keeps it hidden.
                packageLayout.setVisibility(View.GONE);

                for (int i = 0; i < data.length(); i++) {
                    packageLayout.setVisibility(View.VISIBLE);
                    item = new PackageItem();
                    JSONObject obj = data.getJSONObject(i);

                    if (obj.has("id"))
                        item.setCode(obj.getString("id"));

                    if (obj.has("days"))
                        item.setExpiry(obj.getString("days"));

                    if (obj.has("title"))
                        item.setName(obj.getString("title"));

                    // The first package starts out selected
                    if (i == 0){
                        item.setSelected(true);
                        // With an empty array nothing is selected here and selectedId keeps its
                        // previous value.
                        selectedId=item.getCode();
                    }else{
                        item.setSelected(false);
                    }

                    subscriptionItems.add(item);
                }
            }

            if (subscriptionItems.size() > 0) {
                subscriptionAdapter = new PackageListAdapter(appContext, R.layout.package_list_row_item, subscriptionItems);
                myPackageList.setAdapter(subscriptionAdapter);
                packageLayout.setVisibility(View.VISIBLE);
            }
            else
                packageLayout.setVisibility(View.GONE);

            // Example: three packages show as "( 3 )", with the count passed through
            // NumberFormatter first.
            headerCount.setText("( " + NumberFormatter.formatNumber(appContext, subscriptionItems.size() + "") + " )");

        } catch (Exception e) {}
    }
}
