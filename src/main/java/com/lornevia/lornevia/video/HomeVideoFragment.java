/*
 * Shows a paged grid of videos fetched from a remote API, along with a drawer of top-ten lists,
 * top searched words and selectable categories, free and new filters, and a search box with
 * suggestions. Setup runs in onActivityCreated: views are found, saved filter and category choices
 * are read from preferences, and two request chains start. refreshData resets paging and asks for
 * the total count, and that reply triggers page 0 of the list; scrolling to the end fetches
 * further pages. highlightTab starts the second chain: the top-ten reply leads to the top-search
 * request, and that leads to the category request, each step continuing even on error. Filters,
 * categories, search keyword and page index live in fields that every list request reads.
 */
package com.lornevia.lornevia.video;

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
 * Holds all view references and request state in fields, so every callback works on the same
 * selection. These fields are null until findViews runs from onActivityCreated.
 */
public class HomeVideoFragment extends BaseFragment {

    private TextView headerCountView;
    TextView topSearchCountView;
    private LinearLayout categoriesContainer;
    private ArrayList<CategoryItem> categoryItems;
    private CategoryAdapter categoryAdapter;
    private MyListView categoryListView;
    private TextView headerTitle;
    private GridView videoGrid;
    /**
     * Static, so this list view, the adapter below and the top-ten list are shared by every
     * instance of the fragment. They are overwritten each time findViews or parseTopSeen runs.
     */
    private static MyListView topSeenListView;
    private static TopTenAdapter topSeenAdapter;
    private LinearLayout topSeenLayout , topLikeLayout , topStarsLayout,freeLayout,newLayout;
    private TextView freeLabel,newLabel ;
    /**
     * Passed as the tag with every request this fragment sends.
     */
    private String tag = "VediosFragment";
    /**
     * Zero-based page of the video list. At 0 the next reply sets a new grid adapter; higher
     * values append to the existing one.
     */
    private int pageIndex = 0;
    /**
     * Total from the count request. Apart from the header text, only zero versus non-zero changes
     * behaviour.
     */
    private int videoCount ;
    /**
     * Sent unchanged as the type parameter on every request this fragment makes.
     */
    String videoType = "2";
    /**
     * The filters are "1" when on and "0" when off. selectedCategoryTitles holds each chosen title
     * followed by a comma, e.g. "Kids,Music,", or is empty when none are chosen.
     */
    private String freeFilter = "0", newFilter = "0" , selectedCategoryTitles="";
    /**
     * loadingMore blocks a second page request while one is pending. hasMore becomes true when a
     * page reply holds at least one item, and it is cleared as the next page is requested.
     */
    private boolean loadingMore = false, hasMore = false;
    /**
     * Captured from the search box in refreshData, so later pages keep the same keyword even if
     * the box is edited in the meantime.
     */
    private String searchKeyword = "" ;
    private SwipeRefreshLayout refreshLayout;
    private AutoCompleteTextView searchEditText;
    private ImageView searchImage;
    ImageView closeSearchImage;
    private ArrayList<String> searchSuggestions ;
    private ArrayAdapter<String> suggestionAdapter;
    private TextView noItemLabel;
    private LinearLayout topSearchContainer ;
    private MyListView topSearchListView ;
    private ArrayList<WorldItem> topSearchItems;
    /**
     * Backing list for the grid: page replies append to it and refreshData empties it.
     */
    private ArrayList<MediaItem> videoItems;
    private PostListAdapter videoAdapter;
    private static ArrayList<MediaItem> topSeenVideos;
    /**
     * Static context set in findViews; the reply parsers use it for adapters and number
     * formatting.
     */
    static Context appContext ;


    /**
     * Looks views up through the activity rather than the fragment's own root. This works because
     * it is called from onActivityCreated, after the layout from onCreateView is attached. It also
     * stores the context and creates the empty list that parseVideos appends to.
     */
    private void findViews(){

        videoGrid = getActivity()
                .findViewById(R.id.gridView);
        headerTitle =getActivity().findViewById(R.id.textViewHeaderTitle);

        categoryListView = getActivity()
                .findViewById(R.id.listViewSlideCatigory );
        topSeenListView = getActivity()
                .findViewById(R.id.listViewSlideTopTen);
        noItemLabel =getActivity().findViewById(R.id.textViewNoItemFound);
        headerCountView = getActivity().findViewById(R.id.textViewHeaderCount);
        topSearchCountView= getActivity().findViewById(R.id.textViewTopSearchCount);
        categoriesContainer =getActivity().findViewById(R.id.linearLayoutCatigoriesGeneralContainer);
        topSearchContainer =getActivity().findViewById(R.id.linearLayoutTopSearchContainer);
        refreshLayout = getActivity().findViewById(R.id.swiperefresh);
        freeLayout =getActivity().findViewById(R.id.linearFree);
        newLayout =getActivity().findViewById(R.id.linearNew);
        topSeenLayout =getActivity().findViewById(R.id.linearLayoutTopSeen);
        topLikeLayout =getActivity().findViewById(R.id.linearLayoutTopLike);
        topStarsLayout =getActivity().findViewById(R.id.linearLayoutTopStars);
        searchImage =getActivity().findViewById(R.id.imageViewSearch);
        topSearchListView =getActivity().findViewById(R.id.listViewTopSearch);
        closeSearchImage =getActivity().findViewById(R.id.imageViewCloseOnEdittext);

        newLabel =getActivity().findViewById(R.id.textViewNew);
        freeLabel =getActivity().findViewById(R.id.textViewFree);
        appContext = getContext();

        searchEditText = getActivity()
                .findViewById(R.id.editTextSearch);
        videoItems = new ArrayList<>();
    }

    /**
     * Asks for the total number of videos of videoType and passes the reply to parseVideoCount.
     * That method requests the first page only if the total is above zero. On error the empty
     * label is shown and no page is requested.
     */
    private void loadVideoCount() {
        HashMap<String, String> params = new HashMap<>();
        // If the language preference matches PRIMARY_LANGUAGE, ignoring case, the primary value is
        // sent; any other setting sends the secondary value. Every request builder below repeats
        // this choice.
        String lang = preferences.getLanguage().equalsIgnoreCase(ApiConstants.PRIMARY_LANGUAGE)
                ? ApiConstants.PRIMARY_LANGUAGE_VALUE : ApiConstants.SECONDARY_LANGUAGE_VALUE;
        params.put(ApiConstants.LANGUAGE_KEY, lang);
        params.put(ApiConstants.ACTION_KEY, ApiConstants.ACTION_VIDEO_COUNT);
        params.put(ApiConstants.VIDEO_COUNT_TYPE_KEY, videoType);
        cache.postWithHomeRefresh(ApiConstants.API_URL, params, new ApiRequester.ApiResponseCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    parseVideoCount(response);
                } catch (Exception ignored) { }
            }

            @Override
            public void onError(String error) {
                noItemLabel.setVisibility(View.VISIBLE);
            }
        }, tag);
    }

    /**
     * Reads the integer under "data"; a reply without it changes nothing. For example, a data of
     * 1250 puts the formatted number between "( " and " )" in the header, hides the empty label
     * and loads the first page. A data of 0 shows the empty label and requests no page.
     */
    private void parseVideoCount(String response) {
        try {
            JSONObject json = new JSONObject(response);
            if (json.has("data")) {
                videoCount = json.getInt("data");
                headerCountView.setText("( " + NumberFormatter.formatNumber(HomeVideoFragment.appContext, "" + videoCount) + " )");
                if (videoCount == 0)
                    noItemLabel.setVisibility(View.VISIBLE);
                else {
                    noItemLabel.setVisibility(View.GONE);
                    loadVideoPage();
                }
            }
        } catch (Exception ignored) { }
    }

    /**
     * Builds one page request from the current state: pageIndex, the free and new flags, the
     * chosen categories, the keyword captured by refreshData and the user id from preferences. The
     * reply goes to parseVideos, which builds or refreshes the grid depending on pageIndex.
     */
    private void loadVideoPage() {
        HashMap<String, String> params = new HashMap<>();

        String lang = preferences.getLanguage().equalsIgnoreCase(ApiConstants.PRIMARY_LANGUAGE)
                ? ApiConstants.PRIMARY_LANGUAGE_VALUE : ApiConstants.SECONDARY_LANGUAGE_VALUE;
        params.put(ApiConstants.LANGUAGE_KEY, lang);
        params.put(ApiConstants.ACTION_KEY, ApiConstants.ACTION_VIDEO_LIST);
        params.put(ApiConstants.VIDEO_LIST_TYPE_KEY, videoType);
        params.put(ApiConstants.VIDEO_LIST_PAGE_KEY, pageIndex + "");
        params.put(ApiConstants.VIDEO_LIST_FREE_KEY, freeFilter);
        params.put(ApiConstants.VIDEO_LIST_NEW_KEY, newFilter);
        // selectedCategoryTitles always ends with a comma when it is not empty, and the last
        // character is cut off for the request. For example "Kids,Music," is sent as "Kids,Music".
        params.put(ApiConstants.VIDEO_LIST_CATEGORIES_KEY, selectedCategoryTitles.equalsIgnoreCase("") ? selectedCategoryTitles : selectedCategoryTitles.substring(0, selectedCategoryTitles.length() - 1));
        params.put(ApiConstants.VIDEO_LIST_SEARCH_KEY, searchKeyword);
        params.put(ApiConstants.VIDEO_LIST_USER_KEY, preferences.getId());
        cache.postWithHomeRefresh(ApiConstants.API_URL, params, new ApiRequester.ApiResponseCallback() {
            @Override
            public void onSuccess(String response) {
                parseVideos(response);
            }

            @Override
            public void onError(String error) {
                noItemLabel.setVisibility(View.VISIBLE);
            }
        }, tag);
    }

    /**
     * Resets paging so the next reply is handled as page 0. Setting the adapter to null also stops
     * the scroll listener from requesting more pages until parseVideos sets a new one.
     */
    @Override
    public void onResume() {
        super.onResume();
        pageIndex = 0;
        videoAdapter = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Clearing the box fires onTextChanged with a count of zero, so no suggestion request is
        // sent. The keyword used by requests changes only at the next refreshData.
        searchEditText.setText("");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.vedio_fragment, container, false);
    }

    /**
     * Starts a fresh list from page 0. It disables swipe refresh, closes the drawer, drops the
     * loaded items, captures the search text as the keyword and requests the count. Swipe refresh
     * is enabled again only in parseVideos, so the swipe gesture cannot restart it while the first
     * page is pending.
     */
    void refreshData(){
        refreshLayout.setEnabled(false);
        HomeActivity.drawerLayout.closeDrawers();
        // Cleared so the scroll listener cannot ask for page 1 of the old results before the new
        // page 0 arrives.
        hasMore = false;
        pageIndex = 0;
        // Calling removeAll with the list itself empties it in place, so parseVideos keeps
        // appending to the same list object.
        videoItems.removeAll(videoItems);
        searchKeyword = searchEditText.getText().toString();
        loadVideoCount();
        hideKeyboard();
    }

    /**
     * Requests the top-ten list for viewMode, clears the background of all three tabs, then marks
     * the given one. The listeners pass 0 for the seen tab, 1 for the stars tab and 2 for the like
     * tab. The same number is sent as the mode parameter and given to TopTenAdapter.
     */
    void highlightTab(LinearLayout tabSelected,int viewMode) {
        loadTopSeen(viewMode);
        topLikeLayout.setBackgroundResource(R.color.transparent_color);
        topSeenLayout.setBackgroundResource(R.color.transparent_color);
        topStarsLayout.setBackgroundResource(R.color.transparent_color);
        tabSelected.setBackgroundResource(R.drawable.slide_mneu_tab_click_background);
    }

    /**
     * Builds a new top-ten list from the reply and gives it, with the requested mode, to a new
     * TopTenAdapter. Each "cover" is prefixed with the reply's "url": a url of "base/" and a cover
     * of "a.jpg" give "base/a.jpg". If parsing throws, the list view keeps its previous adapter.
     */
    void parseTopSeen(String response, int mode) {
        try {
            topSeenVideos = new ArrayList<>();
            JSONObject json = new JSONObject(response);
            String baseUrl = "";
            if (json.has("url")) {
                baseUrl = json.getString("url");
            }
            if (json.has("data")) {
                JSONArray mediaItemsJsonArray = json.getJSONArray("data");

                for (int i = 0; i < mediaItemsJsonArray.length(); i++) {
                    MediaItem item = new MediaItem();
                    JSONObject itemObject = mediaItemsJsonArray.getJSONObject(i);
                    if (itemObject.has("id"))
                        item.setId(itemObject.getString("id"));
                    if (itemObject.has("cover"))
                        item.setImage(baseUrl + itemObject.getString("cover"));
                    // "rate" is copied into both size and rating.
                    if (itemObject.has("rate"))
                        item.setSize(itemObject.getString("rate"));
                    if (itemObject.has("rate"))
                        item.setRating(itemObject.getString("rate"));
                    // These keys go into setters with different names, such as "views" into
                    // setPrice and "title" into setThumbnail. Any code that shows these items must
                    // read them back through the matching getters.
                    if (itemObject.has("like"))
                        item.setAuthor(itemObject.getString("like"));
                    if (itemObject.has("unlike"))
                        item.setDate(itemObject.getString("unlike"));
                    if (itemObject.has("views"))
                        item.setPrice(itemObject.getString("views"));
                    if (itemObject.has("date"))
                        item.setDuration(itemObject.getString("date"));
                    if (itemObject.has("title"))
                        item.setThumbnail(itemObject.getString("title"));
                    if (itemObject.has("play"))
                        item.setContentType(itemObject.getString("play"));

                    topSeenVideos.add(item);
                }
            }

            topSeenAdapter = new TopTenAdapter(
                    appContext, R.layout.home_menu_top_seen_row_item,
                    topSeenVideos, mode);
            topSeenListView.setAdapter(topSeenAdapter);

        } catch (Exception ignored) { }
    }

    /**
     * Second step of the drawer chain started by loadTopSeen. loadCategories runs next whether the
     * reply succeeds or fails; on error the top-search section is also hidden.
     */
    void loadTopSearch() {
        HashMap<String, String> params = new HashMap<>();
        String lang = preferences.getLanguage().equalsIgnoreCase(ApiConstants.PRIMARY_LANGUAGE)
                ? ApiConstants.PRIMARY_LANGUAGE_VALUE : ApiConstants.SECONDARY_LANGUAGE_VALUE;

        params.put(ApiConstants.LANGUAGE_KEY, lang);
        params.put(ApiConstants.ACTION_KEY, ApiConstants.ACTION_TOP_SEARCH);
        params.put(ApiConstants.TOP_SEARCH_TYPE_KEY, videoType);

        cache.postWithHomeReload(ApiConstants.API_URL, params, new ApiRequester.ApiResponseCallback() {
            @Override
            public void onSuccess(String response) {
                parseTopSearch(response);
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
     * Sends the current box text for completion and passes the reply to parseSuggestions. Errors
     * are ignored, so the drop-down keeps whatever it showed before.
     */
    void loadSuggestions() {
        HashMap<String, String> params = new HashMap<>();
        String lang = preferences.getLanguage().equalsIgnoreCase(ApiConstants.PRIMARY_LANGUAGE)
                ? ApiConstants.PRIMARY_LANGUAGE_VALUE : ApiConstants.SECONDARY_LANGUAGE_VALUE;
        params.put(ApiConstants.LANGUAGE_KEY, lang);
        params.put(ApiConstants.ACTION_KEY, ApiConstants.ACTION_SEARCH_SUGGESTIONS);
        params.put(ApiConstants.SUGGESTIONS_TYPE_KEY, videoType);
        params.put(ApiConstants.SUGGESTIONS_TEXT_KEY, searchEditText.getText() + "");

        cache.postSilently(ApiConstants.API_URL, params, new ApiRequester.ApiResponseCallback() {

            @Override
            public void onSuccess(String response) {
                parseSuggestions(response);
            }

            @Override
            public void onError(String error) {
            }
        }, tag);
    }

    /**
     * Sets both filter flags and their buttons from the saved preferences instead of flipping
     * them, then reloads the list. setupDefaults calls it at start-up; taps go through
     * toggleFilter instead.
     */
    void updateFilterButtons() {

        if (preferences.isVideoFreeChecked()) {
            freeFilter = "1";
            freeLayout.setBackgroundResource(R.drawable.silver_border_with_corner_background_);
            freeLabel.setTextColor(getResources().getColor(R.color.colorBlueLine));
        } else {
            freeFilter = "0";
            freeLayout.setBackgroundResource(R.color.transparent_color);
            freeLabel.setTextColor(getResources().getColor(R.color.silverTextColor));
        }

        if (preferences.isVideoNewChecked()) {
            newFilter = "1";
            newLayout.setBackgroundResource(R.drawable.silver_border_with_corner_background_);
            newLabel.setTextColor(getResources().getColor(R.color.colorBlueLine));
        } else {
            newFilter = "0";
            newLayout.setBackgroundResource(R.color.transparent_color);
            newLabel.setTextColor(getResources().getColor(R.color.silverTextColor));
        }
        refreshData();
    }

    /**
     * Last step of the drawer chain; it also runs when the empty label is tapped. The user id is
     * sent along with the type, and on error the category section is hidden.
     */
    void loadCategories() {
        HashMap<String, String> params = new HashMap<>();
        String lang = preferences.getLanguage().equalsIgnoreCase(ApiConstants.PRIMARY_LANGUAGE)
                ? ApiConstants.PRIMARY_LANGUAGE_VALUE : ApiConstants.SECONDARY_LANGUAGE_VALUE;
        params.put(ApiConstants.LANGUAGE_KEY, lang);
        params.put(ApiConstants.ACTION_KEY, ApiConstants.ACTION_CATEGORIES);
        params.put(ApiConstants.CATEGORIES_TYPE_KEY, videoType);
        params.put(ApiConstants.CATEGORIES_USER_KEY, preferences.getId());

        cache.postWithHomeReload(ApiConstants.API_URL, params, new ApiRequester.ApiResponseCallback() {
            @Override
            public void onSuccess(String response) {
                parseCategories(response);
            }

            @Override
            public void onError(String error) {
                categoriesContainer.setVisibility(View.GONE);
            }
        }, tag);
    }

    /**
     * Appends each item in the reply to videoItems. After refreshData, a page 0 reply fills an
     * empty list and later pages add to the end. On page 0 a new adapter is set only if the list
     * is non-empty; later pages just notify the existing adapter. It then allows further scroll
     * loads, enables swipe refresh again and shows the empty label if nothing is loaded.
     */
    void parseVideos(String response) {
        try {
            JSONObject json = new JSONObject(response);
            String baseUrl = "";
            if (json.has("url")) {
                baseUrl = json.getString("url");
            }

            if (json.has("data")) {
                JSONArray mediaItemsJsonArray = json.getJSONArray("data");
                for (int i = 0; i < mediaItemsJsonArray.length(); i++) {
                    // Set inside the loop, so it becomes true only if this page has at least one
                    // item. An empty page leaves it false, and scrolling stops requesting more.
                    hasMore = true;
                    MediaItem item = new MediaItem();
                    JSONObject itemObject = mediaItemsJsonArray.getJSONObject(i);

                    if (itemObject.has("id"))
                        item.setId(itemObject.getString("id"));

                    if (itemObject.has("cover"))
                        item.setImage(baseUrl + itemObject.getString("cover"));
                    if (itemObject.has("date"))
                        item.setDuration(itemObject.getString("date"));
                    if (itemObject.has("price"))
                        item.setProducer(itemObject.getString("price"));
                    if (itemObject.has("ctype"))
                        item.setYear(itemObject.getString("ctype"));
                    if (itemObject.has("title"))
                        item.setThumbnail(itemObject.getString("title"));
                    if (itemObject.has("days"))
                        item.setDays(itemObject.getString("days"));
                    if (itemObject.has("play"))
                        item.setContentType(itemObject.getString("play"));
                    if (itemObject.has("pk"))
                        item.setPackageIds(itemObject.getString("pk"));
                    if (itemObject.has("dcur"))
                        item.setSubtitle(itemObject.getString("dcur"));

                    videoItems.add(item);

                }

            }
            // A page 0 reply with no items sets no adapter, and the empty label below is shown
            // instead.
            if (pageIndex == 0) {
                if (videoItems.size() > 0) {
                    videoAdapter = new PostListAdapter(getContext(),
                            R.layout.grid_item, videoItems);
                    videoGrid.setAdapter(videoAdapter);
                }
            } else
                videoAdapter.notifyDataSetChanged();

            // Both are reset only after the reply parses; an exception earlier in the method skips
            // them.
            loadingMore = false;
            refreshLayout.setEnabled(true);

            if (videoItems.size() == 0)
                noItemLabel.setVisibility(View.VISIBLE);
            else
                noItemLabel.setVisibility(View.GONE);

        } catch (Exception ignored) { }
    }

    /**
     * Rebuilds the category list and marks as selected each title found between commas in the
     * saved preference. The preference is stored as ",Kids,Music,", so "Kids" matches ",Kids,"
     * while a title "Kid" does not. The section is hidden first and shown again only if the array
     * has an item; a reply without "data" leaves the visibility unchanged and sets an empty
     * adapter.
     */
    public void parseCategories(String response) {
        try {
            categoryItems = new ArrayList<>();
            JSONObject json = new JSONObject(response);
            String baseUrl = "";
            if (json.has("url")) {
                baseUrl = json.getString("url");
            }
            if (json.has("data")) {
                JSONArray categoryItemsJsonArray = json.getJSONArray("data");

                categoriesContainer.setVisibility(View.GONE);
                for (int i = 0; i < categoryItemsJsonArray.length(); i++) {
                    categoriesContainer.setVisibility(View.VISIBLE);

                    CategoryItem item = new CategoryItem();
                    JSONObject itemObject = categoryItemsJsonArray.getJSONObject(i);

                    if (itemObject.has("id"))
                        item.setId(itemObject.getString("id"));

                    if (itemObject.has("thumb"))
                        item.setThumb(baseUrl + itemObject.getString("thumb"));

                    if (itemObject.has("title"))
                        item.setTitle(itemObject.getString("title"));

                    if (preferences.getVideoCategory().contains("," + item.getTitle() + ",")) {
                        item.setSelected(true);
                    } else {
                        item.setSelected(false);
                    }
                    categoryItems.add(item);
                }
            }

            categoryAdapter = new CategoryAdapter(appContext,
                    R.layout.catigory_list_row_item, categoryItems);
            categoryListView.setAdapter(categoryAdapter);

        } catch (Exception ignored) { }
    }

    /**
     * First step of the drawer chain: the reply fills the top-ten list, and loadTopSearch runs
     * next on success or error. mode is final so the callback can pass it on to parseTopSeen.
     */
    void loadTopSeen(final int mode) {
        HashMap<String, String> params = new HashMap<>();
        String lang = preferences.getLanguage().equalsIgnoreCase(ApiConstants.PRIMARY_LANGUAGE)
                ? ApiConstants.PRIMARY_LANGUAGE_VALUE : ApiConstants.SECONDARY_LANGUAGE_VALUE;
        params.put(ApiConstants.LANGUAGE_KEY, lang);
        params.put(ApiConstants.ACTION_KEY, ApiConstants.ACTION_TOP_TEN);
        params.put(ApiConstants.TOP_TEN_TYPE_KEY, videoType);
        params.put(ApiConstants.TOP_TEN_MODE_KEY, mode + "");
        cache.postWithHomeReload(ApiConstants.API_URL, params, new ApiRequester.ApiResponseCallback() {
            @Override
            public void onSuccess(String response) {
                parseTopSeen(response, mode);
                loadTopSearch();

            }

            @Override
            public void onError(String error) {
                loadTopSearch();
            }
        }, tag);
    }

    /**
     * The three calls must stay in this order. setupDefaults sends requests and sets view state
     * using the views findViews assigned, and setupListeners attaches to those same views.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        findViews();
        setupDefaults();
        setupListeners();
    }

    /**
     * Order matters. selectedCategoryTitles must be set before updateFilterButtons, because that
     * call's refreshData uses it to build the first request.
     */
    private void setupDefaults() {
        FontUtils.applyFont(appContext, headerTitle);
        HomeActivity.updateDrawerLock(10);
        // The saved value starts with a comma, e.g. ",Kids,Music,". Dropping that comma gives
        // "Kids,Music,", the form selectedCategoryTitles keeps. A saved "," with no titles becomes
        // empty.
        if (preferences.getVideoCategory().length() > 0) selectedCategoryTitles = preferences.getVideoCategory().substring(1);
        updateFilterButtons();
        highlightTab(topSeenLayout, 0);
    }

    /**
     * Attaches every user action; most of them end in refreshData, which reuses the current
     * filters, categories and search text. All of it is inside one try, so an exception while
     * attaching one listener skips the ones after it.
     */
    private void setupListeners() {
        try {
            videoGrid.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) { }
                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                     int totalItemCount) {
                    // A page is requested only if the previous reply had items, an adapter exists
                    // and the last visible row reaches the end of the list. With 20 items, a first
                    // visible row of 14 and 6 rows visible, 14 + 6 = 20 triggers the next page.
                    // loadingMore and the cleared hasMore stop later scroll events from sending it
                    // twice.
                    if (HomeVideoFragment.this.hasMore) {
                        try {
                            if (videoAdapter == null)
                                return;
                            if (firstVisibleItem + visibleItemCount >= totalItemCount
                                    && !loadingMore) {
                                loadingMore = true;
                                ++pageIndex;
                                hasMore = false;
                                loadVideoPage();
                            }
                        } catch (Exception ignored) { }
                    }
                }
            });
            searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

                @Override
                public boolean onEditorAction(TextView v, int actionId,
                                              KeyEvent event) {
                    // The keyboard action runs the same search as the search button. Returning
                    // false tells the framework the action was not consumed.
                    searchImage.performClick();
                    return false;
                }
            });

            closeSearchImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The box must be cleared before refreshData, which reads it as the new
                    // keyword.
                    searchEditText.setText("");
                    refreshData();
                }
            });

            refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // Skipped while refreshData has the layout disabled. The spinner is stopped at
                    // once, not when the reply arrives.
                    if (refreshLayout.isEnabled()) {
                        refreshData();
                        refreshLayout.setRefreshing(false);
                    }
                }
            });
            categoryListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
                    // Rebuilt from scratch after the toggle by walking every category in list
                    // order, so with Kids and Music selected it becomes "Kids,Music,". The saved
                    // form adds a leading comma, ",Kids,Music,", which parseCategories and
                    // setupDefaults rely on. With nothing selected, "," is saved.
                    selectedCategoryTitles = "";
                    if (categoryItems.get(position).isSelected()) {
                        categoryItems.get(position).setSelected(false);
                    } else {
                        categoryItems.get(position).setSelected(true);
                    }
                    categoryAdapter.notifyDataSetChanged();
                    for (int i = 0; i < categoryItems.size(); i++) {
                        if (categoryItems.get(i).isSelected())
                            selectedCategoryTitles = selectedCategoryTitles + categoryItems.get(i).getTitle() + ",";
                    }
                    preferences.setVideoCategory("," + selectedCategoryTitles);
                    refreshData();
                }
            });
            freeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The free button passes "f" and the new button passes "n"; toggleFilter
                    // matches these letters.
                    toggleFilter("f");
                }
            });
            newLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggleFilter("n");
                }
            });
            topStarsLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    highlightTab(topStarsLayout, 1);
                }
            });
            topLikeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    highlightTab(topLikeLayout, 2);
                }
            });
            topSeenLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    highlightTab(topSeenLayout, 0);
                }
            });
            searchImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    refreshData();
                }
            });
            searchEditText.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // count is the number of characters just inserted, so deleting text or
                    // clearing the box sends no suggestion request.
                    if (count != 0)
                        loadSuggestions();
                }
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
                @Override
                public void afterTextChanged(Editable s) { }
            });
            topSearchListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
                    // Setting the text fires the watcher and sends a suggestion request;
                    // refreshData then searches for the tapped word.
                    searchEditText.setText(topSearchItems.get(position).getName());
                    refreshData();
                }
            });
            noItemLabel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the empty label retries both the list and the categories.
                    refreshData();
                    loadCategories();
                }
            });
        } catch (Exception ignored) { }
    }

    /**
     * Builds the top searched words from each entry's "word" and "count" and shows their number in
     * the section header. The section is hidden first and shown only if the array has an item.
     * With no "data", an empty adapter is set and the header shows a formatted zero.
     */
    void parseTopSearch(String response) {
        try {
            topSearchItems = new ArrayList<>();
            JSONObject json = new JSONObject(response);
            if (json.has("data")) {
                JSONArray worldItemJsonArray = json.getJSONArray("data");

                topSearchContainer.setVisibility(View.GONE);
                for (int i = 0; i < worldItemJsonArray.length(); i++) {
                    topSearchContainer.setVisibility(View.VISIBLE);
                    WorldItem item = new WorldItem();
                    JSONObject itemObject = worldItemJsonArray.getJSONObject(i);
                    if (itemObject.has("word"))
                        item.setName(itemObject.getString("word"));
                    if (itemObject.has("count"))
                        item.setCount(itemObject.getString("count"));

                    topSearchItems.add(item);
                }
            }
            WorldAdapter topSearchAdapter = new WorldAdapter(appContext,
                    R.layout.top_search_text_row_item, topSearchItems);
            topSearchListView.setAdapter(topSearchAdapter);
            topSearchCountView.setText("( " + NumberFormatter.formatNumber(appContext, "" + topSearchItems.size()) + " )");

        } catch (Exception ignored) { }
    }

    /**
     * Expects "data" as one comma-separated string; for example "cat,car" gives two entries. Each
     * reply puts a new adapter on the search box and opens the drop-down when the split yields any
     * entry. A reply without "data" leaves the previous suggestions in place.
     */
    void parseSuggestions(String response) {
        try {
            searchSuggestions = new ArrayList<>();
            JSONObject json = new JSONObject(response);
            if (json.has("data")) {

                String suggestions = json.getString("data");

                searchSuggestions.addAll(Arrays.asList(suggestions.split(",")));
                suggestionAdapter = new ArrayAdapter<>(appContext,
                        R.layout.spinner_row_item, searchSuggestions);
                searchEditText.setAdapter(suggestionAdapter);
                if (searchSuggestions.size() > 0)
                    searchEditText.showDropDown();
                else
                    searchEditText.dismissDropDown();
            }
        } catch (Exception ignored) { }
    }

    /**
     * Flips the free flag for "f" or the new flag for "n", ignoring case; any other argument turns
     * both off. The new state is saved to preferences so updateFilterButtons restores it when
     * setupDefaults runs again, and the list reloads from page 0.
     */
    void toggleFilter(String filter) {
        if (filter.equalsIgnoreCase("f")) {
            if (freeFilter.equalsIgnoreCase("0")) {
                freeFilter = "1";
                freeLayout.setBackgroundResource(R.drawable.silver_border_with_corner_background_);
                freeLabel.setTextColor(getResources().getColor(R.color.colorBlueLine));
                preferences.setVideoFreeChecked(true);
            } else {
                freeFilter = "0";
                freeLayout.setBackgroundResource(R.color.transparent_color);
                freeLabel.setTextColor(getResources().getColor(R.color.silverTextColor));
                preferences.setVideoFreeChecked(false);
            }
        } else if (filter.equalsIgnoreCase("n")) {
            if (newFilter.equalsIgnoreCase("0")) {
                newFilter = "1";
                newLayout.setBackgroundResource(R.drawable.silver_border_with_corner_background_);
                newLabel.setTextColor(getResources().getColor(R.color.colorBlueLine));

                preferences.setVideoNewChecked(true);
            } else {
                newFilter = "0";
                newLayout.setBackgroundResource(R.color.transparent_color);
                newLabel.setTextColor(getResources().getColor(R.color.silverTextColor));
                preferences.setVideoNewChecked(false);
            }
        } else {
            newFilter = "0";
            freeFilter = "0";
            freeLayout.setBackgroundResource(R.color.transparent_color);
            freeLabel.setTextColor(getResources().getColor(R.color.silverTextColor));
            newLayout.setBackgroundResource(R.color.transparent_color);
            newLabel.setTextColor(getResources().getColor(R.color.silverTextColor));
            preferences.setVideoFreeChecked(false);
            preferences.setVideoNewChecked(false);
        }
        refreshData();
    }
}
