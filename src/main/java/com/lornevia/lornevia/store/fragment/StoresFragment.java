/*
 * Shows a paged grid of media items with free, new, category and search filters, plus a side panel
 * holding a three-mode top-ten list, top search words and a category picker, all fetched by POST
 * to one API URL. When the activity is created, the views are looked up, saved filter state is
 * restored from preferences and the listeners are attached. Each refresh first asks for the item
 * count and fetches page 0 only when that count is not zero; scrolling to the bottom then fetches
 * later pages. The side panel loads in a chain: top-ten, then top search, then categories. The
 * fields page, isLoading, hasMore and refreshes are shared by the scroll listener and the network
 * callbacks, and the refreshes counter lets callbacks drop answers that belong to an older
 * refresh.
 */
package com.lornevia.lornevia.store.fragment;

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
import com.lornevia.lornevia.public_package.fonts.FontUtils;
import com.lornevia.lornevia.public_package.format.NumberFormatter;
import com.lornevia.lornevia.public_package.list.category.CategoryAdapter;
import com.lornevia.lornevia.public_package.list.category.CategoryItem;
import com.lornevia.lornevia.public_package.list.topten.TopTenAdapter;
import com.lornevia.lornevia.public_package.list.world.WorldAdapter;
import com.lornevia.lornevia.public_package.list.world.WorldItem;
import com.lornevia.lornevia.public_package.models.MediaItem;
import com.lornevia.lornevia.public_package.screens.BaseFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * All network callbacks and listeners run against the fields below, so the view fields must be
 * assigned by findViews before any request is started.
 */
public class StoresFragment extends BaseFragment {

    private GridView gridView;
    private PostListAdapter gridAdapter;
    /**
     * This is the same list object the grid adapter is given. refresh empties it and renderItems
     * appends each page to it.
     */
    private ArrayList<MediaItem> items;
    /**
     * Passed as the tag of every request made here.
     */
    private String tag = "StoresFragment";
    private TextView headerTitle, headerCount, noItemText;
    TextView topSearchCountText;
    private LinearLayout topSearchContainer, categoriesContainer, newLayout, topLikeLayout, topStarsLayout, topSeenLayout;
    private LinearLayout freeLayout;
    private MyListView categoryList, topSearchList;
    private AutoCompleteTextView searchEdit;
    private ImageView searchIcon;
    ImageView closeIcon;
    private TextView newText, freeText;
    static Context context;
    /**
     * Holds "0" or "1" and is sent as-is as a request parameter. toggleFilter and updateTabColors
     * keep it in step with the stored preference.
     */
    private String freeSelected = "0";
    private String newSelected = "0";
    /**
     * Snapshot of the search box taken in refresh, so text typed while paging does not change the
     * requests for later pages.
     */
    private String searchText = "";
    /**
     * Zero-based page sent with each item request. renderItems builds a new adapter only for page
     * 0 and only notifies the existing adapter for later pages.
     */
    private int page = 0;
    /**
     * renderItems sets hasMore only when a page had at least one row. The scroll listener clears
     * it and sets isLoading before asking for the next page, so only one page request is in flight
     * at a time.
     */
    private boolean isLoading = false, hasMore = false;
    private SwipeRefreshLayout swipeRefresh;
    private ArrayList<CategoryItem> categories;
    private CategoryAdapter categoryAdapter;

    private ArrayList<String> suggestions;
    private ArrayAdapter<String> suggestionAdapter;
    private ArrayList<WorldItem> topSearchItems;
    /**
     * These static fields are shared by every instance. renderTopSeen replaces the list and the
     * adapter on each load.
     */
    private static TopTenAdapter topSeenAdapter;
    private static ArrayList<MediaItem> topSeenItems;
    private static MyListView topSeenList;
    /**
     * Selected titles joined with a trailing comma, e.g. "A,C,". The stored preference holds the
     * same text with a leading comma, ",A,C,".
     */
    private String selectedCategoryTitles = "";
    private int itemCount;
    /**
     * Sent as the user-id parameter of every request. Nothing here changes it from "0".
     */
    String typeId = "0";
    // Counts refreshes, so a count or page answer that arrives after a newer refresh is dropped.
    private int refreshes = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // show the view
        return inflater.inflate(R.layout.store_fragment, container, false);
    }

    /**
     * Dropping the adapter reference makes onScroll return early, so paging stays off until
     * renderItems builds a new adapter for page 0.
     */
    @Override
    public void onResume() {
        super.onResume();
        page = 0;
        gridAdapter = null;
    }

    /**
     * Clearing the box removes characters and inserts none, so the text watcher's count is 0 and
     * no suggestion request is sent.
     */
    @Override
    public void onPause() {
        super.onPause();
        searchEdit.setText("");
    }

    /**
     * find views in layout
     */
    private void findViews() {
        gridView = getActivity().findViewById(R.id.gridView);
        headerTitle = getActivity().findViewById(R.id.textViewHeaderTitle);
        categoryList = getActivity().findViewById(R.id.listViewSlideCatigory);
        topSeenList = getActivity().findViewById(R.id.listViewSlideTopTen);
        noItemText = getActivity().findViewById(R.id.textViewNoItemFound);
        headerCount = getActivity().findViewById(R.id.textViewHeaderCount);
        topSearchCountText = getActivity().findViewById(R.id.textViewTopSearchCount);
        categoriesContainer = getActivity().findViewById(R.id.linearLayoutCatigoriesGeneralContainer);
        topSearchContainer = getActivity().findViewById(R.id.linearLayoutTopSearchContainer);
        swipeRefresh = getActivity().findViewById(R.id.swiperefresh);
        freeLayout = getActivity().findViewById(R.id.linearFree);
        newLayout = getActivity().findViewById(R.id.linearNew);
        topSeenLayout = getActivity().findViewById(R.id.linearLayoutTopSeen);
        topLikeLayout = getActivity().findViewById(R.id.linearLayoutTopLike);
        topStarsLayout = getActivity().findViewById(R.id.linearLayoutTopStars);
        searchIcon = getActivity().findViewById(R.id.imageViewSearch);
        topSearchList = getActivity().findViewById(R.id.listViewTopSearch);
        closeIcon = getActivity().findViewById(R.id.imageViewCloseOnEdittext);
        newText = getActivity().findViewById(R.id.textViewNew);
        freeText = getActivity().findViewById(R.id.textViewFree);
        context = getContext();
        searchEdit = getActivity().findViewById(R.id.editTextSearch);
        items = new ArrayList<>();
    }

    /**
     * initialise views
     */
    private void initHeader() {
        FontUtils.applyFont(context, headerTitle);
        HomeActivity.updateDrawerLock(8);
        // stored categories start with a leading comma
        if (preferences.getStoryCategory().length() > 0)
            selectedCategoryTitles = preferences.getStoryCategory().substring(1);
        updateTabColors();
        selectTab(topSeenLayout, 0);
    }

    /**
     * listen on views
     */
    private void setListeners() {
        try {
            gridView.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {

                }

                // Example: with firstVisibleItem 10 and visibleItemCount 6 out of totalItemCount
                // 16, 10 + 6 >= 16, so the next page is requested. hasMore is cleared before the
                // request and set again only if that page returns rows, so an empty page ends
                // paging until the next refresh.
                @Override
                public void onScroll(AbsListView view, int firstVisibleItem,
                                     int visibleItemCount, int totalItemCount) {
                    if (hasMore) {
                        try {
                            if (gridAdapter == null)
                                return;
                            if (firstVisibleItem + visibleItemCount >= totalItemCount && !isLoading) {
                                isLoading = true;
                                page++;
                                hasMore = false;
                                loadItems();
                            }
                        } catch (Exception e) {

                        }
                    }
                }
            });

            // Any editor action, such as the keyboard's search or enter key, behaves like tapping
            // the search icon. Returning false leaves the default action handling in place.
            searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {

                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    searchIcon.performClick();
                    return false;
                }
            });

            // The spinner is hidden right away, and the disabled layout shows that a load is still
            // running.
            swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // refresh() disables the layout until the load ends, so a pull during a load
                    // does nothing.
                    if (swipeRefresh.isEnabled()) {
                        refresh();
                        swipeRefresh.setRefreshing(false);
                    }
                }
            });

            // Clearing the box first means refresh records an empty searchText.
            closeIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    searchEdit.setText("");
                    refresh();
                }
            });

            // Toggles the tapped category, then rebuilds the title string from scratch in list
            // order. Example: with A and C selected out of A, B and C, the string becomes "A,C,"
            // and ",A,C," is stored. The leading comma lets renderCategories find the first title
            // with the same ",title," test it uses for the rest.
            categoryList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int pos, long id) {
                    selectedCategoryTitles = "";
                    if (categories.get(pos).isSelected()) {
                        categories.get(pos).setSelected(false);
                    } else {
                        categories.get(pos).setSelected(true);
                    }
                    categoryAdapter.notifyDataSetChanged();
                    for (int catIndex = 0; catIndex < categories.size(); catIndex++) {
                        if (categories.get(catIndex).isSelected()) {
                            selectedCategoryTitles += categories.get(catIndex).getTitle() + ",";
                        }
                    }
                    preferences.setStoryCategory("," + selectedCategoryTitles);
                    refresh();
                }
            });

            // Flips the free filter, saves it and refreshes the grid.
            freeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    toggleFilter("f");
                }
            });

            newLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    toggleFilter("n");
                }
            });

            // Each tab passes its mode number (0, 1 or 2), which loadTopSeen sends to the server
            // and renderTopSeen gives to the adapter.
            topStarsLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    selectTab(topStarsLayout, 1);
                }
            });

            topLikeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    selectTab(topLikeLayout, 2);
                }
            });

            topSeenLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    selectTab(topSeenLayout, 0);
                }
            });

            searchIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    refresh();
                }
            });

            searchEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

                }

                // count is the number of characters inserted, so deletions alone send no
                // suggestion request, while each insertion sends one.
                @Override
                public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                    if (count != 0) {
                        loadSuggestions();
                    }
                }

                @Override
                public void afterTextChanged(Editable editable) {

                }
            });

            // setText here inserts the word, so the watcher also sends a suggestion request
            // alongside the refresh.
            topSearchList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                    try {
                        searchEdit.setText(topSearchItems.get(position).getName());
                        refresh();
                    } catch (Exception e) {

                    }
                }
            });

            // Tapping the empty-list message acts as a retry for both the grid and the category
            // list.
            noItemText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    refresh();
                    loadCategories();
                }
            });
        } catch (Exception e) {

        }
    }

    /**
     * Resets paging and empties the grid, then starts the count request, which in turn fetches
     * page 0. refreshes is increased before loadItemCount captures it, so answers to requests made
     * before this call are dropped.
     */
    void refresh() {
        // Re-enabled only when the load ends, so pulling to refresh cannot start a second
        // overlapping refresh.
        swipeRefresh.setEnabled(false);
        hasMore = false;
        HomeActivity.drawerLayout.closeDrawers();
        page = 0;
        refreshes++;
        // Removing a list from itself clears it, so the next page 0 render starts empty. The
        // grid's adapter holds this same list and is told, so it does not keep the old cells.
        items.removeAll(items);
        if (gridView.getAdapter() != null)
            ((PostListAdapter) gridView.getAdapter()).notifyDataSetChanged();
        // Read only after the grid is cleared. Every page of this refresh sends this same text.
        searchText = searchEdit.getText().toString();
        loadItemCount();
        hideKeyboard();
    }

    /**
     * Starts the side-panel chain for the chosen mode, then highlights only the tapped tab and
     * clears the other two.
     */
    void selectTab(LinearLayout clickedTab, int viewMode) {
        loadTopSeen(viewMode);
        topLikeLayout.setBackgroundResource(R.color.transparent_color);
        topSeenLayout.setBackgroundResource(R.color.transparent_color);
        topStarsLayout.setBackgroundResource(R.color.transparent_color);
        clickedTab.setBackgroundResource(R.drawable.slide_mneu_tab_click_background);
    }

    /**
     * Builds a fresh top-ten list from "data", with each "cover" prefixed by the response's "url".
     * For example, a "url" of "img/" and a "cover" of "a.jpg" give "img/a.jpg". Server fields go
     * into MediaItem slots with other names (like into author, unlike into date, views into price,
     * date into duration, title into thumbnail), so code reading these items must use those slots.
     * If parsing fails, the catch leaves the previous adapter on screen.
     */
    void renderTopSeen(String response, int viewMode) {
        try {
            topSeenItems = new ArrayList<>();
            String imageUrl = "";
            JSONObject jObj = new JSONObject(response);
            if (jObj.has("url"))
                imageUrl = jObj.getString("url");

            if (jObj.has("data")) {
                JSONArray jsonArray = jObj.getJSONArray("data");
                for (int i = 0; i < jsonArray.length(); i++) {
                    MediaItem item = new MediaItem();

                    JSONObject obj = jsonArray.getJSONObject(i);

                    if (obj.has("id"))
                        item.setId(obj.getString("id")); // id

                    if (obj.has("cover"))
                        item.setImage(imageUrl + obj.getString("cover"));

                    if (obj.has("rate"))
                        item.setRating(obj.getString("rate"));

                    // The same "rate" value is also stored as the size.
                    if (obj.has("rate"))
                        item.setSize(obj.getString("rate"));

                    if (obj.has("like"))
                        item.setAuthor(obj.getString("like"));

                    if (obj.has("unlike"))
                        item.setDate(obj.getString("unlike"));

                    if (obj.has("views"))
                        item.setPrice(obj.getString("views"));

                    if (obj.has("date"))
                        item.setDuration(obj.getString("date"));

                    if (obj.has("title"))
                        item.setThumbnail(obj.getString("title"));

                    if (obj.has("play"))
                        item.setContentType(obj.getString("play"));

                    topSeenItems.add(item);
                }
            }

            // A new adapter is made on each load so that the viewMode of the tab just chosen is
            // applied.
            topSeenAdapter = new TopTenAdapter(context, R.layout.home_menu_top_seen_row_item, topSeenItems, viewMode);
            topSeenList.setAdapter(topSeenAdapter);
        } catch (Exception e) {

        }
    }

    /**
     * The refreshes value is captured when the request is made. If a refresh happens before the
     * answer arrives, both callbacks do nothing.
     */
    private void loadItems() {
        final int refresh = refreshes;
        HashMap<String, String> params = new HashMap<>();
        params.put(ApiConstants.KEY_LANG, preferences.getLanguage().equalsIgnoreCase(ApiConstants.ARABIC) ? ApiConstants.LANG_AR : ApiConstants.LANG_EN);
        params.put(ApiConstants.KEY_ACTION, ApiConstants.ACTION_ITEMS);
        params.put(ApiConstants.KEY_ITEMS_USER_ID, typeId);
        params.put(ApiConstants.KEY_ITEMS_PAGE, page + "");
        params.put(ApiConstants.KEY_ITEMS_FREE, freeSelected);
        params.put(ApiConstants.KEY_ITEMS_NEW, newSelected);
        // drop the trailing comma of the category list
        params.put(ApiConstants.KEY_ITEMS_CATEGORIES, selectedCategoryTitles.equalsIgnoreCase("") ? selectedCategoryTitles : selectedCategoryTitles.substring(0, selectedCategoryTitles.length() - 1));
        params.put(ApiConstants.KEY_ITEMS_SEARCH, searchText);
        params.put(ApiConstants.KEY_ITEMS_USER_TOKEN, preferences.getId());
        cache.postWithHomeRefresh(ApiConstants.API_URL, params, new ApiRequester.ApiResponseCallback() {
            @Override
            public void onSuccess(String response) {
                if (refresh == refreshes)
                    renderItems(response);
            }

            @Override
            public void onError(String error) {
                // A failed page clears isLoading and turns pull-to-refresh back on; paging stays
                // off until the next refresh.
                if (refresh == refreshes) {
                    noItemText.setVisibility(View.VISIBLE);
                    isLoading = false;
                    swipeRefresh.setEnabled(true);
                }
            }
        }, tag);
    }

    /**
     * "data" is one comma-separated string, e.g. "cat,car" gives the two suggestions "cat" and
     * "car". A response without "data" leaves the previous suggestion adapter in place.
     */
    void renderSuggestions(String response) {
        try {
            suggestions = new ArrayList<>();
            JSONObject jObj = new JSONObject(response);

            if (jObj.has("data")) {
                String dataString = jObj.getString("data");
                suggestions.addAll(Arrays.asList(dataString.split(",")));

                suggestionAdapter = new ArrayAdapter<>(context, R.layout.spinner_row_item, suggestions);

                searchEdit.setAdapter(suggestionAdapter);

                if (suggestions.size() > 0) {
                    searchEdit.showDropDown();
                } else {
                    searchEdit.dismissDropDown();
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * The container is hidden first and shown as soon as one row is read, so an empty "data" array
     * keeps it hidden. The count label shows how many words were received.
     */
    void renderTopSearch(String response) {
        try {
            topSearchItems = new ArrayList<>();
            JSONObject jObj = new JSONObject(response);

            if (jObj.has("data")) {
                JSONArray jsonArray = jObj.getJSONArray("data");
                topSearchContainer.setVisibility(View.GONE);
                for (int i = 0; i < jsonArray.length(); i++) {

                    topSearchContainer.setVisibility(View.VISIBLE);
                    WorldItem item = new WorldItem();

                    JSONObject obj = jsonArray.getJSONObject(i);

                    if (obj.has("word")) {
                        item.setName(obj.getString("word"));
                    }
                    if (obj.has("count")) {
                        item.setCount(obj.getString("count"));
                    }

                    topSearchItems.add(item);
                }
            }

            WorldAdapter adapter = new WorldAdapter(context, R.layout.top_search_text_row_item, topSearchItems);
            topSearchList.setAdapter(adapter);

            topSearchCountText.setText("( " + NumberFormatter.formatNumber(context, topSearchItems.size() + "" ) + " )");
        } catch (Exception e) {

        }
    }

    /**
     * "f" flips the free filter and "n" flips the new filter, while any other value clears both.
     * Each change is written to preferences so updateTabColors can restore it, and every path ends
     * in refresh.
     */
    void toggleFilter(String filter) {
        if (filter.equalsIgnoreCase("f")) {
            if (freeSelected.equalsIgnoreCase("0")) {
                freeSelected = "1";
                freeLayout.setBackgroundResource(R.drawable.silver_border_with_corner_background_);
                freeText.setTextColor(getResources().getColor(R.color.colorBlueLine));
                preferences.setStoryFreeChecked(true);
            } else {
                freeSelected = "0";
                freeLayout.setBackgroundResource(R.color.transparent_color);
                freeText.setTextColor(getResources().getColor(R.color.silverTextColor));
                preferences.setStoryFreeChecked(false);
            }
        } else if (filter.equalsIgnoreCase("n")) {
            if (newSelected.equalsIgnoreCase("0")) {
                newSelected = "1";
                newLayout.setBackgroundResource(R.drawable.silver_border_with_corner_background_);
                newText.setTextColor(getResources().getColor(R.color.colorBlueLine));
                preferences.setStoryNewChecked(true);
            } else {
                newSelected = "0";
                newLayout.setBackgroundResource(R.color.transparent_color);
                newText.setTextColor(getResources().getColor(R.color.silverTextColor));
                preferences.setStoryNewChecked(false);
            }
        } else {
            newSelected = "0";
            freeSelected = "0";
            freeLayout.setBackgroundResource(R.color.transparent_color);
            freeText.setTextColor(getResources().getColor(R.color.silverTextColor));
            newLayout.setBackgroundResource(R.color.transparent_color);
            newText.setTextColor(getResources().getColor(R.color.silverTextColor));
            preferences.setStoryFreeChecked(false);
            preferences.setStoryNewChecked(false);
        }
        refresh();
    }

    /**
     * Rebuilds both filter flags and their looks from preferences, then refreshes. On start-up
     * this call, through initHeader, triggers the first item load.
     */
    void updateTabColors() {
        if (preferences.isStoryFreeChecked()) {
            freeSelected = "1";
            freeLayout.setBackgroundResource(R.drawable.silver_border_with_corner_background_);
            freeText.setTextColor(getResources().getColor(R.color.colorBlueLine));
        } else {
            freeSelected = "0";
            freeLayout.setBackgroundResource(R.color.transparent_color);
            freeText.setTextColor(getResources().getColor(R.color.silverTextColor));
        }

        if (preferences.isStoryNewChecked()) {
            newSelected = "1";
            newLayout.setBackgroundResource(R.drawable.silver_border_with_corner_background_);
            newText.setTextColor(getResources().getColor(R.color.colorBlueLine));
        } else {
            newSelected = "0";
            newLayout.setBackgroundResource(R.color.transparent_color);
            newText.setTextColor(getResources().getColor(R.color.silverTextColor));
        }

        refresh();
    }

    /**
     * Sends whatever the box holds at call time. Unlike the item requests, these answers are not
     * checked against refreshes, and errors are ignored.
     */
    void loadSuggestions() {
        HashMap<String, String> params = new HashMap<>();
        params.put(ApiConstants.KEY_LANG, preferences.getLanguage().equalsIgnoreCase(ApiConstants.ARABIC) ? ApiConstants.LANG_AR : ApiConstants.LANG_EN);
        params.put(ApiConstants.KEY_ACTION, ApiConstants.ACTION_SUGGESTIONS);
        params.put(ApiConstants.KEY_SUGGESTIONS_USER_ID, typeId);
        params.put(ApiConstants.KEY_SUGGESTIONS_TEXT, searchEdit.getText() + "");
        cache.postSilently(ApiConstants.API_URL, params, new ApiRequester.ApiResponseCallback() {
            @Override
            public void onSuccess(String response) {
                renderSuggestions(response);
            }

            @Override
            public void onError(String error) {

            }
        }, tag);
    }

    /**
     * Both outcomes go on to loadCategories, so a failed top-search request still loads
     * categories. On failure the top-search section is hidden.
     */
    void loadTopSearch() {
        HashMap<String, String> params = new HashMap<>();
        params.put(ApiConstants.KEY_LANG, preferences.getLanguage().equalsIgnoreCase(ApiConstants.ARABIC) ? ApiConstants.LANG_AR : ApiConstants.LANG_EN);
        params.put(ApiConstants.KEY_ACTION, ApiConstants.ACTION_TOP_SEARCH);
        params.put(ApiConstants.KEY_TOP_SEARCH_USER_ID, typeId);
        cache.postWithHomeReload(ApiConstants.API_URL, params, new ApiRequester.ApiResponseCallback() {
            @Override
            public void onSuccess(String response) {
                renderTopSearch(response);
                loadCategories();
            }

            @Override
            public void onError(String error) {
                loadCategories();
                topSearchContainer.setVisibility(View.GONE);
            }
        }, tag);
    }

    /**
     * Last link in the side-panel chain. It is also called directly when the empty-list message is
     * tapped.
     */
    void loadCategories() {
        HashMap<String, String> params = new HashMap<>();
        params.put(ApiConstants.KEY_LANG, preferences.getLanguage().equalsIgnoreCase(ApiConstants.ARABIC) ? ApiConstants.LANG_AR : ApiConstants.LANG_EN);
        params.put(ApiConstants.KEY_ACTION, ApiConstants.ACTION_CATEGORIES);
        params.put(ApiConstants.KEY_CATEGORIES_USER_ID, typeId);
        params.put(ApiConstants.KEY_CATEGORIES_USER_TOKEN, preferences.getId());
        cache.postWithHomeReload(ApiConstants.API_URL, params, new ApiRequester.ApiResponseCallback() {
            @Override
            public void onSuccess(String response) {
                renderCategories(response);
            }

            @Override
            public void onError(String error) {
                categoriesContainer.setVisibility(View.GONE);
            }
        }, tag);
    }

    /**
     * Rebuilds the category list and marks each title found in the stored string. Example: with
     * ",A,C," stored, "A" matches ",A," and is selected, while "AB" does not match ",AB," and is
     * left unselected.
     */
    public void renderCategories(String response) {
        try {
            categories = new ArrayList<>();
            String imageUrl = "";
            JSONObject jObj = new JSONObject(response);
            if (jObj.has("url"))
                imageUrl = jObj.getString("url");

            if (jObj.has("data")) {
                JSONArray jsonArray = jObj.getJSONArray("data");

                // Hidden first and shown once one row is read, so an empty array keeps the
                // category section hidden.
                categoriesContainer.setVisibility(View.GONE);
                for (int i = 0; i < jsonArray.length(); i++) {

                    categoriesContainer.setVisibility(View.VISIBLE);
                    CategoryItem item = new CategoryItem();

                    JSONObject obj = jsonArray.getJSONObject(i);

                    if (obj.has("id"))
                        item.setId(obj.getString("id"));

                    if (obj.has("thumb"))
                        item.setThumb(imageUrl + obj.getString("thumb"));

                    if (obj.has("title"))
                        item.setTitle(obj.getString("title"));

                    if (preferences.getStoryCategory().contains("," + item.getTitle() + ",")) {
                        item.setSelected(true);
                    } else {
                        item.setSelected(false);
                    }
                    categories.add(item);
                }
            }

            categoryAdapter = new CategoryAdapter(context, R.layout.catigory_list_row_item, categories);
            categoryList.setAdapter(categoryAdapter);
        } catch (Exception e) {

        }
    }

    /**
     * First request of each refresh. Only a successful, non-zero count goes on to loadItems.
     */
    private void loadItemCount() {
        final int refresh = refreshes;
        HashMap<String, String> params = new HashMap<>();
        params.put(ApiConstants.KEY_LANG, preferences.getLanguage().equalsIgnoreCase(ApiConstants.ARABIC) ? ApiConstants.LANG_AR : ApiConstants.LANG_EN);
        params.put(ApiConstants.KEY_ACTION, ApiConstants.ACTION_ITEM_COUNT);
        params.put(ApiConstants.KEY_COUNT_USER_ID, typeId);
        cache.postWithHomeRefresh(ApiConstants.API_URL, params, new ApiRequester.ApiResponseCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    // A non-numeric "data" value throws and is ignored, which leaves the count and
                    // item grid unchanged. An answer to an older refresh is dropped.
                    if (refresh == refreshes)
                        applyItemCount(response);
                } catch (Exception e) {

                }
            }

            // This error path shows the empty message and turns pull-to-refresh back on without
            // checking the refresh counter.
            @Override
            public void onError(String error) {
                noItemText.setVisibility(View.VISIBLE);
                swipeRefresh.setEnabled(true);
            }
        }, tag);
    }

    /**
     * viewMode is captured by the callback so the adapter built on success gets the mode that was
     * requested. Top search is loaded next whether this succeeds or fails.
     */
    void loadTopSeen(int viewMode) {
        HashMap<String, String> params = new HashMap<>();
        params.put(ApiConstants.KEY_LANG, preferences.getLanguage().equalsIgnoreCase(ApiConstants.ARABIC) ? ApiConstants.LANG_AR : ApiConstants.LANG_EN);
        params.put(ApiConstants.KEY_ACTION, ApiConstants.ACTION_TOP_SEEN);
        params.put(ApiConstants.KEY_TOP_SEEN_USER_ID, typeId);
        params.put(ApiConstants.KEY_TOP_SEEN_MODE, viewMode + "");
        cache.postWithHomeReload(ApiConstants.API_URL, params, new ApiRequester.ApiResponseCallback() {
            @Override
            public void onSuccess(String response) {
                renderTopSeen(response, viewMode);
                loadTopSearch();
            }

            @Override
            public void onError(String error) {
                loadTopSearch();
            }
        }, tag);
    }

    /**
     * render GridItem from server
     */
    void renderItems(String response) {
        try {
            String imageUrl = "";
            JSONObject jObj = new JSONObject(response);
            if (jObj.has("url"))
                imageUrl = jObj.getString("url");

            if (jObj.has("data")) {
                JSONArray jsonArray = jObj.getJSONArray("data");
                for (int i = 0; i < jsonArray.length(); i++) {

                    hasMore = true;
                    MediaItem item = new MediaItem();

                    JSONObject obj = jsonArray.getJSONObject(i);

                    if (obj.has("id"))
                        item.setId(obj.getString("id")); // id

                    if (obj.has("cover"))
                        item.setImage(imageUrl + obj.getString("cover"));

                    if (obj.has("price"))
                        item.setProducer(obj.getString("price"));

                    if (obj.has("date"))
                        item.setDuration(obj.getString("date"));

                    if (obj.has("ctype"))
                        item.setYear(obj.getString("ctype"));

                    if (obj.has("title"))
                        item.setThumbnail(obj.getString("title"));

                    if (obj.has("days"))
                        item.setDays(obj.getString("days"));

                    if (obj.has("play"))
                        item.setContentType(obj.getString("play"));

                    if (obj.has("pk"))
                        item.setPackageIds(obj.getString("pk"));

                    if (obj.has("dcur"))
                        item.setCurrency(obj.getString("dcur"));

                    items.add(item);
                }
            }
            // On page 0 with no rows, no adapter is set, and the grid stays empty because refresh
            // already cleared the shared list. Later pages only notify the adapter, since it
            // already holds items.
            if (page == 0) {
                if (items.size() > 0) {
                    gridAdapter = new PostListAdapter(getContext(), R.layout.grid_item, items);
                    gridView.setAdapter(gridAdapter);
                }
            } else {
                gridAdapter.notifyDataSetChanged();
            }
            // A parse error reaches the catch below, which also clears loading and turns
            // pull-to-refresh back on.
            isLoading = false;
            swipeRefresh.setEnabled(true);

            // The message depends on all items loaded so far, not just this page, so an empty
            // later page leaves the grid showing.
            if (items.size() == 0) {
                noItemText.setVisibility(View.VISIBLE);
            } else {
                noItemText.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            isLoading = false;
            swipeRefresh.setEnabled(true);
        }
    }


    /**
     * Example: a "data" of 1234 puts the formatted 1234 inside "( )" in the header and fetches
     * page 0. A response without "data" changes nothing, and pull-to-refresh stays disabled.
     */
    private void applyItemCount(String response) {
        try {
            JSONObject jObj = new JSONObject(response);
            if (jObj.has("data")) {
                itemCount = jObj.getInt("data");

                headerCount.setText("( " + NumberFormatter.formatNumber(context, itemCount + "" ) + " )");
                // A zero count skips the item request entirely, shows the empty message and turns
                // pull-to-refresh back on.
                if (itemCount == 0) {
                    noItemText.setVisibility(View.VISIBLE);
                    swipeRefresh.setEnabled(true);
                } else {
                    noItemText.setVisibility(View.GONE);
                    loadItems();
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * The order matters: initHeader and setListeners both use the views that findViews assigns,
     * and initHeader's refresh needs searchEdit and swipeRefresh.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // find views
        findViews();

        // setup views
        initHeader();

        // setup listeners()
        setListeners();
    }

}
