/*
 * A fragment that shows a paged grid of videos of one type, filtered by a category side list and a
 * search keyword, with autocomplete suggestions under the search box. onActivityCreated finds the
 * views, restores the saved category selection, starts the first video page and the category list
 * together, then attaches the listeners. Every video request goes through loadVideos, which
 * numbers it so that showVideos renders only the newest answer. reload resets paging, empties the
 * shared list and reads the keyword, and it keeps refresh disabled until the answer is handled.
 * Selected categories are stored in preferences as a comma-wrapped string, which showCategories
 * matches against each category id.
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
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lornevia.lornevia.R;
import com.lornevia.lornevia.home.activity.HomeActivity;
import com.lornevia.lornevia.listview.MyListView;
import com.lornevia.lornevia.post_list.PostListAdapter;
import com.lornevia.lornevia.public_package.cache.ApiConstants;
import com.lornevia.lornevia.public_package.cache.ApiRequester;
import com.lornevia.lornevia.public_package.list.category.CategoryAdapter;
import com.lornevia.lornevia.public_package.list.category.CategoryItem;
import com.lornevia.lornevia.public_package.fonts.FontUtils;
import com.lornevia.lornevia.public_package.format.NumberFormatter;
import com.lornevia.lornevia.public_package.models.MediaItem;
import com.lornevia.lornevia.public_package.screens.BaseFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyVideoFragment extends BaseFragment {
    /**
     * Set in initViews from getContext() and used afterwards for fonts, number formatting and the
     * category and suggestion adapters.
     */
    static Context appContext;

    // ---------- UI ----------
    GridView gridView;
    TextView headerTitle;
    MyListView categoryList;
    private TextView noItemView;
    private TextView headerCount;
    private SwipeRefreshLayout swipeRefresh;
    private ImageView searchButton;
    private AutoCompleteTextView searchInput;
    ImageView closeButton;

    // ---------- ভিডিও / প্যাজিনেশন ----------
    private ArrayList<MediaItem> videos;
    PostListAdapter gridAdapter;
    /**
     * Zero-based page sent with each video request. On page 0 showVideos builds a new grid
     * adapter, and on later pages it appends to the same list.
     */
    private int page = 0;
    /**
     * True from the moment the scroll listener asks for the next page until showVideos or onError
     * ends that load. It keeps onScroll from asking for the same page twice.
     */
    private boolean loading = false;
    /**
     * Set true by showVideos only when a page holds at least one item. It is cleared before each
     * scroll request and by reload, so an empty page stops further paging.
     */
    private boolean hasMore = false;
    /** The number of the latest video request; only its answer is shown. */
    private int lastRequest = 0;

    // ---------- ক্যাটেগরি / সার্চ ----------
    ArrayList<CategoryItem> categoryItems;
    CategoryAdapter categoryAdapter;

    /**
     * Ids of the selected categories, each followed by a comma, for example "3,7,". It is empty
     * when none is selected, and preferences hold the same ids with a leading comma.
     */
    private String selectedCategoryIds = "";
    private String keyword = "";
    private ArrayList<String> suggestions;
    private ArrayAdapter<String> suggestionAdapter;

    private String tag = "MyVideoFragment";

    /**
     * Sent as the video type, the suggestion type and the category type in all three requests.
     */
    String typeId = "5";

    // ---------- Init Views ----------
    private void initViews() {
        // The views are looked up through the activity, so this works only once the fragment's
        // layout is attached, which is why onActivityCreated calls it.
        gridView            = getActivity().findViewById(R.id.gridView);
        headerTitle         = getActivity().findViewById(R.id.textViewHeaderTitle);
        categoryList        = getActivity().findViewById(R.id.listViewSlideCatigoryMy);
        noItemView          = getActivity().findViewById(R.id.textViewNoItemFound);
        headerCount         = getActivity().findViewById(R.id.textViewHeaderCount);
        swipeRefresh        = getActivity().findViewById(R.id.swiperefresh);
        searchButton        = getActivity().findViewById(R.id.imageViewSearch);
        searchInput         = getActivity().findViewById(R.id.editTextSearch);
        closeButton         = getActivity().findViewById(R.id.imageViewCloseOnEdittext);

        // Created once and handed to every PostListAdapter, so reload must clear it in place
        // rather than replace it.
        videos     = new ArrayList<>();
        appContext = getContext();
    }

    // ---------- Init Header ----------
    private void initHeader() {
        FontUtils.applyFont(appContext, headerTitle);
        HomeActivity.updateDrawerLock(13);

        // The stored count is formatted and wrapped, so a count of 12 is shown as "( 12 )" in the
        // formatter's digits.
        headerCount.setText("( " + NumberFormatter.formatNumber(appContext, preferences.getMyVideoCount() + "") + " )");

        // stored as ",id1,id2," – drop the leading comma
        if (preferences.getMyVideoCategory().length() > 0) {
            // Stored ",3,7," becomes "3,7,". With nothing selected the stored value is ",", which
            // reduces to "".
            selectedCategoryIds = preferences.getMyVideoCategory().substring(1);
        }

        // The video request reads selectedCategoryIds, so it has to follow the restore above.
        // Categories load independently.
        loadVideos();
        loadCategories();
    }

    // ---------- Listeners ----------
    private void bindListeners() {
        // Pull-to-refresh
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override public void onRefresh() {
                // reload disables the swipe layout, and the spinner is hidden at once instead of
                // waiting for the answer.
                reload();
                swipeRefresh.setRefreshing(false);
            }
        });

        // Category click (toggle)
        categoryList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The id string is rebuilt from scratch after the toggle, walking every item in
                // list order. With items 3 and 7 selected it becomes "3,7,", which is stored as
                // ",3,7," so that every id, the first one included, is wrapped in commas.
                selectedCategoryIds = "";

                if (categoryItems.get(position).isSelected()) categoryItems.get(position).setSelected(false);
                else                                         categoryItems.get(position).setSelected(true);

                categoryAdapter.notifyDataSetChanged();

                for (int i = 0; i < categoryItems.size(); i++) {
                    if (categoryItems.get(i).isSelected()) {
                        selectedCategoryIds = selectedCategoryIds + categoryItems.get(i).getId() + ",";
                    }
                }

                BaseFragment.preferences.setMyVideoCategory("," + selectedCategoryIds);
                reload();
            }
        });

        // Endless scroll
        gridView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // onScroll also fires on layout, not only on a scroll. It asks for the next page
                // once the last item is visible: first 10, visible 8, total 18 gives 18 >= 18.
                // Clearing hasMore and setting loading both block repeat calls until the answer
                // arrives. A null adapter means no page 0 has been shown yet.
                if (hasMore) {
                    try {
                        if (gridAdapter == null) return;
                        if (firstVisibleItem + visibleItemCount >= totalItemCount && !loading) {
                            loading = true;
                            page = page + 1;
                            hasMore = false;
                            loadVideos();
                        }
                    } catch (Exception ignored) {}
                }
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // no-op
            }
        });

        // Autosuggest
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override public void afterTextChanged(Editable s) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // count is the number of characters inserted, so deletions and setText("") request
                // no suggestions.
                if (count != 0) {
                    loadSuggestions();
                }
            }
        });

        // IME action → search button
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returning false leaves the editor's default action handling in place after the
                // search runs.
                searchButton.performClick();
                return false;
            }
        });

        // Search button
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) { reload(); }
        });

        // Empty view click → retry
        noItemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An enabled swipe layout means no video load is pending. The retry also asks for
                // categories again, because a failed category request leaves the old list in
                // place.
                if (swipeRefresh.isEnabled()) {
                    reload();
                    loadCategories();
                }
            }
        });

        // Clear search
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // setText("") reaches onTextChanged with count 0, so it sends no suggestion
                // request. reload then reads the empty keyword.
                searchInput.setText("");
                reload();
            }
        });
    }

    // ---------- Data loaders ----------
    private void loadVideos() {
        // A reload supersedes a page still on its way, so that page's late answer is dropped
        // instead of landing in the new list.
        final int request = ++lastRequest;
        // Parameters are read from the current state when the call is made: the page, the selected
        // ids and the keyword captured by the last reload. The language code is chosen by
        // comparing the stored language with the default.
        HashMap<String, String> map = new HashMap<>();
        map.put(ApiConstants.KEY_LANGUAGE, preferences.getLanguage().equalsIgnoreCase(ApiConstants.LANGUAGE_DEFAULT) ? ApiConstants.LANGUAGE_DEFAULT_CODE : ApiConstants.LANGUAGE_OTHER_CODE);
        map.put(ApiConstants.KEY_ACTION, ApiConstants.ACTION_VIDEO_LIST);

        map.put(ApiConstants.KEY_VIDEO_TYPE, typeId);
        // Page 2 is sent as "2". The category ids below lose their trailing comma, so "3,7," is
        // sent as "3,7" and an empty string stays empty.
        map.put(ApiConstants.KEY_PAGE, page + "");
        // trailing comma removed before sending
        map.put(ApiConstants.KEY_CATEGORIES,
                selectedCategoryIds.equalsIgnoreCase("") ? selectedCategoryIds : selectedCategoryIds.substring(0, selectedCategoryIds.length() - 1));
        // This is the keyword captured by reload, not the live input, so typing without searching
        // keeps later pages on the same query.
        map.put(ApiConstants.KEY_KEYWORD, keyword);
        map.put(ApiConstants.KEY_USER_ID, preferences.getId());
        map.put(ApiConstants.KEY_VIDEO_OPTION, "0");
        map.put(ApiConstants.KEY_VIDEO_FILTER, "0");

        // Only the answer whose number still equals lastRequest is rendered, and both callbacks
        // drop stale answers.
        cache.postWithHomeRefresh(ApiConstants.BASE_URL, map, new ApiRequester.ApiResponseCallback() {
            @Override public void onSuccess(String response) { if (request == lastRequest) showVideos(response); }
            // The load ends as a parsed one does: endless scroll, refresh and the empty view's
            // retry work again, and the empty view shows only over an empty list.
            @Override public void onError(String error) {
                if (request != lastRequest) return;
                loading = false;
                swipeRefresh.setEnabled(true);
                if (videos.size() == 0) noItemView.setVisibility(View.VISIBLE);
            }
        }, tag);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Sends no request. Nulling the adapter stops onScroll from paging until showVideos builds
        // a new adapter for page 0.
        page = 0;
        gridAdapter = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Clearing the input here causes no suggestion request, because the TextWatcher skips
        // changes with a count of 0.
        searchInput.setText("");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment's container adds the returned view itself.
        return inflater.inflate(R.layout.my_vedio_fragment, container, false);
    }

    void reload() {
        // Refresh stays disabled until showVideos finishes or the request fails. The empty view's
        // retry handler checks this flag, so it is ignored while a load is pending.
        swipeRefresh.setEnabled(false);
        // Closes the drawer that holds the category list, so a category tap also hides the panel.
        HomeActivity.drawerLayout.closeDrawers();
        hasMore = false;
        page = 0;
        // The list is cleared in place because the grid adapter holds this same list instance.
        // The grid drops that adapter until page 0 answers, so it shows no rows of the old results.
        videos.removeAll(videos);
        gridView.setAdapter(null);
        // The keyword changes only here, so every path that starts a search runs through reload.
        keyword = searchInput.getText().toString();
        loadVideos();
        hideKeyboard();
    }

    /**
     * Suggestion answers are not numbered the way video answers are. Errors are ignored and the
     * current drop-down stays as it is.
     */
    void loadSuggestions() {
        HashMap<String, String> map = new HashMap<>();
        map.put(ApiConstants.KEY_LANGUAGE, preferences.getLanguage().equalsIgnoreCase(ApiConstants.LANGUAGE_DEFAULT) ? ApiConstants.LANGUAGE_DEFAULT_CODE : ApiConstants.LANGUAGE_OTHER_CODE);
        map.put(ApiConstants.KEY_ACTION, ApiConstants.ACTION_SEARCH_SUGGEST);
        map.put(ApiConstants.KEY_SUGGEST_TYPE, typeId);
        // Appending "" turns the Editable into a String.
        map.put(ApiConstants.KEY_SUGGEST_QUERY, searchInput.getText() + "");

        cache.postSilently(ApiConstants.BASE_URL, map, new ApiRequester.ApiResponseCallback() {
            @Override public void onSuccess(String response) { showSuggestions(response); }
            @Override public void onError(String error) { }
        }, tag);
    }

    void loadCategories() {
        HashMap<String, String> map = new HashMap<>();
        map.put(ApiConstants.KEY_LANGUAGE, preferences.getLanguage().equalsIgnoreCase(ApiConstants.LANGUAGE_DEFAULT) ? ApiConstants.LANGUAGE_DEFAULT_CODE : ApiConstants.LANGUAGE_OTHER_CODE);
        map.put(ApiConstants.KEY_ACTION, ApiConstants.ACTION_CATEGORY_LIST);

        map.put(ApiConstants.KEY_CATEGORY_TYPE, typeId);
        map.put(ApiConstants.KEY_CATEGORY_USER_ID, preferences.getId());

        // A failed category request leaves the previous list and adapter in place.
        cache.postWithHomeReload(ApiConstants.BASE_URL, map, new ApiRequester.ApiResponseCallback() {
            @Override public void onSuccess(String response) { showCategories(response); }
            @Override public void onError(String error) { }
        }, tag);
    }

    // ---------- Renderers ----------
    void showVideos(String response) {
        try {
            // The prefix is joined straight onto each cover path: prefix P and cover c.jpg give
            // Pc.jpg, and with no "url" key the path is used alone.
            String url = "";
            JSONObject json = new JSONObject(response);

            if (json.has("url")) {
                url = json.getString("url");
            }

            if (json.has("data")) {
                JSONArray data = json.getJSONArray("data");
                for (int i = 0; i < data.length(); i++) {
                    // Set inside the loop, so only a page with at least one item allows the next
                    // scroll request.
                    hasMore = true;
                    MediaItem mediaItem = new MediaItem();
                    JSONObject item = data.getJSONObject(i);

                    if (item.has("id")) {
                        mediaItem.setId(item.getString("id"));
                    }
                    if (item.has("cover")) {
                        mediaItem.setImage(url + item.getString("cover"));
                    }
                    if (item.has("date")) {
                        mediaItem.setDate(item.getString("date"));
                    }
                    if (item.has("ctype")) {
                        // Keys land on setters whose names differ from them: ctype goes into
                        // setYear, title into setThumbnail and dcur into setSubtitle. A missing
                        // key leaves that field unset.
                        mediaItem.setYear(item.getString("ctype"));
                    }
                    if (item.has("title")) {
                        mediaItem.setThumbnail(item.getString("title"));
                    }
                    if (item.has("days")) {
                        mediaItem.setDays(item.getString("days"));
                    }
                    if (item.has("play")) {
                        mediaItem.setContentType(item.getString("play"));
                    }
                    if (item.has("pk")) {
                        mediaItem.setPackageIds(item.getString("pk"));
                    }
                    if (item.has("dcur")) {
                        mediaItem.setSubtitle(item.getString("dcur"));
                    }

                    videos.add(mediaItem);
                }
            }

            // Page 0 gets a new adapter over the shared list. Later pages only append to that
            // list, so notifying the existing adapter is enough.
            if (page == 0) {
                if (videos.size() > 0) {
                    gridAdapter = new PostListAdapter(getContext(), R.layout.grid_item, videos);
                    // When a reload returns nothing, the grid stays without the adapter that
                    // reload() took from it.
                    gridView.setAdapter(gridAdapter);
                }
            } else {
                // A page above 0 is requested only from onScroll, which first checks that
                // gridAdapter is set.
                gridAdapter.notifyDataSetChanged();
            }

            // Clearing loading here re-enables endless scroll. A JSON error ends the load in the
            // catch below instead, as a failed request does.
            loading = false;
            swipeRefresh.setEnabled(true);

            // The empty view appears only when the list as a whole is empty, not when a later page
            // comes back with nothing.
            if (videos.size() == 0) noItemView.setVisibility(View.VISIBLE);
            else                      noItemView.setVisibility(View.GONE);

        } catch (Exception e) {
            // Ends the load the same way a success does, so paging, refresh and retry work again
            // after malformed JSON.
            loading = false;
            swipeRefresh.setEnabled(true);
            if (videos.size() == 0) noItemView.setVisibility(View.VISIBLE);
        }
    }

    public void showCategories(String response) {
        try {
            // A new list on each answer. The click listener indexes categoryItems, so the list and
            // the adapter have to be replaced together, as they are below.
            categoryItems = new ArrayList<>();
            String url = "";
            JSONObject json = new JSONObject(response);

            if (json.has("url")) {
                url = json.getString("url");
            }

            if (json.has("data")) {
                JSONArray data = json.getJSONArray("data");
                for (int i = 0; i < data.length(); i++) {
                    CategoryItem categoryItem = new CategoryItem();
                    JSONObject item = data.getJSONObject(i);

                    if (item.has("id")) {
                        categoryItem.setId(item.getString("id"));
                    }
                    if (item.has("thumb")) {
                        categoryItem.setThumb(url + item.getString("thumb"));
                    }
                    if (item.has("title")) {
                        categoryItem.setTitle(item.getString("title"));
                    }

                    // The selection is restored by matching ",id," against the stored string. For
                    // id 7 and stored ",3,17," there is no match, because the leading comma keeps
                    // 7 from matching the end of 17.
                    if (preferences.getMyVideoCategory().contains("," + categoryItem.getId() + ",")) {
                        categoryItem.setSelected(true);
                    } else {
                        categoryItem.setSelected(false);
                    }

                    categoryItems.add(categoryItem);
                }
            }

            // A new adapter is built for the new list, so the list view always shows the
            // categories from the latest answer.
            categoryAdapter = new CategoryAdapter(appContext, R.layout.catigory_list_row_item, categoryItems);
            categoryList.setAdapter(categoryAdapter);
        } catch (Exception ignored) {}
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initViews has to run first because initHeader uses its views and appContext. Listeners
        // are attached last, after both loads have started.
        initViews();
        initHeader();
        bindListeners();
    }

    void showSuggestions(String response) {
        try {
            suggestions = new ArrayList<>();
            JSONObject json = new JSONObject(response);

            if (json.has("data")) {
                // The data is one comma-separated string, so "cat,car" gives two entries. An empty
                // string still splits into one empty entry, which means the size is above 0 even
                // then.
                suggestions.addAll(Arrays.asList(json.getString("data").split(",")));
                suggestionAdapter = new ArrayAdapter<>(appContext, R.layout.spinner_row_item, suggestions);
                searchInput.setAdapter(suggestionAdapter);

                // The drop-down is shown explicitly because the list arrives after the typing that
                // triggered it.
                if (suggestions.size() > 0) searchInput.showDropDown();
                else                        searchInput.dismissDropDown();
            }
        } catch (Exception ignored) {}
    }
}
