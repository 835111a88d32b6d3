/*
 * Fragment that shows a paged grid of games from a JSON API, with free and new filters, a category
 * list, search with suggestions, a top-ten list and a list of top search words. After the views
 * are bound, initData calls updateFilters, which ends in reload: reload clears the grid and asks
 * for the total count, parseCount fetches page 0 only when that count is above zero, and
 * appendGames adds each page to the shared gridItems list. Scrolling to the bottom raises page and
 * fetches the next page, guarded by the loading and hasMore flags. The reloads counter drops count
 * and page answers that belong to an older reload. In a separate chain, selectTab loads the
 * top-ten list, then the top search words, then the categories, and each step starts the next
 * whether it succeeds or fails.
 */
package com.lornevia.lornevia.games;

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
import com.lornevia.lornevia.post_list.PostListAdapter;
import com.lornevia.lornevia.home.activity.HomeActivity;
import com.lornevia.lornevia.listview.MyListView;
import com.lornevia.lornevia.public_package.list.category.CategoryAdapter;
import com.lornevia.lornevia.public_package.list.category.CategoryItem;
import com.lornevia.lornevia.public_package.list.world.WorldAdapter;
import com.lornevia.lornevia.public_package.list.world.WorldItem;
import com.lornevia.lornevia.public_package.list.topten.TopTenAdapter;
import com.lornevia.lornevia.public_package.cache.ApiConstants;
import com.lornevia.lornevia.public_package.cache.ApiRequester;
import com.lornevia.lornevia.public_package.fonts.FontUtils;
import com.lornevia.lornevia.public_package.format.NumberFormatter;
import com.lornevia.lornevia.public_package.models.MediaItem;
import com.lornevia.lornevia.public_package.screens.BaseFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class GamesFragment extends BaseFragment {

    private TextView headerTitle;
    private MyListView categoryList;
    /**
     * Static, so every instance of this fragment shares the list view, as with topSeenItems,
     * topSeenAdapter and appContext.
     */
    private static MyListView topSeenList;
    private TextView headerCount;
    private ImageView searchButton;
    ImageView clearSearchButton;
    private ArrayList<CategoryItem> categoryItems;
    private static ArrayList<MediaItem> topSeenItems;
    private TextView noItemView;
    private GridView gridView;
    /**
     * Created once in bindViews and only cleared in place afterwards, because the grid adapter
     * built in appendGames holds this same list.
     */
    private ArrayList<MediaItem> gridItems;
    private String tag = "GamesFragment";
    /**
     * freeFlag and newFlag are "0" or "1" and go into every page request; searchQuery is the
     * search text that reload captured, so later pages use it even after the box is edited.
     */
    private String freeFlag = "0", newFlag = "0", searchQuery = "";
    /**
     * Zero-based page index sent with each page request; reload and onResume reset it and the
     * scroll listener raises it.
     */
    private int page = 0;
    /**
     * hasMore only turns true when a page answer holds at least one game, so an empty page stops
     * scroll paging until the next reload.
     */
    private boolean loading = false, hasMore = false;
    private SwipeRefreshLayout swipeRefresh;
    private PostListAdapter gridAdapter;
    private CategoryAdapter categoryAdapter;
    static Context appContext;
    /**
     * Selected category ids, each followed by a comma, e.g. "3,7,"; the stored preference holds
     * the same text with a leading comma, ",3,7,".
     */
    private String selectedCategories = "";
    private LinearLayout freeFilter, newFilter, topSearchContainer;
    private LinearLayout topSeenTab, topLikeTab, topStarsTab, categoriesContainer;
    private AutoCompleteTextView searchEdit;
    private ArrayList<String> suggestions;
    private ArrayAdapter<String> suggestionAdapter;
    private MyListView topSearchList;
    private ArrayList<WorldItem> topSearchItems;
    TextView topSearchCountView;
    private TextView freeLabel, newLabel;
    private static TopTenAdapter topSeenAdapter;
    /**
     * Sent with every catalog request except the top-search one, under that action's own key.
     */
    String typeId = "1";
    /**
     * Set from the count answer; it fills the header and decides whether page 0 is fetched.
     */
    private int totalCount;
    // Counts reloads, so a count or page answer that arrives after a newer reload is dropped.
    private int reloads = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.games_fragment, container, false);
    }

    @Override
    public void onPause() {
        super.onPause();
        // setText("") reports zero inserted characters, so the text watcher does not fetch
        // suggestions here.
        searchEdit.setText("");
    }

    @Override
    public void onResume() {
        super.onResume();
        // With gridAdapter null the scroll listener returns early, so no further pages are fetched
        // until a page-0 answer with games builds a new adapter.
        page = 0;
        gridAdapter = null;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Views must be bound before initData paints the filters and starts requests, and before
        // setListeners attaches to them.
        bindViews();
        initData();
        setListeners();
    }

    private void bindViews() {
        // Views are found through the activity, so this depends on the fragment's layout already
        // being in the activity's view tree when onActivityCreated runs.
        gridView = getActivity().findViewById(R.id.gridView);
        headerTitle = getActivity().findViewById(R.id.textViewHeaderTitle);
        categoryList = getActivity().findViewById(R.id.listViewSlideCatigory);
        topSeenList = getActivity().findViewById(R.id.listViewSlideTopTen);
        noItemView = getActivity().findViewById(R.id.textViewNoItemFound);
        headerCount = getActivity().findViewById(R.id.textViewHeaderCount);
        topSearchCountView = getActivity().findViewById(R.id.textViewTopSearchCount);
        categoriesContainer = getActivity().findViewById(R.id.linearLayoutCatigoriesGeneralContainer);
        topSearchContainer = getActivity().findViewById(R.id.linearLayoutTopSearchContainer);
        swipeRefresh = getActivity().findViewById(R.id.swiperefresh);
        freeFilter = getActivity().findViewById(R.id.linearFree);
        newFilter = getActivity().findViewById(R.id.linearNew);
        topSeenTab = getActivity().findViewById(R.id.linearLayoutTopSeen);
        topLikeTab = getActivity().findViewById(R.id.linearLayoutTopLike);
        topStarsTab = getActivity().findViewById(R.id.linearLayoutTopStars);
        searchButton = getActivity().findViewById(R.id.imageViewSearch);
        clearSearchButton = getActivity().findViewById(R.id.imageViewCloseOnEdittext);
        topSearchList = getActivity().findViewById(R.id.listViewTopSearch);
        newLabel = getActivity().findViewById(R.id.textViewNew);
        freeLabel = getActivity().findViewById(R.id.textViewFree);
        // Kept for building adapters and formatting numbers in the response callbacks.
        appContext = getContext();
        searchEdit = getActivity().findViewById(R.id.editTextSearch);
        gridItems = new ArrayList<>();
    }

    private void initData() {
        FontUtils.applyFont(appContext, headerTitle);
        HomeActivity.updateDrawerLock(9);
        // An empty stored value leaves selectedCategories empty, so no category filter is sent.
        if (preferences.getGameCategory().length() > 0) {
            // stored list starts with a leading comma
            selectedCategories = preferences.getGameCategory().substring(1);
        }
        // updateFilters ends in reload, which starts the grid load; selectTab then starts the
        // top-ten, top-search and categories chain with the first tab, mode 0.
        updateFilters();
        selectTab(topSeenTab, 0);
    }

    private void setListeners() {
        gridView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (hasMore) {
                    try {
                        if (gridAdapter == null) {
                            return;
                        }
                        // The loading flag blocks repeat requests while scroll events keep firing
                        // near the bottom. appendGames or a failed request clears it.
                        if ((firstVisibleItem + visibleItemCount >= totalItemCount) && !(loading)) {
                            loading = true;
                            page++;
                            // Cleared before the request, so this branch cannot fire again until
                            // appendGames sees at least one new game.
                            hasMore = false;
                            loadGamePage();
                        }
                    } catch (Exception e) {
                    }
                }
            }
        });
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Swipe is disabled during a reload and re-enabled when the load ends, so a pull
                // while a load is running is ignored.
                if (swipeRefresh.isEnabled()) {
                    reload();
                    // The spinner is hidden at once; the load itself continues, with swipe
                    // disabled until it ends.
                    swipeRefresh.setRefreshing(false);
                }
            }
        });

        categoryList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
                // The list is rebuilt from scratch after the toggle, in list order. Example: with
                // ids 3 and 7 selected it becomes "3,7," and is stored as ",3,7,".
                selectedCategories = "";
                if (categoryItems.get(position).isSelected()) {
                    categoryItems.get(position).setSelected(false);
                } else {
                    categoryItems.get(position).setSelected(true);
                }
                categoryAdapter.notifyDataSetChanged();
                for (int i = 0; i < categoryItems.size(); i++) {
                    if (categoryItems.get(i).isSelected()) {
                        selectedCategories += categoryItems.get(i).getId() + ",";
                    }
                }
                // The leading comma lets showCategories match ",id," exactly, so a stored ",13,"
                // does not mark category 3 as selected.
                preferences.setGameCategory("," + selectedCategories);
                reload();


            }
        });

        freeFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleFilter("f");
            }
        });
        newFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleFilter("n");
            }
        });

        topStarsTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The mode number, 1 here, 2 for likes and 0 for seen, is sent with the top-ten
                // request and passed to TopTenAdapter.
                selectTab(topStarsTab, 1);
            }
        });
        topLikeTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTab(topLikeTab, 2);
            }
        });
        topSeenTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTab(topSeenTab, 0);
            }
        });

        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                reload();
            }
        });


        searchEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // count is the number of characters just inserted, so deletions do not fetch
                // suggestions, while each typed character or any setText with text does.
                if (count != 0) {
                    fetchSuggestions();
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Any editor action runs the same path as the search button; returning false
                // leaves the event unconsumed.
                searchButton.performClick();
                return false;
            }
        });
        clearSearchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // reload reads the now-empty box, so the grid loads again without a search term.
                searchEdit.setText("");
                reload();
            }
        });

        topSearchList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
                // Putting the word in the box also fires the text watcher, which fetches
                // suggestions for it; reload then searches with that word.
                searchEdit.setText(topSearchItems.get(position).getName());
                reload();
            }
        });
        noItemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The empty-state view doubles as a retry button for both the grid and the
                // category list.
                reload();
                loadCategories();
            }
        });

    }

    /**
     * Starts a fresh grid load. Swipe stays disabled until the load ends. Paging resets to page
     * 0, the items are cleared and the current search text is captured. The count request then
     * decides whether page 0 is fetched.
     */
    void reload() {
        swipeRefresh.setEnabled(false);
        // Stops the scroll listener from paging while the old items are being dropped.
        hasMore = false;
        // Closes any open drawer, such as the category list, before the new results load.
        HomeActivity.drawerLayout.closeDrawers();
        page = 0;
        // Raised before loadCount captures it, so answers to requests from before this point no
        // longer match and are dropped.
        reloads++;
        // Clears the list in place, because the grid adapter holds this same list, and tells the
        // grid's adapter so it does not keep showing the removed games.
        gridItems.removeAll(gridItems);
        if (gridView.getAdapter() != null)
            ((PostListAdapter) gridView.getAdapter()).notifyDataSetChanged();
        // Captured here rather than in loadGamePage, so every page of this reload uses the same
        // search text.
        searchQuery = searchEdit.getText().toString();
        loadCount();
        hideKeyboard();
    }

    void selectTab(LinearLayout selectedTab, int mode) {
        // The request is asynchronous; the tab highlight below changes at once and the list fills
        // in when the answer arrives.
        loadTopSeen(mode);
        topLikeTab.setBackgroundResource(R.color.transparent_color);
        topSeenTab.setBackgroundResource(R.color.transparent_color);
        topStarsTab.setBackgroundResource(R.color.transparent_color);
        selectedTab.setBackgroundResource(R.drawable.slide_mneu_tab_click_background);
    }

    /**
     * Builds a fresh top-ten list and a new adapter from the answer; a response that cannot be
     * parsed is swallowed and the list view keeps its previous adapter.
     */
    void showTopSeen(String response, int mode) {
        try {
            topSeenItems = new ArrayList<>();
            JSONObject obj = new JSONObject(response);
            String url = "";
            if (obj.has("url")) {
                url = obj.getString("url");
            }
            if (obj.has("data")) {
                JSONArray array = obj.getJSONArray("data");
                for (int i = 0; i < array.length(); i++) {
                    MediaItem item = new MediaItem();
                    JSONObject itemObj = array.getJSONObject(i);
                    if (itemObj.has("id"))
                        item.setId(itemObj.getString("id"));
                    if (itemObj.has("cover"))
                        item.setImage(url + itemObj.getString("cover"));
                    if (itemObj.has("rate"))
                        item.setRating(itemObj.getString("rate"));
                    // The same rate value is stored twice, in rating and in size.
                    if (itemObj.has("rate"))
                        item.setSize(itemObj.getString("rate"));
                    if (itemObj.has("like"))
                        item.setAuthor(itemObj.getString("like"));
                    if (itemObj.has("unlike"))
                        item.setDate(itemObj.getString("unlike"));
                    if (itemObj.has("views"))
                        item.setPrice(itemObj.getString("views"));
                    if (itemObj.has("date"))
                        item.setDuration(itemObj.getString("date"));
                    if (itemObj.has("title"))
                        item.setThumbnail(itemObj.getString("title"));
                    if (itemObj.has("play"))
                        item.setContentType(itemObj.getString("play"));
                    topSeenItems.add(item);
                }
            }
            topSeenAdapter = new TopTenAdapter(appContext, R.layout.home_menu_top_seen_row_item,
                    topSeenItems, mode);
            topSeenList.setAdapter(topSeenAdapter);
        } catch (Exception e) {
        }
    }

    /**
     * Asks for suggestions matching the current text; an error is ignored, and when answers come
     * back out of order the last one to arrive replaces the dropdown.
     */
    void fetchSuggestions() {
        HashMap<String, String> hashMap = new HashMap<>();
        // Arabic is requested when the stored language equals ApiConstants.ARABIC ignoring case;
        // any other language requests English. Every request in this class builds this key the
        // same way.
        hashMap.put(ApiConstants.LANGUAGE_KEY, preferences.getLanguage().equalsIgnoreCase(ApiConstants.ARABIC) ? ApiConstants.LANG_AR : ApiConstants.LANG_EN);
        hashMap.put(ApiConstants.ACTION_KEY, ApiConstants.SUGGESTIONS_ACTION);
        hashMap.put(ApiConstants.SUGGEST_LANGUAGE_KEY, typeId);
        hashMap.put(ApiConstants.SUGGEST_QUERY_KEY, searchEdit.getText() + "");

        cache.postSilently(ApiConstants.API_URL, hashMap, new ApiRequester.ApiResponseCallback() {
            @Override
            public void onSuccess(String response) {
                showSuggestions(response);
            }

            @Override
            public void onError(String error) {
            }
        }, tag);
    }


    /**
     * Restores the stored free and new choices into the flags and filter buttons, then reloads the
     * grid with them; initData calls it once at startup.
     */
    void updateFilters() {
        //FREE CHECK-----------------------------------------------------------------------
        if (preferences.isGameFreeChecked()) {
            freeFlag = "1";
            freeFilter.setBackgroundResource(R.drawable.silver_border_with_corner_background_);
            freeLabel.setTextColor(getResources().getColor(R.color.colorBlueLine));
        } else {
            freeFlag = "0";
            freeFilter.setBackgroundResource(R.color.transparent_color);
            freeLabel.setTextColor(getResources().getColor(R.color.silverTextColor));
        }
        //NEW CHECK-----------------------------------------------------------------------
        if (preferences.isGameNewChecked()) {
            newFlag = "1";
            newFilter.setBackgroundResource(R.drawable.silver_border_with_corner_background_);
            newLabel.setTextColor(getResources().getColor(R.color.colorBlueLine));
        } else {
            newFlag = "0";
            newFilter.setBackgroundResource(R.color.transparent_color);
            newLabel.setTextColor(getResources().getColor(R.color.silverTextColor));
        }
        reload();
    }

    /**
     * The total count is requested first. parseCount only fetches page 0 when the count is above
     * zero, and only for the latest reload.
     */
    private void loadCount() {
        // Captured so the callback can tell whether a newer reload has started since this request
        // was sent.
        final int reload = reloads;
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put(ApiConstants.LANGUAGE_KEY, preferences.getLanguage().equalsIgnoreCase(ApiConstants.ARABIC) ? ApiConstants.LANG_AR : ApiConstants.LANG_EN);
        hashMap.put(ApiConstants.ACTION_KEY, ApiConstants.COUNT_ACTION);
        hashMap.put(ApiConstants.COUNT_LANGUAGE_KEY, typeId);
        cache.postWithHomeRefresh(ApiConstants.API_URL, hashMap, new ApiRequester.ApiResponseCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    if (reload == reloads)
                        parseCount(response);
                } catch (Exception e) {
                }
            }

            @Override
            public void onError(String error) {
                // A failed count shows the empty-state view, whose tap retries the load, and lets
                // a pull retry it too.
                noItemView.setVisibility(View.VISIBLE);
                swipeRefresh.setEnabled(true);
            }
        }, tag);
    }

    /**
     * Loads the category list; on success showCategories rebuilds it, and on error the whole
     * category section is hidden.
     */
    void loadCategories() {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put(ApiConstants.LANGUAGE_KEY, preferences.getLanguage().equalsIgnoreCase(ApiConstants.ARABIC) ? ApiConstants.LANG_AR : ApiConstants.LANG_EN);
        hashMap.put(ApiConstants.ACTION_KEY, ApiConstants.CATEGORIES_ACTION);
        hashMap.put(ApiConstants.CATEGORY_LANGUAGE_KEY, typeId);
        hashMap.put(ApiConstants.CATEGORY_COUNTRY_KEY, preferences.getCountry());

        cache.postWithHomeReload(ApiConstants.API_URL, hashMap, new ApiRequester.ApiResponseCallback() {
            @Override
            public void onSuccess(String response) {
                showCategories(response);
            }

            @Override
            public void onError(String error) {
                categoriesContainer.setVisibility(View.GONE);
            }
        }, tag);
    }

    /**
     * Parses one page answer and appends it to gridItems; the grid adapter is created on page 0
     * and only notified for later pages.
     */
    void appendGames(String response) {
        try {
            JSONObject obj = new JSONObject(response);
            String url = "";
            if (obj.has("url")) {
                url = obj.getString("url");
            }
            if (obj.has("data")) {
                JSONArray array = obj.getJSONArray("data");
                for (int i = 0; i < array.length(); i++) {
                    // Set inside the loop, so it only becomes true when this page holds at least
                    // one game.
                    hasMore = true;
                    MediaItem item = new MediaItem();
                    JSONObject galleryObj = array.getJSONObject(i);
                    if (galleryObj.has("id"))
                        item.setId(galleryObj.getString("id"));
                    if (galleryObj.has("cover"))
                        item.setImage(url + galleryObj.getString("cover"));
                    if (galleryObj.has("date"))
                        item.setDate(galleryObj.getString("date"));
                    if (galleryObj.has("price"))
                        item.setProducer(galleryObj.getString("price"));
                    if (galleryObj.has("ctype"))
                        item.setYear(galleryObj.getString("ctype"));
                    if (galleryObj.has("title"))
                        item.setThumbnail(galleryObj.getString("title"));
                    if (galleryObj.has("days"))
                        item.setDays(galleryObj.getString("days"));
                    if (galleryObj.has("play"))
                        item.setContentType(galleryObj.getString("play"));
                    if (galleryObj.has("pk"))
                        item.setPackageIds(galleryObj.getString("pk"));
                    if (galleryObj.has("dcur"))
                        item.setCurrency(galleryObj.getString("dcur"));
                    gridItems.add(item);
                }
            }
            // A page-0 answer with no games sets no adapter, so gridAdapter keeps its old value,
            // which is null after onResume.
            if (page == 0) {
                if (gridItems.size() > 0) {
                    gridAdapter = new PostListAdapter(getContext(), R.layout.grid_item, gridItems);
                    gridView.setAdapter(gridAdapter);
                }
            } else {
                gridAdapter.notifyDataSetChanged();
            }
            // The loading flag and swipe are re-enabled here, and also when the response cannot
            // be read or the request fails.
            loading = false;
            swipeRefresh.setEnabled(true);
            // The empty view follows the total item count, so an empty later page keeps the items
            // already shown.
            if (gridItems.size() == 0) {
                noItemView.setVisibility(View.VISIBLE);
            } else {
                noItemView.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            loading = false;
            swipeRefresh.setEnabled(true);
        }
    }

    /**
     * Requests page "page" with the current filters, categories, search text and country. An
     * answer that arrives after a newer reload is dropped.
     */
    private void loadGamePage() {
        // Captured so a slow answer to a page of an older reload cannot add its games to the new
        // list.
        final int reload = reloads;
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put(ApiConstants.LANGUAGE_KEY, preferences.getLanguage().equalsIgnoreCase(ApiConstants.ARABIC) ? ApiConstants.LANG_AR : ApiConstants.LANG_EN);
        hashMap.put(ApiConstants.ACTION_KEY, ApiConstants.GAMES_ACTION);
        hashMap.put(ApiConstants.GAMES_LANGUAGE_KEY, typeId);
        hashMap.put(ApiConstants.PAGE_KEY, page + "");
        hashMap.put(ApiConstants.FREE_KEY, freeFlag);
        hashMap.put(ApiConstants.NEW_KEY, newFlag);
        // send the selected categories without the trailing comma
        hashMap.put(ApiConstants.CATEGORIES_KEY, selectedCategories.equalsIgnoreCase("") ? selectedCategories : selectedCategories.substring(0, selectedCategories.length() - 1));
        hashMap.put(ApiConstants.SEARCH_KEY, searchQuery);
        hashMap.put(ApiConstants.COUNTRY_KEY, preferences.getCountry());

        cache.postWithHomeRefresh(ApiConstants.API_URL, hashMap, new ApiRequester.ApiResponseCallback() {
            @Override
            public void onSuccess(String response) {
                // A stale answer is ignored here, but page and loading are not touched; the newer
                // reload has already reset them.
                if (reload == reloads)
                    appendGames(response);
            }

            @Override
            public void onError(String error) {
                // The failure itself is shown by the requester; the grid can load again.
                if (reload == reloads) {
                    loading = false;
                    swipeRefresh.setEnabled(true);
                    if (gridItems.size() == 0)
                        noItemView.setVisibility(View.VISIBLE);
                }
            }
        }, tag);
    }

    /**
     * Reads the total count, writes it to the header as "( n )" and only asks for page 0 when n is
     * above zero; an answer with no data key changes nothing.
     */
    private void parseCount(String response) {
        try {
            JSONObject obj = new JSONObject(response);
            if (obj.has("data")) {
                totalCount = obj.getInt("data");
                headerCount.setText("( " + NumberFormatter.formatNumber(appContext, "" + totalCount) + " )");
                // With nothing to load, no page answer will re-enable swipe, so it is done here.
                if (totalCount == 0) {
                    noItemView.setVisibility(View.VISIBLE);
                    swipeRefresh.setEnabled(true);
                } else {
                    noItemView.setVisibility(View.GONE);
                    loadGamePage();
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Rebuilds the category list and adapter, marking each category selected when the stored
     * preference contains ",id,".
     */
    public void showCategories(String response) {
        try {
            categoryItems = new ArrayList<>();
            JSONObject obj = new JSONObject(response);
            String url = "";
            if (obj.has("url")) {
                url = obj.getString("url");
            }
            if (obj.has("data")) {
                JSONArray array = obj.getJSONArray("data");
                // Hidden first and shown again by the first item, so an empty data array leaves
                // the whole category section hidden.
                categoriesContainer.setVisibility(View.GONE);
                for (int i = 0; i < array.length(); i++) {
                    categoriesContainer.setVisibility(View.VISIBLE);
                    CategoryItem item = new CategoryItem();
                    JSONObject catObj = array.getJSONObject(i);
                    if (catObj.has("id"))
                        item.setId(catObj.getString("id"));
                    if (catObj.has("thumb"))
                        item.setThumb(url + catObj.getString("thumb"));
                    if (catObj.has("title"))
                        item.setTitle(catObj.getString("title"));
                    // Example: stored ",3,7," marks ids 3 and 7; with nothing stored, no category
                    // is selected.
                    if (preferences.getGameCategory().contains("," + item.getId() + ",")) {
                        item.setSelected(true);
                    } else {
                        item.setSelected(false);
                    }
                    categoryItems.add(item);
                }
            }
            categoryAdapter = new CategoryAdapter(appContext, R.layout.catigory_list_row_item, categoryItems);
            categoryList.setAdapter(categoryAdapter);
        } catch (Exception e) {
        }
    }

    /**
     * First step of the side-panel chain; mode is final so the callback can pass it to
     * showTopSeen.
     */
    void loadTopSeen(final int mode) {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put(ApiConstants.LANGUAGE_KEY, preferences.getLanguage().equalsIgnoreCase(ApiConstants.ARABIC) ? ApiConstants.LANG_AR : ApiConstants.LANG_EN);
        hashMap.put(ApiConstants.ACTION_KEY, ApiConstants.TOP_SEEN_ACTION);
        hashMap.put(ApiConstants.TOP_SEEN_LANGUAGE_KEY, typeId);
        hashMap.put(ApiConstants.TOP_SEEN_MODE_KEY, mode + "");

        cache.postWithHomeReload(ApiConstants.API_URL, hashMap, new ApiRequester.ApiResponseCallback() {
            @Override
            public void onSuccess(String response) {
                showTopSeen(response, mode);
                // The chain goes on to the top search words even when the top-ten request fails.
                loadTopSearch(1);

            }

            @Override
            public void onError(String error) {
                loadTopSearch(1);
            }
        }, tag);
    }


    /**
     * Replaces the dropdown with the comma-separated words of the data string, e.g. "a,b" gives
     * two entries; even an empty data string gives one empty entry.
     */
    void showSuggestions(String response) {
        try {
            suggestions = new ArrayList<>();
            JSONObject obj = new JSONObject(response);
            if (obj.has("data")) {
                suggestions.addAll(Arrays.asList(obj.getString("data").split(",")));
                suggestionAdapter = new ArrayAdapter<String>(appContext, R.layout.spinner_row_item, suggestions);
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
     * Second step of the chain; type is 1 for every call made in this class. The categories are
     * loaded whether this request succeeds or fails.
     */
    void loadTopSearch(int type) {

        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put(ApiConstants.LANGUAGE_KEY, preferences.getLanguage().equalsIgnoreCase(ApiConstants.ARABIC) ? ApiConstants.LANG_AR : ApiConstants.LANG_EN);
        hashMap.put(ApiConstants.ACTION_KEY, ApiConstants.TOP_SEARCH_ACTION);
        hashMap.put(ApiConstants.TOP_SEARCH_TYPE_KEY, type + "");

        cache.postWithHomeReload(ApiConstants.API_URL, hashMap, new ApiRequester.ApiResponseCallback() {
            @Override
            public void onSuccess(String response) {
                showTopSearch(response);
                loadCategories();
            }

            @Override
            public void onError(String error) {
                loadCategories();
                // A failed request hides the top-search section but still lets loadCategories run.
                topSearchContainer.setVisibility(View.GONE);

            }
        }, tag);
    }

    void showTopSearch(String response) {
        try {
            topSearchItems = new ArrayList<>();
            JSONObject obj = new JSONObject(response);
            if (obj.has("data")) {
                JSONArray array = obj.getJSONArray("data");
                // Same pattern as the category list: the section stays hidden when the data array
                // is empty.
                topSearchContainer.setVisibility(View.GONE);
                for (int i = 0; i < array.length(); i++) {
                    topSearchContainer.setVisibility(View.VISIBLE);
                    WorldItem item = new WorldItem();
                    JSONObject catObj = array.getJSONObject(i);
                    if (catObj.has("word"))
                        item.setName(catObj.getString("word"));
                    if (catObj.has("count"))
                        item.setCount(catObj.getString("count"));
                    topSearchItems.add(item);
                }
            }
            WorldAdapter adapter = new WorldAdapter(appContext, R.layout.top_search_text_row_item, topSearchItems);
            topSearchList.setAdapter(adapter);
            // The header shows how many words arrived, e.g. five words give "( 5 )" after
            // NumberFormatter.
            topSearchCountView.setText("( " + NumberFormatter.formatNumber(appContext, "" + topSearchItems.size()) + " )");
        } catch (Exception e) {
        }
    }

    /**
     * "f" flips the free filter and "n" the new filter, compared ignoring case; any other key
     * clears both. The flags, button look and stored preferences all change together, so
     * updateFilters restores the same state next time.
     */
    void toggleFilter(String key) {
        if (key.equalsIgnoreCase("f")) {
            if (freeFlag.equalsIgnoreCase("0")) {
                freeFlag = "1";
                freeFilter.setBackgroundResource(R.drawable.silver_border_with_corner_background_);
                freeLabel.setTextColor(getResources().getColor(R.color.colorBlueLine));
                preferences.setGameFreeChecked(true);
            } else {
                freeFlag = "0";
                freeFilter.setBackgroundResource(R.color.transparent_color);
                freeLabel.setTextColor(getResources().getColor(R.color.silverTextColor));
                preferences.setGameFreeChecked(false);
            }
        } else if (key.equalsIgnoreCase("n")) {
            if (newFlag.equalsIgnoreCase("0")) {
                newFlag = "1";
                newFilter.setBackgroundResource(R.drawable.silver_border_with_corner_background_);
                newLabel.setTextColor(getResources().getColor(R.color.colorBlueLine));
                preferences.setGameNewChecked(true);
            } else {
                newFlag = "0";
                newFilter.setBackgroundResource(R.color.transparent_color);
                newLabel.setTextColor(getResources().getColor(R.color.silverTextColor));
                preferences.setGameNewChecked(false);
            }
        } else { //ALL
            newFlag = "0";
            freeFlag = "0";
            freeFilter.setBackgroundResource(R.color.transparent_color);
            freeLabel.setTextColor(getResources().getColor(R.color.silverTextColor));
            newFilter.setBackgroundResource(R.color.transparent_color);
            newLabel.setTextColor(getResources().getColor(R.color.silverTextColor));
            preferences.setGameFreeChecked(false);
            preferences.setGameNewChecked(false);
        }
        // Each filter change starts a fresh grid load from page 0 with the new flags.
        reload();
    }

}
