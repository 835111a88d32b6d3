/*
 * Shows the home screen as three horizontal lists of stories, games and videos, all filled from
 * one home request, plus shortcuts to other sections and to search. onCreateView inflates the
 * layout, and onActivityCreated then finds the views, mirrors the arrows for Arabic, sends the
 * request and registers the listeners, in that order. A successful response goes through
 * parseResponse, which stores the image base and calls parseList once per section; parseList fills
 * that section's list field and builds its adapter. Taps read those same list fields by position
 * to open post details. A failure shows the "no items" text, and tapping it repeats the request.
 */
package com.lornevia.lornevia.home.feed;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lornevia.lornevia.R;
import com.lornevia.lornevia.home.activity.HomeActivity;
import com.lornevia.lornevia.post_details.PostDetailsFragment;
import com.lornevia.lornevia.public_package.cache.ApiConstants;
import com.lornevia.lornevia.public_package.cache.ApiRequester;
import com.lornevia.lornevia.public_package.listeners.RecyclerClickListener;
import com.lornevia.lornevia.public_package.models.MediaItem;
import com.lornevia.lornevia.public_package.screens.BaseFragment;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class HomeFragment extends BaseFragment {
    private String tag = "HomeFragment";
    LinearLayout goStoresLayout,goGamesLayout,goVideosLayout,searchLayout,contentContainer,videoContainer,gamesContainer,storesContainer;
    AutoCompleteTextView searchTextView;
    RecyclerView videosList;
    RecyclerView storiesList;
    RecyclerView gamesList;
    ArrayList<MediaItem> videoItems;
    ArrayList<MediaItem> storyItems;
    ArrayList<MediaItem> gameItems;
    VideoAdapter videoAdapter;
    StoreAdapter storyAdapter;
    GamesAdapter gameAdapter;
    TextView noItemText;
    private ImageView searchIcon;
    ImageView greenArrow,blueArrow,redArrow;
    Context context;
    /**
     * Prefix joined to each item's "cover" value in parseList; parseResponse resets it on every
     * response before any section is parsed.
     */
    private String  imageBaseUrl = "";

    /**
     * Looks up views in the activity's hierarchy, not the fragment's own view, so it only works
     * once the fragment's layout is attached, which is why it runs from onActivityCreated.
     */
    private void findViews(){
        videosList = getActivity().findViewById(R.id.recyclerViewVedio);
        storiesList = getActivity().findViewById(R.id.recyclerViewStores);
        gamesList = getActivity().findViewById(R.id.recyclerViewGames);

        greenArrow = getActivity().findViewById(R.id.imageViewGreenArrow);
        blueArrow = getActivity().findViewById(R.id.imageViewBlueArrow);
        redArrow = getActivity().findViewById(R.id.imageViewRedArrow);

        goStoresLayout = getActivity().findViewById(R.id.linearGoStores);
        goGamesLayout = getActivity().findViewById(R.id.linearGoGames);
        goVideosLayout = getActivity().findViewById(R.id.linearGoVedio);

        searchLayout = getActivity().findViewById(R.id.linearLayoutSearch);
        contentContainer = getActivity().findViewById(R.id.linearLayoutContainer);
        videoContainer = getActivity().findViewById(R.id.linearLayoutVideoContainer);
        gamesContainer = getActivity().findViewById(R.id.linearLayoutGamesContainer);
        storesContainer = getActivity().findViewById(R.id.linearLayoutStoresContainer);

        searchTextView = getActivity().findViewById(R.id.editTextSearch);
        searchIcon = getActivity().findViewById(R.id.imageViewSearch);
        noItemText = getActivity().findViewById(R.id.textViewNoItemFound);
        // Each instance keeps its own activity context.
        context = getContext();

    }

    /**
     * Must run after findViews, because it dereferences the arrow fields and loadHomeData later
     * touches the container and text views.
     */
    private void setupContent(){
        // Arrows point the other way for Arabic
        if(preferences.getLanguage().equalsIgnoreCase(ApiConstants.ARABIC)){
            // A scale of -1 flips each arrow horizontally around its centre without changing its
            // size.
            greenArrow.setScaleX(-1);
            blueArrow.setScaleX(-1);
            redArrow.setScaleX(-1);
        }
        loadHomeData();

    }

    /**
     * The language check is case-insensitive; any language other than Arabic falls back to
     * LANG_EN, so the request always carries one of the two codes.
     */
    private void loadHomeData(){
        HashMap<String, String> params = new HashMap<String, String>();
        params.put(ApiConstants.LANGUAGE_KEY, preferences.getLanguage().equalsIgnoreCase(ApiConstants.ARABIC) ?
                ApiConstants.LANG_AR : ApiConstants.LANG_EN);
        params.put(ApiConstants.TYPE_KEY, ApiConstants.TYPE_HOME);
        String url = ApiConstants.HOME_URL;
        // The fragment's tag is passed as the last argument of the cache call along with the URL
        // and parameters; the callbacks below run once per request.
        cache.postWithHomeRefresh(url, params, new ApiRequester.ApiResponseCallback() {
            @Override
            public void onSuccess(String response) {
                // The container is shown before parsing; a response that fails to parse hides it
                // again and shows the "no items" retry text, as a failed request does.
                contentContainer.setVisibility(View.VISIBLE);
                noItemText.setVisibility(View.GONE);
                parseResponse(response);
            }

            @Override
            public void onError(String message) {
                // Hides the lists and shows the text that doubles as the retry button set up in
                // setListeners.
                noItemText.setVisibility(View.VISIBLE);
                contentContainer.setVisibility(View.GONE);
            }
        },tag);
    }

    /**
     * Relies on findViews having filled every field it touches; a missing view would throw here.
     */
    private void setListeners(){
        goStoresLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Section numbers are passed as they stand to HomeActivity.changePage: 8 stores,
                // 10 videos, 9 games, 18 search.
                HomeActivity.changePage(8);
            }
        });
        goVideosLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HomeActivity.changePage(10);
            }
        });
        goGamesLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HomeActivity.changePage(9);
            }
        });

        // The position given to each tap indexes the list field as it stands at tap time, so after
        // a reload the tap reads the newly parsed list.
        storiesList.addOnItemTouchListener(new RecyclerClickListener(context, storiesList, new RecyclerClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                PostDetailsFragment detailsFragment = new PostDetailsFragment();
                Bundle bundle = new Bundle();
                // PostDetailsFragment reads the item under the "postObject" key; the second
                // openPostDetails argument differs per section ("1" stories, "2" games, "3" videos).
                bundle.putParcelable("postObject",storyItems.get(position));
                detailsFragment.setArguments(bundle);
                HomeActivity.openPostDetails(detailsFragment,"1");
            }
            @Override
            public void onLongItemClick(View view, int position) {

            }
        }));

        videosList.addOnItemTouchListener(new RecyclerClickListener(context, videosList, new RecyclerClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                PostDetailsFragment detailsFragment = new PostDetailsFragment();
                Bundle bundle = new Bundle();
                bundle.putParcelable("postObject",videoItems.get(position));
                detailsFragment.setArguments(bundle);
                HomeActivity.openPostDetails(detailsFragment,"3");
            }

            @Override
            public void onLongItemClick(View view, int position) {

            }
        }));

        gamesList.addOnItemTouchListener(new RecyclerClickListener(context, gamesList, new RecyclerClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                PostDetailsFragment detailsFragment = new PostDetailsFragment();
                Bundle bundle = new Bundle();
                bundle.putParcelable("postObject",gameItems.get(position));
                detailsFragment.setArguments(bundle);
                HomeActivity.openPostDetails(detailsFragment,"2");
            }

            @Override
            public void onLongItemClick(View view, int position) {

            }
        }));
        // Each tap sends another request, even if one is still in flight.
        noItemText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retries the same home request; a success hides the text again.
                loadHomeData();
            }
        });
        searchIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HomeActivity.changePage(18);
            }
        });
    }

    /**
     * A parse failure shows the "no items" retry text in place of the lists, as a failed request
     * does.
     */
    void parseResponse(String response){
        // If "data" is missing, the lists, adapters and section containers keep whatever the
        // previous response set; only the base URL is reset.
        try{
            JSONObject jsonObject = new JSONObject(response);
            imageBaseUrl = "";
            // Without "url" the cover values are used unchanged. With url "img/" and cover
            // "a.jpg", the image becomes "img/a.jpg".
            if(jsonObject.has("url")){
                imageBaseUrl = jsonObject.getString("url");
            }
            if(jsonObject.has("data")){
                JSONObject data = jsonObject.getJSONObject("data");
                // A section key that is missing or not an array leaves that section's list and
                // adapter untouched. The section name passed to parseList must match one of the
                // three names it tests, or nothing is added.
                if(data.has("stories") && data.get("stories") instanceof JSONArray){
                    // A fresh list is made before parsing, so items from an earlier response never
                    // mix with the new ones.
                    storyItems = new ArrayList<>();
                    parseList(data.getJSONArray("stories"),"stories");
                }
                if(data.has("games") && data.get("games") instanceof JSONArray){
                    gameItems = new ArrayList<>();
                    parseList(data.getJSONArray("games"),"games");
                }
                if(data.has("videos") && data.get("videos") instanceof JSONArray){
                    videoItems = new ArrayList<>();
                    parseList(data.getJSONArray("videos"),"videos");
                }
                contentContainer.setVisibility(View.VISIBLE);
            }

        }catch (Exception e){
            // Reached when the body is not a JSON object, or when "url" or "data" has an
            // unexpected type. Per-item errors are caught inside parseList and do not reach here.
            noItemText.setVisibility(View.VISIBLE);
            contentContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Expects the matching list field to have been freshly created by parseResponse. Any
     * exception, such as an unexpected value type, ends the loop and also skips the adapter step,
     * so the section keeps its previous adapter and visibility while the list field holds only the
     * items parsed so far.
     */
    void parseList(JSONArray array,String type){
        try{
            // An entry that is not an object is skipped, so the section's adapter is always
            // rebuilt from the new list that the taps read.
            for(int index=0;index<array.length();index++) {
                MediaItem item = new MediaItem();
                // optJSONObject returns null for entries that are not objects, which the check
                // below then skips.
                JSONObject object = array.optJSONObject(index);
                if (object == null) {
                    continue;
                }
                if (object.has("id")) {
                    // Every key is optional; a missing key simply leaves that MediaItem field
                    // unset. Keys map to setters as written, for example "ctype" to setYear and
                    // "dcur" to setSubtitle.
                    item.setId(object.getString("id"));
                }
                if (object.has("cover")) {
                    item.setImage(imageBaseUrl + object.getString("cover"));
                }

                if (object.has("date")) {
                    item.setDate(object.getString("date"));
                }

                if (object.has("ctype")) {
                    item.setYear(object.getString("ctype"));
                }

                if (object.has("title")) {
                    item.setTitle(object.getString("title"));
                }

                if (object.has("days")) {
                    item.setDays(object.getString("days"));
                }

                if (object.has("play")) {
                    item.setContentType(object.getString("play"));
                }
                if (object.has("pk")) {
                    item.setPackageIds(object.getString("pk"));
                }
                if (object.has("dcur")) {
                    item.setSubtitle(object.getString("dcur"));
                }
                if (object.has("price")) {
                    item.setPrice(object.getString("price"));
                }
                if (object.has("oldprc")) {
                    item.setOldPrice(object.getString("oldprc"));
                }

                // The same MediaItem is added to only one list, chosen by the section name given
                // by the caller.
                if(type.equalsIgnoreCase("stories")) {
                    storyItems.add(item);
                }else if(type.equalsIgnoreCase("games")) {
                    gameItems.add(item);
                }else if(type.equalsIgnoreCase("videos")) {
                    videoItems.add(item);
                }

            }
            if(type.equalsIgnoreCase("stories")){
                // A new horizontal layout manager is built for each parse, because a RecyclerView
                // takes only one layout manager and each section gets its own.
                LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
                layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                // An empty section, or a missing RecyclerView, hides the whole section container
                // rather than showing an empty row.
                if(storyItems.size()>0 && storiesList!=null) {
                    storesContainer.setVisibility(View.VISIBLE);
                    // The adapter gets the list instance that the tap listener also reads, so
                    // positions shown and positions tapped refer to the same items.
                    storyAdapter = new StoreAdapter(getContext(), storyItems);
                    storiesList.setAdapter(storyAdapter);
                    storiesList.setLayoutManager(layoutManager);
                }else{
                    storesContainer.setVisibility(View.GONE);
                }

            }else if(type.equalsIgnoreCase("games")){
                LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
                layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                // Same rule as stories: items present and view found, otherwise the games
                // container is hidden.
                if(gameItems.size()>0 && gamesList!=null) {
                    gamesContainer.setVisibility(View.VISIBLE);
                    gameAdapter = new GamesAdapter(getContext(), gameItems);
                    gamesList.setAdapter(gameAdapter);
                    gamesList.setLayoutManager(layoutManager);
                }else{
                    gamesContainer.setVisibility(View.GONE);
                }

            }else if(type.equalsIgnoreCase("videos")){
                LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
                layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                // Same rule for videos; videoContainer holds the title row and the list together.
                if(videoItems.size()>0 && videosList!=null) {
                    videoContainer.setVisibility(View.VISIBLE);
                    videoAdapter = new VideoAdapter(getContext(), videoItems);
                    videosList.setAdapter(videoAdapter);
                    videosList.setLayoutManager(layoutManager);
                }else{
                    videoContainer.setVisibility(View.GONE);
                }

            }
        }catch (Exception e){}
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        findViews();
        setupContent();
        setListeners();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself; attaching it here as well would fail.
        return inflater.inflate(R.layout.home_fragment, container,false);
    }
}
