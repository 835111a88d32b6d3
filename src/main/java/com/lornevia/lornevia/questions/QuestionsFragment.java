/*
 * Shows a searchable, paged list of questions with a count in the header. After the activity is
 * created, initViews binds the views and asks the server for the total count; a non-zero count
 * triggers the first page request. Each page reply appends Question rows to the shared questions
 * list the adapter reads. Scrolling to the end fetches the next page, and a search empties the
 * list and restarts at page 0. The page, loading, hasMore and searches fields coordinate these
 * asynchronous replies, so scrolling asks for one page at a time and replies to an older search
 * are ignored.
 */
package com.lornevia.lornevia.questions;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lornevia.lornevia.R;
import com.lornevia.lornevia.public_package.cache.ApiConstants;
import com.lornevia.lornevia.public_package.cache.ApiRequester;
import com.lornevia.lornevia.public_package.fonts.FontUtils;
import com.lornevia.lornevia.public_package.format.NumberFormatter;
import com.lornevia.lornevia.public_package.screens.BaseFragment;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class QuestionsFragment extends BaseFragment {
    private String TAG = "QuestionsFragment";

    TextView headerTitle, headerCount, emptyView;
    ListView listView;
    private ImageView searchButton;
    EditText searchInput;
    ImageView clearSearchButton;

    QuestionListAdapter adapter;

    ArrayList<Question> questions;

    /**
     * Zero-based page number sent with each list request; raised by scrolling, reset by a search
     * and by onResume.
     */
    int page = 0;
    /**
     * Server total from the count request, shown in the header while no search text is set.
     */
    int totalCount = 0;
    String searchQuery = "";

    boolean hasMore = false;
    boolean loading = false;
    // Counts searches, so a page answer that arrives after a newer search is dropped.
    int searches = 0;

    /**
     * Static, so one context is shared by every instance of this fragment; it is set in initViews
     * and used for toasts and number formatting.
     */
    static Context context;

    private void initViews() {

        headerTitle = getActivity().findViewById(R.id.textViewHeaderTitle);
        headerCount = getActivity().findViewById(R.id.textViewHeaderCount);
        emptyView = getActivity().findViewById(R.id.textViewNoItemFound);
        listView = getActivity().findViewById(R.id.myListViewQuestion);
        searchButton = getActivity().findViewById(R.id.imageViewSearch);
        searchInput = getActivity().findViewById(R.id.editTextSearch);
        clearSearchButton = getActivity().findViewById(R.id.imageViewCloseOnEdittext);
        // Created once here and afterwards only cleared or appended to, so an adapter built on it
        // keeps seeing the same list.
        questions = new ArrayList<>();
        context = getContext();
        // Starts the load chain: the count reply decides whether the first page is fetched.
        fetchTotalCount();
    }

    private void setupListeners() {
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Paging stays off until a page returns rows.
                if (!hasMore)
                    return;
                try {
                    if (adapter == null)
                        return;

                    // Load the next page once the end of the list is visible
                    if ((visibleItemCount + firstVisibleItem) >= totalItemCount && !loading) {
                        loading = true;
                        page++;
                        fetchQuestions(searchQuery);
                    }
                } catch (Exception e) {
                }
            }
        });

        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new search restarts at page 0 and empties the shared list, so
                // handleQuestionsResponse builds a new adapter. The list's adapter is told, and
                // paging waits for the new first page.
                hasMore = false;
                page = 0;
                // Raising the counter makes replies to earlier requests fail their searchNumber
                // check.
                searches++;
                // removeAll with the list itself empties it in place rather than replacing it, so
                // the adapter's reference stays the same list.
                questions.removeAll(questions);
                if (listView.getAdapter() != null)
                    ((QuestionListAdapter) listView.getAdapter()).notifyDataSetChanged();
                searchQuery = searchInput.getText().toString();
                fetchQuestions(searchQuery);
                hideKeyboard();
            }
        });

        clearSearchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing the text and then clicking search reloads the unfiltered list from page
                // 0.
                searchInput.setText("");
                searchButton.performClick();

            }
        });

        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the empty-list message reruns the search with the current input text.
                searchButton.performClick();
            }
        });

        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                searchButton.performClick();
                return false;
            }
        });

    }

    private void fetchTotalCount() {

        HashMap<String, String> params = new HashMap<>();
        // The language parameter takes one of two constant values, chosen by comparing the saved
        // app language to APP_LANGUAGE_MAIN ignoring case.
        params.put(ApiConstants.PARAM_LANGUAGE, preferences.getLanguage().equalsIgnoreCase(ApiConstants.APP_LANGUAGE_MAIN) ? ApiConstants.LANGUAGE_VALUE_MAIN : ApiConstants.LANGUAGE_VALUE_OTHER);
        params.put(ApiConstants.PARAM_ACTION, ApiConstants.ACTION_QUESTIONS_COUNT);


        cache.postWithHomeRefresh(ApiConstants.API_URL, params, new ApiRequester.ApiResponseCallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    handleCountResponse(result);
                } catch (Exception e) {

                }
            }

            @Override
            public void onError(String error) {
                Toast.makeText(context, error, Toast.LENGTH_LONG).show();
            }
        }, TAG);
    }

    private void applyHeaderFont(){

        FontUtils.applyFont(context, headerTitle);

    }

    private void handleCountResponse(String result) {
        try {
            JSONObject object = new JSONObject(result);
            if (object.has("data")) {
                // getInt throws if data is not a number; the catch then leaves the header and
                // empty view as they were.
                totalCount = object.getInt("data");
                headerCount.setText("( " + totalCount + " )");
                // With a total of zero the empty message shows and no list request is made.
                if (totalCount == 0) {
                    emptyView.setVisibility(View.VISIBLE);
                } else {
                    emptyView.setVisibility(View.GONE);
                    fetchQuestions(searchQuery);
                }
            }
        } catch (Exception e) {

        }
    }

    private void fetchQuestions(String search) {
        // Captures the search counter at send time; e.g. a request sent while searches is 1 is
        // ignored if another search has raised it to 2 before the reply.
        final int searchNumber = searches;
        HashMap<String, String> params = new HashMap<>();
        params.put(ApiConstants.PARAM_LANGUAGE, preferences.getLanguage().equalsIgnoreCase(ApiConstants.APP_LANGUAGE_MAIN) ? ApiConstants.LANGUAGE_VALUE_MAIN : ApiConstants.LANGUAGE_VALUE_OTHER);
        params.put(ApiConstants.PARAM_ACTION, ApiConstants.ACTION_QUESTIONS_LIST);
        params.put(ApiConstants.PARAM_PAGE, "" + page);
        params.put(ApiConstants.PARAM_SEARCH, search);


        cache.postWithHomeRefresh(ApiConstants.API_URL, params, new ApiRequester.ApiResponseCallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    if (searchNumber == searches)
                        handleQuestionsResponse(result);
                } catch (Exception e) {

                }
            }

            @Override
            public void onError(String error) {
                // The failure itself is shown by the requester. Loading is cleared and the page
                // number put back, so the next scroll asks for the same page again.
                if (searchNumber == searches) {
                    loading = false;
                    page--;
                }
            }
        }, TAG);
    }

    private void handleQuestionsResponse(String result) {
        try {

            JSONObject object = new JSONObject(result);

            if (object.has("url")) {
                preferences.setImageUrl(object.getString("url"));
            }

            if (object.has("data")) {
                JSONArray data = object.getJSONArray("data");

                // An empty page turns scroll paging off; a page with rows turns it on so the next
                // page can be asked for.
                if (data.length() == 0) {
                    hasMore = false;
                } else {
                    hasMore = true;
                }

                for (int i = 0; i < data.length(); i++) {
                    JSONObject obj = data.getJSONObject(i);
                    Question item = new Question();

                    if (obj.has("id")) {
                        item.setId(obj.getString("id"));
                    }

                    if (obj.has("question")) {
                        // Each pair of spaces is removed outright, so "a  b" becomes "ab" and "a
                        // b" becomes "a b".
                        item.setQuestion(obj.getString("question").replace("  ", ""));
                    }

                    if (obj.has("answer")) {
                        item.setAnswer(obj.getString("answer").replace("  ", ""));
                    }

                    if (obj.has("color")) {
                        item.setColor(obj.getString("color"));
                    }

                    if (obj.has("date")) {
                        item.setDate(obj.getString("date"));
                    }

                    questions.add(item);
                }

            }

        } catch (Exception e) {
        }

        // A page-0 reply builds a new adapter on the shared list, but only when rows were loaded;
        // later pages just notify the existing adapter of the appended rows.
        if (page == 0) {
            if (questions.size()>0) {
                adapter = new QuestionListAdapter(getContext(), R.layout.question_list_row_item, questions);
                listView.setAdapter(adapter);
            }
        } else
            adapter.notifyDataSetChanged();
        // Cleared after a page is handled, even one whose JSON failed to parse, so scrolling can
        // ask again.
        loading = false;

        // With search text, the header counts the rows loaded so far rather than a server total;
        // e.g. 20 loaded rows show as "( 20 )" after formatNumber.
        if (!searchQuery.equalsIgnoreCase("")) {
            int searchListCount = questions.size();
            if (searchListCount == 0) {
                emptyView.setVisibility(View.VISIBLE);
            } else {
                emptyView.setVisibility(View.GONE);
            }
            headerCount.setText("( " + NumberFormatter.formatNumber(context, "" + searchListCount) + " )");
        } else {
            // Without search text the server total from the count request is shown and the empty
            // message hidden.
            headerCount.setText("( " + NumberFormatter.formatNumber(context, "" + totalCount) + " )");
            emptyView.setVisibility(View.GONE);
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Resetting page and dropping the adapter makes the next page-0 reply build a fresh
        // adapter.
        page = 0;
        adapter = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Only the input box is cleared; searchQuery keeps the last search until search is clicked
        // again.
        searchInput.setText("");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.questions_fragment, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // initViews must run first, because the other two calls use the views it finds and the
        // context it stores.
        initViews();
        applyHeaderFont();
        setupListeners();
    }

}
