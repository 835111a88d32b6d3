/*
 * Shows a paged grid of stores fetched from the API, narrowed by categories picked in a side list
 * and by a search keyword, with search suggestions offered while the user types. onActivityCreated
 * binds the views, restores the saved categories, requests page 0 and the category list, and then
 * wires the listeners. Each stores answer appends rows to posts, which the grid adapter shares.
 * Scrolling to the end requests the next page, while a swipe, a search, a category toggle or the
 * clear button go through refreshStores to start again at page 0. The fields page, loading,
 * hasMore and lastRequest decide when another page may be asked for and which answer is shown.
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
import com.lornevia.lornevia.public_package.fonts.FontUtils;
import com.lornevia.lornevia.public_package.format.NumberFormatter;
import com.lornevia.lornevia.public_package.list.category.CategoryAdapter;
import com.lornevia.lornevia.public_package.list.category.CategoryItem;
import com.lornevia.lornevia.public_package.models.MediaItem;
import com.lornevia.lornevia.public_package.screens.BaseFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Lists stores of type "3" in a grid with server-side paging, a selectable category list, and
 * keyword search with suggestions. Selected category titles are kept in preferences as ",a,b," and
 * in selectedTitles as "a,b,"; requests send them as "a,b".
 */
public class MyStoresFragment extends BaseFragment {
    /**
     * Sent as the type of the stores, suggestions and categories requests alike.
     */
    String typeId="3";
    PostListAdapter gridAdapter;
    GridView gridView;
    TextView headerTitle;
    private TextView textViewNoItemFound, textViewHeaderCount;
    MyListView categoryList;
    ArrayList<CategoryItem> categories;
    CategoryAdapter categoryAdapter;
    /**
     * Grows page by page and is shared by reference with gridAdapter, so it is only ever cleared
     * in place, never replaced.
     */
    private ArrayList<MediaItem> posts;
    private ArrayList<String> suggestions;
    private ArrayAdapter<String> suggestionAdapter;
    ImageView clearEditText;
    private ImageView imageViewSearch;
    private AutoCompleteTextView editTextSearch;
    private String tag = "MyStoresFragment";
    private SwipeRefreshLayout refreshLayout;
    /**
     * Set in initViews from getContext(). The font, the count formatting and both adapters read
     * it, so it is null until initViews has run.
     */
    static Context context;
    /**
     * Page index sent with each stores request: reset to 0 by refreshStores and onResume, and
     * raised by one for each load started by scrolling.
     */
    private int page = 0;
    /**
     * Read from the search box only in refreshStores, so later pages keep the keyword of the
     * search that started them even if the box text has changed since.
     */
    private String keyword = "";
    /**
     * Set only by onScroll, and cleared when a stores answer is parsed, fails to parse, or the
     * request fails. While it is true, no further page is requested.
     */
    private boolean loading = false;
    /**
     * Becomes true only when a page returns at least one row, and is cleared just before the next
     * page is requested. Example: page 0 brings 10 rows (true), scrolling asks for page 1 (false),
     * and if page 1 brings none, paging stops.
     */
    private boolean hasMore = false;
    /** The number of the latest stores request; only its answer is shown. */
    private int lastRequest = 0;
    /**
     * Example: selecting A and C gives "A,C," here and ",A,C," in preferences.
     */
    private String selectedTitles = "";


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.my_store_fragment, container, false);
    }

    /**
     * Views are looked up on the activity rather than on the inflated view, so this needs the
     * activity's layout in place. It also creates posts, which loadStores and showStores rely on,
     * so it must run before setupHeader.
     */
    private void initViews() {
        gridView = getActivity().findViewById(R.id.gridView);
        headerTitle = getActivity().findViewById(R.id.textViewHeaderTitle);
        categoryList = getActivity().findViewById(R.id.listViewSlideCatigoryMy);
        textViewNoItemFound = getActivity().findViewById(R.id.textViewNoItemFound);
        textViewHeaderCount = getActivity().findViewById(R.id.textViewHeaderCount);
        refreshLayout = getActivity().findViewById(R.id.swiperefresh);
        imageViewSearch = getActivity().findViewById(R.id.imageViewSearch);
        editTextSearch = getActivity().findViewById(R.id.editTextSearch);
        clearEditText = getActivity().findViewById(R.id.imageViewCloseOnEdittext);
        posts = new ArrayList<>();
        context = getContext();
    }

    private void setupHeader() {
        FontUtils.applyFont(context, headerTitle);
        HomeActivity.updateDrawerLock(11);
        textViewHeaderCount.setText("( " + NumberFormatter.formatNumber(context, "" + preferences.getMyStoreCount()) + " )");
        // selected categories are stored with a leading comma
        if (preferences.getMyStoreCategory().length() > 0)
            selectedTitles = preferences.getMyStoreCategory().substring(1);
        // Stores are requested before categories, but both answers arrive later, so the grid and
        // the list fill in whichever order the server answers.
        loadStores();
        loadCategories();
    }

    private void setupListeners() {


        // setRefreshing(false) runs at once, so the spinner does not follow the request. The
        // disabled state set by refreshStores is what blocks repeated swipes.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (refreshLayout.isEnabled()) {
                    refreshStores();
                    refreshLayout.setRefreshing(false);
                }
            }
        });

        // Toggles one category, rebuilds the selection from the whole list, saves it and reloads
        // from page 0.
        categoryList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The selection is rebuilt from scratch, so titles appear in list order, not click
                // order. Example: with [A, B, C], clicking C and then A gives "A,C,".
                selectedTitles = "";
                if (categories.get(position).isSelected())
                    categories.get(position).setSelected(false);
                else
                    categories.get(position).setSelected(true);
                categoryAdapter.notifyDataSetChanged();

                for (int j = 0; j < categories.size(); j++) {
                    if (categories.get(j).isSelected())
                        selectedTitles += categories.get(j).getTitle() + ",";
                }
                // Wrapping every title in commas is what lets showCategories match a saved title
                // exactly with its contains test.
                preferences.setMyStoreCategory("," + selectedTitles);
                refreshStores();
            }
        });

        // Infinite scroll: a new page is requested only when the last page had rows, an adapter
        // exists and no page load is running.
        gridView
                .setOnScrollListener(new AbsListView.OnScrollListener() {

                    @Override
                    public void onScrollStateChanged(final AbsListView view,
                                                     final int scrollState) {
                    }

                    @Override
                    public void onScroll(final AbsListView view,
                                         final int firstVisibleItem,
                                         final int visibleItemCount,
                                         final int totalItemCount) {
                        if (hasMore)
                            try {
                                // gridAdapter is null after onResume, and stays so until
                                // showStores builds it for a non-empty page 0, so no page is
                                // requested over an empty grid.
                                if (gridAdapter == null)
                                    return;
                                // load the next page when the end of the grid is reached
                                if (firstVisibleItem + visibleItemCount >= totalItemCount
                                        && !loading) {
                                    // Example: with 20 rows, 12 + 8 >= 20 starts page 1. loading
                                    // blocks repeat calls from the same scroll, and hasMore is
                                    // cleared so an empty page ends paging.
                                    loading = true;
                                    page++;
                                    hasMore = false;
                                    loadStores();
                                }
                            } catch (Exception e) {
                            }
                    }
                });


        editTextSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // count is the number of characters just inserted, so suggestions are requested on
                // typing or pasting but not on deletions or when the box is cleared.
                if (count == 0) {
                } else {
                    searchSuggestions();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Any editor action, such as the keyboard's search key, runs the same search as the icon.
        // Returning false leaves the action unconsumed for the default handling.
        editTextSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                imageViewSearch.performClick();
                return false;
            }
        });

        imageViewSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshStores();
            }
        });
        // Acts as a retry: it reloads stores from page 0 and also refetches categories.
        textViewNoItemFound.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshStores();
                loadCategories();
            }
        });
        // Clearing the text triggers onTextChanged with count 0, so no suggestions are requested.
        // The refresh then runs with an empty keyword.
        clearEditText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                editTextSearch.setText("");
                refreshStores();
            }
        });
    }

    void refreshStores() {
        // The swipe stays disabled until the page is parsed or the request fails. onRefresh ignores
        // swipes while it is disabled, so overlapping reloads are not started.
        refreshLayout.setEnabled(false);
        HomeActivity.drawerLayout.closeDrawers();
        hasMore = false;
        page = 0;
        // Cleared in place rather than replaced, because the grid adapter holds this same list
        // object. The grid drops that adapter until page 0 answers, so it shows no rows of the old
        // results.
        posts.removeAll(posts);
        gridView.setAdapter(null);
        // The keyword is captured only here, so page loads triggered by scrolling keep sending it.
        keyword = editTextSearch.getText().toString();
        loadStores();
        hideKeyboard();
    }


    /**
     * Builds one stores request from the current page, keyword and selected titles. The answer
     * goes to showStores only if no newer request has started since.
     */
    private void loadStores() {
        // A refresh supersedes a page still on its way, so that page's late answer is dropped
        // instead of landing in the new list.
        final int request = ++lastRequest;
        HashMap<String, String> params = new HashMap<String, String>();
        // The user type value is chosen by comparing the saved language with a fixed constant.
        params.put(ApiConstants.PARAM_USER_TYPE, (preferences.getLanguage().equalsIgnoreCase(ApiConstants.USER_TYPE_SPECIAL)) ? ApiConstants.PARAM_VALUE_SPECIAL : ApiConstants.PARAM_VALUE_DEFAULT);
        params.put(ApiConstants.PARAM_ACTION, ApiConstants.ACTION_STORES);
        params.put(ApiConstants.PARAM_STORES_TYPE, typeId);
        params.put(ApiConstants.PARAM_STORES_PAGE, "" + page);
        // drop the trailing comma of the selected titles
        params.put(ApiConstants.PARAM_STORES_CATEGORIES, (selectedTitles.equalsIgnoreCase("")) ? selectedTitles : selectedTitles.substring(0, selectedTitles.length() - 1));
        params.put(ApiConstants.PARAM_STORES_KEYWORD, keyword);
        params.put(ApiConstants.PARAM_STORES_USER, preferences.getId());
        // Filter and sort are always sent as "0".
        params.put(ApiConstants.PARAM_STORES_FILTER, "0");
        params.put(ApiConstants.PARAM_STORES_SORT, "0");
        cache.postWithHomeRefresh(ApiConstants.API_URL, params,
                new ApiRequester.ApiResponseCallback() {

                    @Override
                    public void onSuccess(String response) {
                        if (request == lastRequest)
                            showStores(response);
                    }

                    @Override
                    public void onError(String error) {
                        // A failed request ends the load as a parsed one does, so paging and the
                        // swipe work again. Over an empty list it shows the "no item" text, and
                        // clicking that text retries both stores and categories.
                        if (request != lastRequest)
                            return;
                        loading = false;
                        refreshLayout.setEnabled(true);
                        if (posts.size() == 0)
                            textViewNoItemFound.setVisibility(View.VISIBLE);
                    }
                }, tag);

    }

    @Override
    public void onResume() {
        super.onResume();
            // The grid keeps its current adapter, but dropping the field blocks scroll paging
            // until the next page 0 answer builds a new one.
            page = 0;
            gridAdapter = null;
    }

    /**
     * Appends the parsed rows to posts, then attaches or refreshes the grid and shows or hides the
     * "no item" text.
     */
    void showStores(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            String url = "";
            if (jsonObject.has("url"))
                url = jsonObject.getString("url");
            if (jsonObject.has("data")) {
                JSONArray jarray = jsonObject.getJSONArray("data");
                for (int i = 0; i < jarray.length(); i++) {
                    // Set inside the loop, so it only becomes true when the page has at least one
                    // row.
                    hasMore = true;
                    MediaItem mediaItem = new MediaItem();
                    JSONObject obj = jarray.getJSONObject(i);
                    // Each key that is present is copied as a string to the setter shown, and a
                    // missing key leaves that field unset.
                    if (obj.has("id"))
                        mediaItem.setId(obj.getString("id"));
                    if (obj.has("cover"))
                        mediaItem.setImage(url + obj.getString("cover"));
                    if (obj.has("date"))
                        mediaItem.setDuration(obj.getString("date"));
                    if (obj.has("ctype"))
                        mediaItem.setYear(obj.getString("ctype"));
                    if (obj.has("title"))
                        mediaItem.setThumbnail(obj.getString("title"));
                    if (obj.has("days"))
                        mediaItem.setDays(obj.getString("days"));
                    if (obj.has("play"))
                        mediaItem.setContentType(obj.getString("play"));
                    if (obj.has("pk"))
                        mediaItem.setPackageIds(obj.getString("pk"));
                    if (obj.has("dcur"))
                        mediaItem.setSubtitle(obj.getString("dcur"));

                    posts.add(mediaItem);
                }
            }
            // Page 0 gets a new adapter over posts, while later pages only notify the existing
            // adapter because it already holds the same list.
            if (page == 0) {
                // An empty page 0 leaves the grid without an adapter, as refreshStores left it, so
                // only the "no item" text shows.
                if (posts.size() > 0) {
                    gridAdapter = new PostListAdapter(getContext(), R.layout.grid_item, this.posts);
                    gridView.setAdapter(gridAdapter);
                }
            } else {
                gridAdapter.notifyDataSetChanged();
            }

            loading = false;
            refreshLayout.setEnabled(true);
            if (posts.size() == 0)
                textViewNoItemFound.setVisibility(View.VISIBLE);
            else
                textViewNoItemFound.setVisibility(View.GONE);
        } catch (Exception e) {
            // A response that fails to parse ends the load as a failed request does.
            loading = false;
            refreshLayout.setEnabled(true);
            if (posts.size() == 0)
                textViewNoItemFound.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        // Only the box is cleared. The keyword field keeps the last searched value until the next
        // refreshStores.
        editTextSearch.setText("");
    }



    /**
     * Rebuilds the category list from the response and marks as selected each title found in the
     * saved ",a,b," string.
     */
    public void showCategories(String response)

    {

        try {
            categories = new ArrayList<>();
            JSONObject jsonObject = new JSONObject(response);
            String url = "";
            if (jsonObject.has("url"))
                url = jsonObject.getString("url");
            if (jsonObject.has("data")) {
                JSONArray jarray = jsonObject.getJSONArray("data");
                for (int i = 0; i < jarray.length(); i++) {
                    CategoryItem category = new CategoryItem();
                    JSONObject obj = jarray.getJSONObject(i);
                    if (obj.has("id"))
                        category.setId(obj.getString("id"));
                    if (obj.has("thumb"))
                        category.setThumb(url + obj.getString("thumb"));
                    if (obj.has("title"))
                        category.setTitle(obj.getString("title"));
                    // Example: with ",Action,Puzzle," saved, "Puzzle" matches ",Puzzle,", while
                    // "Act" does not, because ",Act," is not in the string.
                    if (preferences.getMyStoreCategory().contains("," + category.getTitle() + ","))
                        category.setSelected(true);
                    else
                        category.setSelected(false);
                    categories.add(category);
                }
            }

            // A new adapter is made for each answer, because categories has just been replaced by
            // a new list.
            this.categoryAdapter = new CategoryAdapter(context,
                    R.layout.catigory_list_row_item, this.categories);
            categoryList.setAdapter(categoryAdapter);

        } catch (Exception e) {
        }
    }

    /**
     * The order matters: views and posts must exist before setupHeader starts the loads, and the
     * listeners are attached only after that.
     */
    @Override
    public void onActivityCreated(Bundle s) {
        super.onActivityCreated(s);
        initViews();
        setupHeader();
        setupListeners();

    }



    /**
     * Sends the full current text of the box, once for each text change that adds characters.
     */
    void searchSuggestions() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put(ApiConstants.PARAM_USER_TYPE, (preferences.getLanguage().equalsIgnoreCase(ApiConstants.USER_TYPE_SPECIAL)) ? ApiConstants.PARAM_VALUE_SPECIAL : ApiConstants.PARAM_VALUE_DEFAULT);
        params.put(ApiConstants.PARAM_ACTION, ApiConstants.ACTION_SEARCH_SUGGESTIONS);
        params.put(ApiConstants.PARAM_SEARCH_TYPE, typeId);
        params.put(ApiConstants.PARAM_SEARCH_TEXT, "" + editTextSearch.getText());
        // Failures are ignored, so the dropdown simply keeps its previous suggestions.
        cache.postSilently(ApiConstants.API_URL, params,
                new ApiRequester.ApiResponseCallback() {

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
     * Requests the category list for this type and user, and passes the answer to showCategories.
     */
    void loadCategories() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put(ApiConstants.PARAM_USER_TYPE, (preferences.getLanguage().equalsIgnoreCase(ApiConstants.USER_TYPE_SPECIAL)) ? ApiConstants.PARAM_VALUE_SPECIAL : ApiConstants.PARAM_VALUE_DEFAULT);
        params.put(ApiConstants.PARAM_ACTION, ApiConstants.ACTION_CATEGORIES);
        params.put(ApiConstants.PARAM_CATEGORIES_TYPE, typeId);
        params.put(ApiConstants.PARAM_CATEGORIES_USER, preferences.getId());
        cache.postWithHomeReload(ApiConstants.API_URL, params,
                new ApiRequester.ApiResponseCallback() {

                    @Override
                    public void onSuccess(String response) {
                        showCategories(response);
                    }

                    @Override
                    public void onError(String error) {

                    }
                }, tag);

    }


    /**
     * Replaces the dropdown's adapter with the suggestions from the latest answer and opens or
     * closes the dropdown to match.
     */
    void showSuggestions(String response) {
        try {
            suggestions = new ArrayList<>();
            JSONObject jsonObject = new JSONObject(response);
            if (jsonObject.has("data")) {
                String data = jsonObject.getString("data");
                // The server sends the suggestions as one comma-separated string, so splitting on
                // commas gives one entry per suggestion.
                suggestions.addAll(Arrays.asList(data.split(",")));
                suggestionAdapter = new ArrayAdapter<String>(context, R.layout.spinner_row_item, suggestions);
                editTextSearch.setAdapter(suggestionAdapter);
                if (suggestions.size() > 0) {
                    editTextSearch.showDropDown();
                } else {
                    editTextSearch.dismissDropDown();
                }
            }
        } catch (Exception e) {
        }

    }

}
