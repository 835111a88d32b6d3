/*
 * Fragment showing a paged grid of posts of type "4", filtered by a search keyword and by
 * categories ticked in a side list, with suggestions offered while typing. onActivityCreated binds
 * the views, restores the saved category selection, starts the first page and the category load,
 * then attaches the listeners. refresh resets to page 0, clears the shared item list and reloads,
 * while scrolling to the end of the grid asks for the next page. Each posts request is numbered so
 * that only the latest answer is shown. The loadingMore flag and the swipe layout's enabled state
 * mark a load in flight. The category selection persists in preferences as a comma-wrapped id
 * list.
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lornevia.lornevia.R;
import com.lornevia.lornevia.home.activity.HomeActivity;
import com.lornevia.lornevia.listview.MyListView;
import com.lornevia.lornevia.post_list.PostListAdapter;
import com.lornevia.lornevia.public_package.cache.ApiConstants;
import com.lornevia.lornevia.public_package.cache.ApiRequester;
import com.lornevia.lornevia.public_package.list.category.CategoryAdapter;
import com.lornevia.lornevia.public_package.list.category.CategoryItem;
import com.lornevia.lornevia.public_package.format.NumberFormatter;
import com.lornevia.lornevia.public_package.fonts.FontUtils;
import com.lornevia.lornevia.public_package.models.MediaItem;
import com.lornevia.lornevia.public_package.screens.BaseFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class GamesFragment extends BaseFragment {

    private String tag = "MyGamesFragment";

    /**
     * keyword is copied from the search box only in refresh, so typing alone never changes the
     * grid. selectedIds ends with a comma, such as "3,7,", and loses that comma when sent.
     */
    private String keyword = "", selectedIds = "";
    /**
     * Zero-based page index; page 0 builds a new adapter from the answer, while higher pages
     * append to the existing list.
     */
    private int page = 0;
    /**
     * hasMore becomes true only when a page brings at least one row. It is cleared before each
     * further request and on refresh, so an empty page ends paging.
     */
    private boolean loadingMore = false, hasMore = false;
    /** The number of the latest posts request; only its answer is shown. */
    private int lastRequest = 0;

    ImageView clearIcon;
    TextView headerTitle;
    GridView gridView;
    MyListView listView;
    private TextView emptyView, countView;
    private SwipeRefreshLayout swipeRefresh;
    private ImageView searchIcon;
    private AutoCompleteTextView searchEdit;
    private ArrayAdapter<String> suggestionAdapter;
    private ArrayList<String> suggestions;
    PostListAdapter gridAdapter;

    CategoryAdapter categoryAdapter;
    ArrayList<CategoryItem> categories;

    /**
     * Sent as the type in the posts, suggestion and category requests alike.
     */
    String typeId = "4";

    /**
     * Assigned in initViews from getContext and used for fonts, number formatting and the list
     * adapters.
     */
    static Context context;
    /**
     * One list object shared with gridAdapter, so it is only ever cleared and refilled in place.
     */
    private ArrayList<MediaItem> items;

    private void initViews() {
        gridView = getActivity().findViewById(R.id.gridView);
        headerTitle = getActivity().findViewById(R.id.textViewHeaderTitle);
        listView = getActivity().findViewById(R.id.listViewSlideCatigoryMy);
        emptyView = getActivity().findViewById(R.id.textViewNoItemFound);
        countView = getActivity().findViewById(R.id.textViewHeaderCount);
        swipeRefresh = getActivity().findViewById(R.id.swiperefresh);
        searchIcon = getActivity().findViewById(R.id.imageViewSearch);
        searchEdit = getActivity().findViewById(R.id.editTextSearch);

        clearIcon = getActivity().findViewById(R.id.imageViewCloseOnEdittext);

        items = new ArrayList<>();
        this.context = getContext();
    }

    private void setupHeader() {
        FontUtils.applyFont(context, headerTitle);
        HomeActivity.updateDrawerLock(12);

        // The stored count is formatted and wrapped in brackets, such as "( 12 )" for a count of
        // twelve.
        countView.setText("( " + NumberFormatter.formatNumber(context,
                "" + preferences.getMyGameCount()) + " )");

        // stored selection starts with a comma
        if (preferences.getMyGameCategory().length() > 0)
            selectedIds = preferences.getMyGameCategory().substring(1);

        // selectedIds must be restored before this request, which sends it: a stored ",3,7,"
        // becomes "3,7," here.
        loadGames();
        loadCategories();
    }

    private void setupListeners() {
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A disabled swipe layout means a load is still in flight. refresh() disables it,
                // and it is enabled again once the response is parsed or the request fails.
                if (swipeRefresh.isEnabled()) {
                    refresh();
                    // The spinner is hidden at once; the disabled state set in refresh, not the
                    // spinner, marks the running load.
                    swipeRefresh.setRefreshing(false);
                }
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The selection is rebuilt from every row after toggling the tapped one: rows 3
                // and 7 ticked give "3,7,", stored as ",3,7,". The list is then reloaded from page
                // 0.
                selectedIds = "";
                if (categories.get(position).isSelected())
                    categories.get(position).setSelected(false);
                else categories.get(position).setSelected(true);
                categoryAdapter.notifyDataSetChanged();
                for (int j = 0; j < categories.size(); j++) {
                    if (categories.get(j).isSelected())
                        selectedIds = selectedIds + categories.get(j).getId() + ",";
                }
                preferences.setMyGameCategory("," + selectedIds);
                refresh();
            }
        });

        gridView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (hasMore)
                    try {
                        // The adapter is null after refresh or onResume until a page-0 answer with
                        // rows sets it, so no further page is requested before that.
                        if (gridAdapter == null) return;
                        // Triggers when the last visible row reaches the end of the data.
                        // loadingMore blocks a second request until the page is parsed or fails.
                        if ((visibleItemCount + firstVisibleItem) >= totalItemCount && !loadingMore) {
                            loadingMore = true;
                            page++;
                            // hasMore is cleared here and set again only if the new page has rows.
                            hasMore = false;
                            loadGames();
                        }
                    } catch (Exception e) {
                    }
            }
        });

        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // count is the number of characters just inserted; a change that only deletes,
                // such as clearing the box, fetches no suggestions.
                if (count == 0)
                    return;
                fetchSuggestions();
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // The keyboard action reuses the search icon's click, which runs refresh;
                // returning false leaves the action to the default handling as well.
                searchIcon.performClick();
                return false;
            }
        });

        searchIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                refresh();
            }
        });

        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the empty view retries both the posts and the categories.
                refresh();
                loadCategories();
            }
        });

        clearIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing the box counts as a deletion, so no suggestions are fetched, and
                // refresh then reads an empty keyword.
                searchEdit.setText("");
                refresh();
            }
        });
    }

    private void loadGames() {
        // A refresh supersedes a page still on its way, so that page's late answer is dropped
        // instead of landing in the new list.
        final int number = ++lastRequest;
        HashMap<String, String> request = new HashMap<>();
        // Only an Arabic language preference selects the Arabic code; any other value sends the
        // English one.
        String language = preferences.getLanguage().equalsIgnoreCase(ApiConstants.ARABIC)
                ? ApiConstants.LANG_AR : ApiConstants.LANG_EN;
        request.put(ApiConstants.PARAM_LANGUAGE, language);
        request.put(ApiConstants.PARAM_ACTION, ApiConstants.ACTION_POSTS);
        request.put(ApiConstants.PARAM_POSTS_TYPE, typeId);
        request.put(ApiConstants.PARAM_POSTS_PAGE, "" + page);
        // The trailing comma is stripped for the request: "3,7," is sent as "3,7", and an empty
        // selection is sent empty.
        request.put(ApiConstants.PARAM_POSTS_CATEGORIES, selectedIds.equalsIgnoreCase("") ?
                selectedIds : selectedIds.substring(0, selectedIds.length() - 1));
        request.put(ApiConstants.PARAM_POSTS_KEYWORD, keyword);
        request.put(ApiConstants.PARAM_POSTS_USER, preferences.getId());
        request.put(ApiConstants.PARAM_POSTS_CATEGORY_ID, "0");
        request.put(ApiConstants.PARAM_POSTS_TAG_ID, "0");

        cache.postWithHomeRefresh(ApiConstants.BASE_URL, request, new ApiRequester.ApiResponseCallback() {
            @Override
            public void onSuccess(String response) {
                // For example, page 2 sent as request 5 and then a refresh sent as request 6: when
                // request 5 answers, it no longer equals lastRequest and is ignored.
                if (number == lastRequest)
                    showGames(response);
            }

            @Override
            public void onError(String errMsg) {
                // The load ends as a parsed one does: paging and the swipe work again, and the
                // empty view shows only over an empty list.
                if (number != lastRequest)
                    return;
                loadingMore = false;
                swipeRefresh.setEnabled(true);
                if (items.size() == 0)
                    emptyView.setVisibility(View.VISIBLE);
            }
        }, tag);
    }


    @Override
    public void onResume() {
        super.onResume();
        // Resuming resets paging and drops the adapter reference, so the scroll listener requests
        // no more pages until a page-0 answer builds a new adapter.
        page = 0;
        gridAdapter = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Only the box is cleared; the keyword field keeps its last value until the next refresh
        // reads the box.
        searchEdit.setText("");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.my_games_fragment, container, false);
    }

    void refresh() {
        // Disabling the swipe layout marks the load in flight; showGames or the error path enables
        // it again.
        swipeRefresh.setEnabled(false);
        HomeActivity.drawerLayout.closeDrawers();
        hasMore = false;
        page = 0;
        // The list is cleared in place, because the adapter holds this same list object. The grid
        // drops that adapter until page 0 answers, so it shows no rows of the old results.
        items.removeAll(items);
        gridView.setAdapter(null);
        // The keyword is captured before loadGames so the new request carries it.
        keyword = searchEdit.getText().toString();
        loadGames();
        hideKeyboard();
    }

    /**
     * Sends the current box text. Unlike the posts requests, these are not numbered, so each
     * answer that arrives replaces the suggestions, and errors are ignored.
     */
    void fetchSuggestions() {
        HashMap<String, String> request = new HashMap<>();
        String language = preferences.getLanguage().equalsIgnoreCase(ApiConstants.ARABIC)
                ? ApiConstants.LANG_AR : ApiConstants.LANG_EN;
        request.put(ApiConstants.PARAM_LANGUAGE, language);
        request.put(ApiConstants.PARAM_ACTION, ApiConstants.ACTION_SUGGESTIONS);
        request.put(ApiConstants.PARAM_SUGGESTIONS_TYPE, typeId);
        request.put(ApiConstants.PARAM_SUGGESTIONS_TEXT, searchEdit.getText() + "");

        cache.postSilently(ApiConstants.BASE_URL, request, new ApiRequester.ApiResponseCallback() {
            @Override
            public void onSuccess(String response) {
                showSuggestions(response);
            }

            @Override
            public void onError(String errMsg) {
            }
        }, tag);

    }

    /**
     * Also sends the user id. On error nothing changes, so the side list keeps its previous
     * contents.
     */
    void loadCategories() {
        HashMap<String, String> request = new HashMap<>();
        String language = preferences.getLanguage().equalsIgnoreCase(ApiConstants.ARABIC)
                ? ApiConstants.LANG_AR : ApiConstants.LANG_EN;
        request.put(ApiConstants.PARAM_LANGUAGE, language);
        request.put(ApiConstants.PARAM_ACTION, ApiConstants.ACTION_CATEGORIES);
        request.put(ApiConstants.PARAM_CATEGORIES_TYPE, typeId);
        request.put(ApiConstants.PARAM_CATEGORIES_USER, preferences.getId());

        cache.postWithHomeReload(ApiConstants.BASE_URL, request, new ApiRequester.ApiResponseCallback() {
            @Override
            public void onSuccess(String response) {
                showCategories(response);
            }

            @Override
            public void onError(String errMsg) {

            }
        }, tag);

    }

    /**
     * Parses one page of posts and appends it to the shared list. A parsed page or a failed parse
     * both end the load: paging and the swipe work again, and the empty view reflects the list.
     */
    void showGames(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            // Each "cover" value is appended to this top-level "url", so without a "url" key the
            // cover path is used as sent.
            String url = "";
            JSONArray dataArray;
            if (jsonObject.has("url"))
                url = jsonObject.getString("url");
            if (jsonObject.has("data")) {
                dataArray = jsonObject.getJSONArray("data");
                for (int i = 0; i < dataArray.length(); i++) {
                    // Set inside the loop, so it becomes true only when "data" holds at least one
                    // row.
                    hasMore = true;
                    MediaItem item = new MediaItem();
                    JSONObject object = dataArray.getJSONObject(i);
                    if (object.has("id"))
                        item.setId(object.getString("id"));
                    if (object.has("cover"))
                        item.setImage(url + object.getString("cover"));
                    if (object.has("date"))
                        item.setDate(object.getString("date"));
                    if (object.has("ctype"))
                        item.setYear(object.getString("ctype"));
                    if (object.has("title"))
                        item.setThumbnail(object.getString("title"));
                    if (object.has("days"))
                        item.setDays(object.getString("days"));
                    if (object.has("play"))
                        item.setContentType(object.getString("play"));
                    if (object.has("pk"))
                        item.setPackageIds(object.getString("pk"));
                    if (object.has("dcur"))
                        item.setSubtitle(object.getString("dcur"));

                    items.add(item);
                }
            }

            // A page-0 answer with no rows sets no adapter and leaves the empty view showing.
            // Later pages only notify the adapter that already holds the list.
            if (page == 0) {
                if (items.size() > 0) {
                    gridAdapter = new PostListAdapter(getContext(), R.layout.grid_item, items);
                    gridView.setAdapter(gridAdapter);
                }
            } else gridAdapter.notifyDataSetChanged();
            // A response that fails to parse ends the load in the catch below, as a failed
            // request does.
            loadingMore = false;
            swipeRefresh.setEnabled(true);
            if (items.size() == 0)
                emptyView.setVisibility(View.VISIBLE);
            else emptyView.setVisibility(View.GONE);

        } catch (Exception e) {
            loadingMore = false;
            swipeRefresh.setEnabled(true);
            if (items.size() == 0)
                emptyView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds a fresh category list on each answer and marks each row's saved selection. Any parse
     * error leaves the list view's previous adapter in place.
     */
    public void showCategories(String response) {
        try {
            categories = new ArrayList<>();
            JSONObject jsonObject = new JSONObject(response);
            String url = "";
            JSONArray dataArray;
            if (jsonObject.has("url"))
                url = jsonObject.getString("url");
            if (jsonObject.has("data")) {
                dataArray = jsonObject.getJSONArray("data");
                for (int i = 0; i < dataArray.length(); i++) {
                    CategoryItem categoryItem = new CategoryItem();
                    JSONObject object = dataArray.getJSONObject(i);
                    if (object.has("id"))
                        categoryItem.setId(object.getString("id"));
                    if (object.has("thumb"))
                        categoryItem.setThumb(url + object.getString("thumb"));
                    if (object.has("title"))
                        categoryItem.setTitle(object.getString("title"));

                    // Ids are matched with a comma on each side: stored ",3,7," marks id 3 but not
                    // id 13.
                    if (preferences.getMyGameCategory().contains("," + categoryItem.getId() + ","))
                        categoryItem.setSelected(true);
                    else categoryItem.setSelected(false);

                    categories.add(categoryItem);
                }
            }

            categoryAdapter = new CategoryAdapter(context,
                    R.layout.catigory_list_row_item, categories);

            listView.setAdapter(categoryAdapter);
        } catch (Exception e) {
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initViews must run first, because setupHeader and setupListeners use the bound views and
        // context.
        initViews();
        setupHeader();
        setupListeners();
    }

    /**
     * The "data" value is one comma-separated string, so "a,b" becomes two suggestions. A new
     * adapter is set on each answer, and the drop-down opens only when the list is non-empty.
     */
    void showSuggestions(String response) {
        try {
            suggestions = new ArrayList<>();
            JSONObject jsonObject = new JSONObject(response);
            if (jsonObject.has("data")) {
                suggestions.addAll(Arrays.asList(jsonObject.getString("data").split(",")));
                suggestionAdapter = new ArrayAdapter<>(context, R.layout.spinner_row_item, suggestions);
                searchEdit.setAdapter(suggestionAdapter);
                if (suggestions.size() > 0)
                    searchEdit.showDropDown();
                else searchEdit.dismissDropDown();
            }
        } catch (Exception e) {
        }
    }
}
