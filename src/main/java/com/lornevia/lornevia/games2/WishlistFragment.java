/*
 * Shows a paged, filterable, searchable grid of wishlist entries fetched from the API.
 * onActivityCreated runs initViews, setupHeader and setupListeners in that order, so the views and
 * appContext exist before the first loadWishlist call and before the filter rows are built.
 * Scrolling to the grid's end adds one to page and loads the next page. Filter taps, the search
 * icon, the editor action, the close icon, the empty text and a swipe all go through refresh,
 * which resets page to 0, empties wishlistItems and loads again. Typing requests suggestions that
 * fill the search field's dropdown.
 */
package com.lornevia.lornevia.games2;

import static com.lornevia.lornevia.public_package.cache.ApiConstants.ACTION_KEY;
import static com.lornevia.lornevia.public_package.cache.ApiConstants.API_URL;
import static com.lornevia.lornevia.public_package.cache.ApiConstants.ARABIC;
import static com.lornevia.lornevia.public_package.cache.ApiConstants.CONTENT_TYPE_KEY;
import static com.lornevia.lornevia.public_package.cache.ApiConstants.EXTRA_KEY;
import static com.lornevia.lornevia.public_package.cache.ApiConstants.FILTER_KEY;
import static com.lornevia.lornevia.public_package.cache.ApiConstants.LANG_AR;
import static com.lornevia.lornevia.public_package.cache.ApiConstants.LANG_EN;
import static com.lornevia.lornevia.public_package.cache.ApiConstants.LANG_KEY;
import static com.lornevia.lornevia.public_package.cache.ApiConstants.PAGE_KEY;
import static com.lornevia.lornevia.public_package.cache.ApiConstants.SEARCH_KEY;
import static com.lornevia.lornevia.public_package.cache.ApiConstants.SUGGEST_ACTION;
import static com.lornevia.lornevia.public_package.cache.ApiConstants.SUGGEST_QUERY_KEY;
import static com.lornevia.lornevia.public_package.cache.ApiConstants.SUGGEST_TYPE_KEY;
import static com.lornevia.lornevia.public_package.cache.ApiConstants.TOKEN_KEY;
import static com.lornevia.lornevia.public_package.cache.ApiConstants.WISHLIST_ACTION;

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
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lornevia.lornevia.R;
import com.lornevia.lornevia.home.activity.HomeActivity;
import com.lornevia.lornevia.listview.MyListView;
import com.lornevia.lornevia.post_list.PostListAdapter;
import com.lornevia.lornevia.public_package.screens.BaseFragment;
import com.lornevia.lornevia.public_package.fonts.FontUtils;
import com.lornevia.lornevia.public_package.format.NumberFormatter;
import com.lornevia.lornevia.public_package.list.filter.FilterAdapter;
import com.lornevia.lornevia.public_package.list.filter.FilterItem;
import com.lornevia.lornevia.public_package.models.MediaItem;
import com.lornevia.lornevia.public_package.cache.ApiRequester;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Wishlist screen: a paged grid of saved items, filtered by category and search text. Pages load
 * as the grid scrolls to its end and are appended to wishlistItems, which the grid adapter shows
 * directly.
 */
public class WishlistFragment extends BaseFragment {
    private String tag = "MyWishlistFragment";
    private ArrayList<MediaItem> wishlistItems;
    TextView titleText;
    GridView gridView;
    private TextView noItemText;
    private TextView countText;
    private SwipeRefreshLayout swipeRefresh;
    PostListAdapter gridAdapter;
    private ImageView searchIcon;
    private AutoCompleteTextView searchInput;
    ImageView closeSearchIcon;
    MyListView filterListView;
    FilterAdapter filterAdapter;
    ArrayList<FilterItem> filters;

    /**
     * Zero-based page index sent as PAGE_KEY; refresh and onDestroyView set it back to 0, and each
     * end-of-grid scroll adds one before loading.
     */
    private int page = 0;
    /**
     * Set by the scroll listener before a next-page load and cleared when the answer is parsed,
     * fails to parse or fails as a request, so one burst of scroll callbacks starts at most one
     * request.
     */
    private boolean isLoading = false;
    /**
     * Becomes true only while parsing a page that holds at least one item. A page with no items,
     * or a failed request, leaves it false, so no further pages are requested until a later load
     * returns items.
     */
    private boolean canLoadMore = false;
    /** The number of the latest wishlist request; only its answer is shown. */
    private int lastRequest = 0;
    /**
     * Copied from the search field only in refresh, so text typed but not yet submitted is not
     * sent with next-page loads.
     */
    private String searchQuery = "";
    /**
     * Sent both as the wishlist content type and as the suggestion type.
     */
    String contentType = "7";
    /**
     * Filter id sent as FILTER_KEY; it starts as "0", the id of the first row built in
     * setupFilters.
     */
    String selectedFilter = "0";
    /**
     * Static, so every instance shares it and each initViews overwrites it; the header, the filter
     * rows and the suggestion adapter all read it.
     */
    static Context appContext;


    /**
     * Must run first, since the other setup methods use these views and appContext; wishlistItems
     * is created here, so each new view starts with an empty list.
     */
    private void initViews() {
        gridView = getRootView().findViewById(R.id.gridView);
        titleText = getRootView().findViewById(R.id.textViewHeaderTitle);
        noItemText = getRootView().findViewById(R.id.textViewNoItemFound);
        countText = getRootView().findViewById(R.id.textViewHeaderCount);
        swipeRefresh = getRootView().findViewById(R.id.swiperefresh);
        searchIcon = getRootView().findViewById(R.id.imageViewSearch);
        searchInput = getRootView().findViewById(R.id.editTextSearch);
        closeSearchIcon = getRootView().findViewById(R.id.imageViewCloseOnEdittext);
        wishlistItems = new ArrayList<>();

        filterListView = getRootView().findViewById(R.id.listViewSlideMyWishlistFilter);
        appContext = getActivityContext();
    }
    /**
     * Shows the stored wishlist count between brackets, e.g. a count of 12 becomes "( " plus
     * NumberFormatter's form of "12" plus " )", then sends the first page request with page 0 and
     * builds the filter rows.
     */
    private void setupHeader() {
        FontUtils.applyFont(appContext, titleText);
        HomeActivity.updateDrawerLock(15);
        countText.setText("( " + NumberFormatter.formatNumber(appContext, preferences.getMyWishlistCount() + "") + " )");
        loadWishlist();
        setupFilters();
    }
    private void setupListeners() {
        // Selecting a filter marks its row in the adapter, stores that row's id and reloads from
        // page 0 with it.
        filterListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                filterAdapter.setSelectedPosition(position);
                selectedFilter = filters.get(position).getId();
                refresh();
            }
        });
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // refresh disables the swipe until its answer is handled, so pulls that arrive in
                // that window do nothing; setRefreshing(false) hides the spinner as soon as the
                // request is sent, not when it completes.
                if(swipeRefresh.isEnabled()) {
                    refresh();
                    swipeRefresh.setRefreshing(false);
                }
            }

        });
        gridView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override public void onScrollStateChanged(AbsListView view, int scrollState) {}
            // Loads the next page when the visible rows reach the end, e.g. first 8 plus visible 4
            // is at least total 12. Nothing is loaded while the grid has no adapter, as after
            // refresh or onDestroyView.
            @Override public void onScroll(AbsListView view,int firstVisibleItem, int visibleItemCount,int totalItemCount) {
                if(canLoadMore)
                {
                    try {
                        if (gridAdapter == null)
                            return;
                        if (visibleItemCount + firstVisibleItem >= totalItemCount) {
                            if ((!isLoading)) {
                                isLoading = true;
                                page++;
                                // canLoadMore is turned off with isLoading on, so later scroll
                                // callbacks do nothing until the new page has been parsed with
                                // items.
                                canLoadMore = false;
                                loadWishlist();
                            }
                        }
                    }
                    catch (Exception e){}
                }
            }
        });
        searchIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                refresh();
            }
        });
        noItemText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                refresh();
            }
        });
        searchInput.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {}
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            // Suggestions are requested only when characters were inserted (count is nonzero), so
            // deletions alone send no request.
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(count != 0)
                    searchSuggestions();
            }
        });
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Any editor action takes the same path as tapping the search icon; returning
                // false leaves the event to the default handling as well.
                searchIcon.performClick();
                return false;
            }
        });
        closeSearchIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The field is cleared before refresh, so refresh copies an empty searchQuery.
                // Setting empty text reports a zero count to the watcher, so no suggestion request
                // is sent.
                searchInput.setText("");
                refresh();
            }
        });
    }

    /**
     * Builds one page request from the current state: language, content type, page, filter, token
     * and search text. The success callback appends the results to wishlistItems.
     */
    private void loadWishlist() {
        // A refresh supersedes a page still on its way, so that page's late answer is dropped
        // instead of landing in the new list.
        final int request = ++lastRequest;
        // Reads page, selectedFilter and searchQuery at call time, so callers update them first.
        // LANG_AR is sent when the stored language equals ARABIC ignoring case, and LANG_EN
        // otherwise.
        HashMap<String, String> parameters = new HashMap<>();
        parameters.put(LANG_KEY, preferences.getLanguage().equalsIgnoreCase(ARABIC) ? LANG_AR : LANG_EN);
        parameters.put(ACTION_KEY, WISHLIST_ACTION);
        parameters.put(CONTENT_TYPE_KEY, contentType);
        parameters.put(PAGE_KEY, page + "");
        parameters.put(EXTRA_KEY, "0");
        parameters.put(FILTER_KEY, selectedFilter);
        parameters.put(TOKEN_KEY, preferences.getId());
        parameters.put(SEARCH_KEY, searchQuery);
        ApiRequester.ApiResponseCallback apiResponseCallback = new ApiRequester.ApiResponseCallback() {
            @Override
            public void onSuccess(String result) {
                // Answers from superseded requests are ignored, so only the newest request appends
                // items and resets isLoading and the swipe.
                if (request == lastRequest)
                    onWishlistLoaded(result);
            }
            @Override
            public void onError(String error) {
                // The load ends as a parsed one does: paging and the swipe work again, and the
                // empty-state text shows only over an empty list.
                if (request != lastRequest)
                    return;
                isLoading = false;
                swipeRefresh.setEnabled(true);
                if (wishlistItems.size() == 0)
                    noItemText.setVisibility(View.VISIBLE);
            }
        };
        cache.postWithHomeRefresh(API_URL, parameters, apiResponseCallback,tag);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Resets paging and drops the adapter, so after the view is recreated the next load counts
        // as page 0 and builds a new adapter. The scroll listener stops paging while the adapter
        // is null.
        page = 0;
        gridAdapter = null;
    }
    @Override
    public void onResume() {
        super.onResume();
        // Clearing the search on resume reports a zero count to the watcher, so no suggestion
        // request is sent, and the list is not reloaded.
        searchInput.setText("");
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.my_wishlist_fragment, container,false);
    }
    private ArrayList<String> suggestions;
    private ArrayAdapter<String> suggestionAdapter;
     /**
      * Requests suggestions for the field's current text. Errors are ignored, and with no request
      * numbering each answer replaces the dropdown's adapter in the order it arrives.
      */
     void searchSuggestions() {
         HashMap<String, String> parameters = new HashMap<>();
         parameters.put(LANG_KEY, preferences.getLanguage().equalsIgnoreCase(ARABIC) ? LANG_AR : LANG_EN);
         parameters.put(ACTION_KEY, SUGGEST_ACTION);
         parameters.put(SUGGEST_TYPE_KEY, contentType);
         parameters.put(SUGGEST_QUERY_KEY, searchInput.getText() + "");
         ApiRequester.ApiResponseCallback apiResponseCallback = new ApiRequester.ApiResponseCallback() {
             @Override
             public void onSuccess(String result) {
                 onSuggestionsLoaded(result);
             }

             @Override
             public void onError(String error) {
             }
         };
         cache.postSilently(API_URL, parameters, apiResponseCallback, tag);
     }
    /**
     * Builds three filter rows with ids "0", "1" and "2" and counts from preferences; only the
     * first gets true as its last argument. An exception anywhere here leaves filterAdapter unset.
     */
    public void setupFilters() {
        try {
            filters = new ArrayList<>();
            filters.add(new FilterItem("0", R.drawable.icon_stories, appContext.getResources().getString(R.string.stories), preferences.getWishListStoreCount(), true));
            filters.add(new FilterItem("1",R.drawable.icon_games, appContext.getResources().getString(R.string.games), preferences.getWishListGamesCount(), false));
            filters.add(new FilterItem("2", R.drawable.icon_videos, appContext.getResources().getString(R.string.videos), preferences.getWishListVideoCount(), false));

            filterAdapter = new FilterAdapter(appContext, R.layout.filter_wishlist_list_row_item, filters);
            filterListView.setAdapter(filterAdapter);

        } catch (Exception x) {
        }
    }

    void refresh(){
        // The swipe stays disabled until the page is parsed or the request fails, which blocks
        // overlapping reloads.
        swipeRefresh.setEnabled(false);
        // Closes any open drawer before reloading.
        HomeActivity.drawerLayout.closeDrawers();
        canLoadMore = false;
        page = 0;
        // The list is emptied in place so the existing adapter keeps the same list object. The
        // grid drops that adapter until the results come back with page 0, and a new adapter is
        // then built, so it shows no rows of the old results.
        wishlistItems.removeAll(wishlistItems);
        gridView.setAdapter(null);
        // The search text is read after the page reset, so loadWishlist sends the new query with
        // page 0.
        searchQuery = searchInput.getText().toString();
        loadWishlist();
        hideKeyboard();
    }
    /**
     * Prefixes each cover with the response's optional url, e.g. url "a/" and cover "b.jpg" give
     * image "a/b.jpg". Several keys go to setters with other names: date to duration, ctype to
     * year, title to thumbnail, play to director and content type, dcur to subtitle. Readers of
     * MediaItem find these values under those names.
     */
    void onWishlistLoaded(String result){
        try {
            JSONObject wishlistResponseJsonObject = new JSONObject(result);
            String url = "";
            if (wishlistResponseJsonObject.has("url")) {
                url =wishlistResponseJsonObject.getString("url");
            }
            if (wishlistResponseJsonObject.has("data")) {
                JSONArray itemsJsonArray =  wishlistResponseJsonObject.getJSONArray("data");
                for (int i = 0 ; i < itemsJsonArray.length(); i++) {
                    canLoadMore = true;
                    MediaItem item = new MediaItem();
                    JSONObject itemObject = itemsJsonArray.getJSONObject(i);
                    if (itemObject.has("id")) {
                        item.setId(itemObject.getString("id"));
                    }
                    if (itemObject.has("cover")) {
                        item.setImage(url + itemObject.getString("cover"));
                    }
                    if (itemObject.has("date")) {
                        item.setDuration(itemObject.getString("date"));
                    }
                    if (itemObject.has("ctype")) {
                        item.setYear(itemObject.getString("ctype"));
                    }
                    if (itemObject.has("title")) {
                        item.setThumbnail(itemObject.getString("title"));
                    }
                    if (itemObject.has("days")) {
                        item.setDays(itemObject.getString("days"));
                    }
                    if (itemObject.has("play")) {
                        item.setDirector(itemObject.getString("play"));
                    }
                    if (itemObject.has("play")) {
                        item.setContentType(itemObject.getString("play"));
                    }
                    if (itemObject.has("pk")) {
                        item.setPackageIds(itemObject.getString("pk"));
                    }
                    if (itemObject.has("dcur")) {
                        item.setSubtitle(itemObject.getString("dcur"));
                    }
                    wishlistItems.add(item);
                }
            }
            // For page 0 a new adapter wraps wishlistItems only when it holds items; an empty
            // first page leaves the grid without an adapter and shows the empty text. Later pages
            // only notify the existing adapter, which already holds the same list.
            if(page == 0){
                if (wishlistItems.size() > 0) {
                    gridAdapter = new PostListAdapter(getActivityContext(), R.layout.grid_item, wishlistItems);
                    gridView.setAdapter(gridAdapter);
                }
            }
            else
            {
                gridAdapter.notifyDataSetChanged();
            }
            // These are reset here when parsing completes. A parse exception resets them in the
            // catch below instead, as a failed request does.
            isLoading = false;
            swipeRefresh.setEnabled(true);
            if(wishlistItems.size() == 0){
                noItemText.setVisibility(View.VISIBLE);
            }
            else
            {
                noItemText.setVisibility(View.GONE);
            }
        }
        catch (Exception x){
            // A parse failure still ends the load, so paging and the swipe work again. Items
            // appended before the exception stay in wishlistItems.
            isLoading = false;
            swipeRefresh.setEnabled(true);
            if (wishlistItems.size() == 0)
                noItemText.setVisibility(View.VISIBLE);
        }
    }
    /**
     * Splits the data string on commas into rows, e.g. "alpha,beta" gives two suggestions. A
     * response without data leaves the previous adapter and dropdown as they were.
     */
    void onSuggestionsLoaded(String result){
        try {
            suggestions = new ArrayList<>();
            JSONObject suggestionsResponseJsonObject = new JSONObject(result);
            if (suggestionsResponseJsonObject.has("data")) {
                suggestions.addAll(Arrays.asList(suggestionsResponseJsonObject.getString("data").split(",")));
                suggestionAdapter = new ArrayAdapter<>(appContext, R.layout.spinner_row_item, suggestions);
                searchInput.setAdapter(suggestionAdapter);

                if(suggestions.size() > 0)
                    searchInput.showDropDown();
                else
                    searchInput.dismissDropDown();
            }
        }
        catch (Exception x){
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initViews();
        setupHeader();
        setupListeners();
    }
}
