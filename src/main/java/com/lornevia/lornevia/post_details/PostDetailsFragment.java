/*
 * Shows one game, video or store item passed in as the "postObject" argument, and lets the user
 * like, rate, comment on, share, wish-list and play it. onActivityCreated looks up the views,
 * reads the argument and then registers listeners; readPostArgument starts the details and first
 * comments requests, and handleDetailsResponse copies the reply into the shared currentPost before
 * populateDetails builds the play URL and decides access. Every request posts a parameter map
 * carrying an action key to ApiConstants.API_URL through the cache field, and each reply is parsed
 * by a matching handle or show method that swallows parse errors. Comments are paged by the scroll
 * listener through the shared pageNumber, isLoading and canLoadMore fields. Tapping a related or
 * store row replaces currentPost and repeats the details and comments requests.
 */
package com.lornevia.lornevia.post_details;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.daimajia.slider.library.SliderLayout;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.lornevia.lornevia.R;
import com.lornevia.lornevia.dialog.ShareDialog;
import com.lornevia.lornevia.dialog.result.SuccessDialog;
import com.lornevia.lornevia.home.activity.HomeActivity;
import com.lornevia.lornevia.listview.MyListView;
import com.lornevia.lornevia.post_details.view.ViewActivity;
import com.lornevia.lornevia.post_details.adapter.CommentItem;
import com.lornevia.lornevia.post_details.adapter.CommentListAdapter;
import com.lornevia.lornevia.public_package.screens.BaseFragment;
import com.lornevia.lornevia.public_package.models.MediaItem;
import com.lornevia.lornevia.public_package.preferences.AppPreferences;
import com.lornevia.lornevia.public_package.list.post.PostAdapter;
import com.lornevia.lornevia.public_package.cache.ApiConstants;
import com.lornevia.lornevia.public_package.cache.ApiRequester;
import com.lornevia.lornevia.public_package.format.NumberFormatter;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class PostDetailsFragment extends BaseFragment implements com.daimajia.slider.library.Tricks.ViewPagerEx.OnPageChangeListener,
        com.daimajia.slider.library.SliderTypes.BaseSliderView.OnSliderClickListener {
    /************************************** THIS CLASS ACTIONS ***************************************************
     * 1: get bundle arguments to get store information
     * 2: show store information (image, prices, name..)
     * 3: load store games from server
     * 4: load store comments from server
     * 5: add the card to wishlist
     *************************************************************************************************************/

    //current clicked video
    MediaItem currentPost = null;
    /**
     * Numeric type sent as the content type with every request and used to pick the wishlist
     * preference: "1" for content type "g", "2" for "v". It keeps its previous value when the type
     * is neither letter, so the default "0" survives only until a "g" or "v" item is opened.
     */
    String contentTypeId = "0";

    private String logTag = "PostDetailsFragment";
    /**
     * Prefix returned as "url" by the details reply. handleDetailsResponse resets it to "" first,
     * so a reply without "url" does not reuse the previous post's prefix. It is prepended to slide
     * paths, row covers and the play URL.
     */
    private String baseUrl = "_";
    /**
     * Comment page sent as the offset. Page 0 rebuilds the comments adapter and later pages only
     * notify it. The scroll listener increments it and reloadComments resets it to 0.
     */
    private int pageNumber = 0;
    String contentType = "1";
    String commentCountLabel = "( 0 )";
    /**
     * isLoading blocks a second page request while one is in flight. canLoadMore is set only when
     * a page returns at least one comment and is cleared before the next page is asked for, so an
     * empty page ends paging.
     */
    private boolean isLoading = false;
    private boolean canLoadMore = false;
    /**
     * Address handed to ViewActivity when play is tapped. It stays empty until populateDetails
     * runs after a details reply.
     */
    private String playUrl = "";

    //start views
    LinearLayout backLayout, relatedLayout, storeGameLayout;
    FrameLayout loveFrame, oldPriceFrame;
    ImageView leftArrow, rightArrow, headerImage, playButton, shareButton, sendCommentButton;
    TextView headerText, currentPriceView, oldPriceView, viewCountView, likeCountView, desLikeCountView,
            descriptionView, noStoreGameText, noRelatedVideoText, noCommentText, commentCountView,
            dateView, authorView, playCountView;
    EditText commentEdit;
    LinearLayout notFreeLayout, headerLayout, moreTabLayout, likeContainer, likeLayout, desLikeLayout;
    //end views

    //start other ui
    SliderLayout slider;
    //end other ui

    //start lists and adapres
    private ArrayList<CommentItem> comments;
    ArrayList<MediaItem> relatedVideos;
    ArrayList<MediaItem> storeGames;
    PostAdapter storeGameAdapter;
    PostAdapter relatedVideoAdapter;
    //end lists and adapters

    //start other data
    AppPreferences userPrefs;
    MyListView relatedVideoList, storeGameList;
    /**
     * The context is kept per instance and is replaced each time findViews runs.
     */
    Context context;
    RecyclerView commentsRecycler;
    CommentListAdapter commentAdapter;
    ProgressBar loveProgress, commentProgress, rateProgress, likeProgress;
    private ImageView searchButton;
    RatingBar ratingBar;
    /**
     * Static, so it is shared by every instance. onResume clears it before loading an ad, so one
     * set leads to at most one ad load.
     */
    public static boolean showAdOnResume = false;
    InterstitialAd interstitialAd;
    //end other data

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only inflates the layout. The views are looked up later in onActivityCreated through
        // getRootView().
        return inflater.inflate(R.layout.store_details_fragment, container, false);
    }

    //get all views from xml
    private void findViews() {
        // Must run before readPostArgument and setListeners, which both use these fields. It also
        // creates the comments list and the preferences object used by every request builder.
        slider = getRootView().findViewById(R.id.sliderDetails);
        backLayout = getRootView().findViewById(R.id.linearLayoutBack);
        leftArrow = getRootView().findViewById(R.id.imageViewLeftArrowDetails);
        rightArrow = getRootView().findViewById(R.id.imageViewRightArrowDetails);
        headerImage = getRootView().findViewById(R.id.imageViewHeader);
        playButton = getRootView().findViewById(R.id.imageViewPlay);
        sendCommentButton = getRootView().findViewById(R.id.imageViewSendComment);
        commentsRecycler = getRootView().findViewById(R.id.recyclerViewComments);
        headerLayout = getRootView().findViewById(R.id.linearHeader);
        headerText = getRootView().findViewById(R.id.textViewHeader);
        commentCountView = getRootView().findViewById(R.id.textViewCommentCount);
        moreTabLayout = getRootView().findViewById(R.id.linearLayoutMoreTab);
        storeGameList = getRootView().findViewById(R.id.listViewSlideStoryGame);
        relatedVideoList = getRootView().findViewById(R.id.listViewSlideRelatedVideo);
        ratingBar = getRootView().findViewById(R.id.rattingBar);
        commentEdit = getRootView().findViewById(R.id.editTextComment);
        relatedLayout = getRootView().findViewById(R.id.linearRelatedList);
        storeGameLayout = getRootView().findViewById(R.id.linearStoreGameList);
        shareButton = getRootView().findViewById(R.id.imageViewShare);
        loveFrame = getRootView().findViewById(R.id.frameLayoutLove);
        dateView = getRootView().findViewById(R.id.textViewDate);
        authorView = getRootView().findViewById(R.id.textViewAuthor);
        playCountView = getRootView().findViewById(R.id.textViewPlayCount);
        desLikeCountView = getRootView().findViewById(R.id.textViewDesLike);
        likeCountView = getRootView().findViewById(R.id.textViewLike);
        viewCountView = getRootView().findViewById(R.id.textViewView);
        descriptionView = getRootView().findViewById(R.id.textViewDescription);
        noCommentText = getRootView().findViewById(R.id.textViewCommentNoItemFound);
        likeContainer = getRootView().findViewById(R.id.linearLayoutLikeAndDesLikeContainer);
        likeLayout = getRootView().findViewById(R.id.linearLayoutLike);
        desLikeLayout = getRootView().findViewById(R.id.linearLayoutDesLike);
        searchButton = getRootView().findViewById(R.id.imageViewSearch);
        commentProgress = getRootView().findViewById(R.id.commentProgreessBar);
        likeProgress = getRootView().findViewById(R.id.progressBarLike);
        rateProgress = getRootView().findViewById(R.id.progressBarRate);
        loveProgress = getRootView().findViewById(R.id.progressBarLove);
        noStoreGameText = getRootView().findViewById(R.id.textViewNoStoreGameItemFound);
        noRelatedVideoText = getRootView().findViewById(R.id.textViewNoRelatedVideoItemFound);
        currentPriceView = getRootView().findViewById(R.id.textViewCurranPrice);
        oldPriceView = getRootView().findViewById(R.id.textViewOldPrice);
        oldPriceFrame = getRootView().findViewById(R.id.frameLayoutOldPrice);
        notFreeLayout = getRootView().findViewById(R.id.linearLayoutNotFree);
        // The context is captured here, and AppPreferences, the ad and the adapters are all built
        // from it.
        context = getContext();
        comments = new ArrayList<>();
        // The bar starts read-only; populateDetails later turns input on only when the server says
        // the post can still be rated.
        ratingBar.setIsIndicator(true);
        userPrefs = new AppPreferences(context);
    }

    //setup click listeners
    private void setListeners() {
        // A tap on the like area sends "0" and a tap on the dislike area sends "1". Both are gated
        // by canLike, which comes from the server's "islike" tool flag and is cleared by any reply
        // that carries "data", so a second tap sends nothing.
        likeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (currentPost.canLike()) {
                    sendLikeOrDislike("0");
                }
            }
        });

        // Sends the new value while canRate holds; sendRating rounds it to a whole number.
        // handleRatingResponse clears canRate before it moves the bar, so its own setRating does
        // not send another request.
        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                if (currentPost.canRate()) {
                    sendRating(Float.valueOf(rating));
                }
            }
        });


        desLikeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (currentPost.canLike()) {
                    sendLikeOrDislike("1");
                }
            }
        });

        //load the next comments page when the list is scrolled near its end
        commentsRecycler.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Paging stays off until a page has returned at least one comment, and it is
                // switched off again for each request, so scrolling cannot queue a second page.
                if (canLoadMore) {
                    // A layout manager that is not a LinearLayoutManager, or is missing, ends up
                    // in the empty catch, and no page is loaded.
                    try {
                        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                        int totalItemCount = layoutManager.getItemCount();
                        // Asks for more when the last visible row is within five of the end. With
                        // 20 items, last visible index 15 gives 20 >= 20 and loads; index 14 gives
                        // 19 and waits.
                        boolean nearEnd = layoutManager.findLastVisibleItemPosition() + 5 >= totalItemCount;

                        // An empty list never triggers paging. The page number is raised before
                        // loadComments reads it, so the first scroll-triggered request asks for
                        // page 1.
                        if (totalItemCount > 0 && nearEnd && !isLoading) {
                            isLoading = true;
                            pageNumber++;
                            canLoadMore = false;
                            loadComments();
                        }
                    } catch (Exception e) {

                    }
                }
            }
        });

        leftArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The arrows step the slider one page back or forward; the slides themselves are
                // set in setupSlider.
                slider.movePrevPosition();
            }
        });

        loveFrame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Whether this adds or removes is decided inside toggleWishlist from the stored
                // wishlist, not from any view state.
                toggleWishlist();
            }
        });

        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                HomeActivity.changePage(18);
            }
        });

        rightArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                slider.moveNextPosition();
            }
        });

        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The whole current post is passed to the share screen as the "postObject" parcel,
                // so whatever fields the last details reply filled are what it receives.
                Intent shareIntent = new Intent(getContext(), ShareDialog.class);
                shareIntent.putExtra("postObject", currentPost);
                startScreen(shareIntent);
            }
        });

        this.sendCommentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only an exactly empty field is rejected with the required-field error; text made
                // only of spaces is still sent.
                if (!commentEdit.getText().toString().equalsIgnoreCase("")) {
                    sendComment();
                } else {
                    commentEdit.setError(getResources().getString(R.string.required));
                }
            }
        });

        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Play works only when access state is "0", which showFreeAccess sets. The play is
                // reported to the server before the viewer opens with the URL that populateDetails
                // built.
                if (currentPost.getAccessState().equalsIgnoreCase("0")) {
                    reportPlay();
                    Intent playIntent = new Intent(getContext(), ViewActivity.class);
                    playIntent.putExtra("playUrl", playUrl);
                    startScreen(playIntent);
                }
            }
        });

        storeGameList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped row becomes the current post before requestPostDetails reads its id.
                // The header changes only for "g" or "v"; any other type keeps the previous header
                // and contentTypeId. Comments restart from page 0 and the home scroller returns to
                // the top.
                currentPost = storeGames.get(position);
                contentType = currentPost.getContentType();
                if (contentType.equalsIgnoreCase("g")) {
                    headerImage.setImageResource(R.drawable.icon_games);
                    headerText.setText(getResources().getString(R.string.games));
                    contentTypeId = "1";
                } else if (contentType.equalsIgnoreCase("v")) {
                    headerImage.setImageResource(R.drawable.icon_videos);
                    headerText.setText(getResources().getString(R.string.videos));
                    contentTypeId = "2";
                }
                requestPostDetails();
                reloadComments();
                HomeActivity.homeScroller.scrollToTop();
            }
        });

        relatedVideoList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Same flow as the store rows. Related rows default to type "s" in
                // bindRelatedVideos, so an "s" row keeps the previous contentTypeId and header
                // unless the server gave a "play" value.
                currentPost = relatedVideos.get(position);
                contentType = currentPost.getContentType();
                if (contentType.equalsIgnoreCase("g")) {
                    headerImage.setImageResource(R.drawable.icon_games);
                    headerText.setText(getResources().getString(R.string.games));
                    contentTypeId = "1";
                } else if (contentType.equalsIgnoreCase("v")) {
                    headerImage.setImageResource(R.drawable.icon_videos);
                    headerText.setText(getResources().getString(R.string.videos));
                    contentTypeId = "2";
                }
                requestPostDetails();
                reloadComments();
                HomeActivity.homeScroller.scrollToTop();
            }
        });

        // Tapping the "no comments" text retries the comment list from page 0.
        noCommentText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                reloadComments();
            }
        });
    }

    //click listener for notfree layout
    @Override
    public void onSliderClick(com.daimajia.slider.library.SliderTypes.BaseSliderView sliderView) {
        // On a paid item, a tap on a slide shows or hides the price panel; on a free item ("0")
        // slide taps do nothing.
        if (!currentPost.getAccessState().equalsIgnoreCase("0")) {
            notFreeLayout.setVisibility(notFreeLayout.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
        }
    }

    //load intersial ad.
    private void loadInterstitialAd() {
        // The ad is requested, a listener shows it once it loads, and an immediate show attempt
        // covers an ad that is already loaded. showInterstitialAd checks isLoaded, so the early
        // call does nothing while the load is pending.
        interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId(getString(R.string.interstitial_full_screen));
        AdRequest adRequest = new AdRequest.Builder().build();

        interstitialAd.loadAd(adRequest);
        //------------------------------//
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                showInterstitialAd();
            }
        });

        showInterstitialAd();
    }

    //show the interstitial ad once it is ready
    private void showInterstitialAd() {
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }

    //get bundle arguments.
    private void readPostArgument() {
        // The argument is read as a MediaItem parcel. Its content type letter chooses the header
        // icon, the header text and contentTypeId, which the requests started below depend on.
        Bundle arguments = getArguments();
        if (arguments != null && arguments.containsKey("postObject")) {
            currentPost = arguments.getParcelable("postObject");
            contentType = currentPost.getContentType();

            if (contentType.equalsIgnoreCase("g")) {
                headerImage.setImageResource(R.drawable.icon_games);
                headerText.setText(getResources().getString(R.string.games));
                contentTypeId = "1";
            } else if (contentType.equalsIgnoreCase("v")) {
                headerImage.setImageResource(R.drawable.icon_videos);
                headerText.setText(getResources().getString(R.string.videos));
                contentTypeId = "2";
            }
        }

        // The drawer lock is updated through HomeActivity with this fixed value before any request
        // is sent.
        HomeActivity.updateDrawerLock(16);
        // Details and the first comments page are requested together, both using the argument's id
        // and the contentTypeId chosen above.
        requestPostDetails();
        loadComments();
    }

    /**
     * Decides, in this order, between no access, free access and paid access; the first rule that
     * matches returns. Any exception, such as a purchases object without this post's package key,
     * lands in the empty catch and leaves the views as they were.
     */
    void updateAccessState() {
        try {
            //1: check if user not logged user.
            if (!userPrefs.isLoggedIn() && !userPrefs.isTempLogin()) {
                // A user who is neither logged in nor temp-logged-in gets the not-authorized text
                // in the price panel, and the play button is not changed.
                oldPriceFrame.setVisibility(View.GONE);
                notFreeLayout.setVisibility(View.VISIBLE);
                currentPriceView.setText(context.getResources().getString(R.string.you_are_not_authorized_to_access_this_item));
                return;
            }

            //2: check if free item.
            if (currentPost.getPrice().equalsIgnoreCase("0.00")) {
                showFreeAccess();
                return;
            }

            //3: check if user bought video before.
            if (!userPrefs.getPurchases().equalsIgnoreCase("")) {
                // The stored purchases are a JSON object keyed by the post's whole package id
                // string. Its value holds bought ids separated by pipes.
                JSONObject purchasesObject = new JSONObject(userPrefs.getPurchases());
                if (!currentPost.getPackageIds().equalsIgnoreCase("")) {
                    String boughtIds = purchasesObject.getString(currentPost.getPackageIds());
                    // Pipes are added on both sides so only a whole id matches. With bought ids
                    // "4|12", id "12" matches "|4|12|", but id "1" does not.
                    if (("|" + boughtIds + "|").contains("|" + currentPost.getId() + "|")) {
                        showFreeAccess();
                        return;
                    }
                }
            }

            //check of user have free videos coupons.
            if (!userPrefs.getPkgsDays().equalsIgnoreCase("") && !userPrefs.getPkgsDays().equalsIgnoreCase("[]")) {
                // Coupons are keyed "p" plus each package id. With package ids "3,5" the keys "p3"
                // and "p5" are checked, and any count above zero gives free access.
                JSONObject couponsObject = new JSONObject(userPrefs.getPkgsDays());

                if (!currentPost.getPackageIds().equalsIgnoreCase("")) {
                    String[] postPriceCats = currentPost.getPackageIds().split(",");

                    for (String postPriceCat : postPriceCats) {
                        if (couponsObject.has("p" + postPriceCat)) {
                            String couponCount = couponsObject.getString("p" + postPriceCat);
                            if (!couponCount.equalsIgnoreCase("")) {
                                // An empty count is skipped. A count that is not a number throws
                                // and ends the check with the empty catch.
                                if (Integer.parseInt(couponCount) > 0) {
                                    showFreeAccess();
                                    return;
                                }
                            }
                        }
                    }
                }
            }

            showPaidAccess();
        } catch (Exception e) {

        }
    }

    /**
     * Marks the post "0", which the play button and slider click read as free.
     */
    void showFreeAccess() {
        playButton.setVisibility(View.VISIBLE);
        notFreeLayout.setVisibility(View.GONE);
        currentPost.setAccessState("0");
    }

    /**
     * Shows the price as "$" plus the price text. The old price is shown only when it is neither
     * empty nor "0.00"; price "2.99" with old price "4.99" shows "$2.99" and "$4.99 - ". The post
     * is marked "1", which disables play.
     */
    void showPaidAccess() {
        playButton.setVisibility(View.GONE);
        notFreeLayout.setVisibility(View.VISIBLE);
        currentPriceView.setText("$" + currentPost.getPrice());
        oldPriceFrame.setVisibility(View.GONE);

        if (!currentPost.getOldPrice().equalsIgnoreCase("")
                && !currentPost.getOldPrice().equalsIgnoreCase("0.00")) {
            oldPriceFrame.setVisibility(View.VISIBLE);
            oldPriceView.setText("$" + currentPost.getOldPrice() + " - ");
        }

        currentPost.setAccessState("1");
    }

    //load post details
    void requestPostDetails() {
        // The language parameter is the Arabic code when the stored language equals
        // ApiConstants.ARABIC and the English code otherwise; every request in this fragment
        // builds it the same way.
        HashMap<String, String> infoParams = new HashMap<String, String>();
        infoParams.put(ApiConstants.LANGUAGE_KEY, userPrefs.getLanguage().equalsIgnoreCase(ApiConstants.ARABIC) ? ApiConstants.LANG_AR : ApiConstants.LANG_EN);
        infoParams.put(ApiConstants.ACTION_KEY, ApiConstants.DETAILS_ACTION);
        infoParams.put(ApiConstants.CONTENT_TYPE_KEY_DETAILS, contentTypeId);
        infoParams.put(ApiConstants.POST_ID_KEY_DETAILS, currentPost.getId());
        infoParams.put(ApiConstants.USER_ID_KEY_DETAILS, userPrefs.getId());

        String url = ApiConstants.API_URL;
        cache.postWithHomeRefresh(url, infoParams, new ApiRequester.ApiResponseCallback() {
            @Override
            public void onSuccess(String responseText) {
                handleDetailsResponse(responseText);
            }

            @Override
            public void onError(String errorMessage) {
                // A failed details request leaves the screen through the activity's back handling.
                getActivity().onBackPressed();
            }
        }, logTag);
    }

    //handle response of details request
    private void handleDetailsResponse(String responseText) {
        // Each key is optional; a missing key leaves the current post's value as it was, so values
        // from the argument or an earlier reply stay in place. Any parse error stops the rest of
        // the reply, including populateDetails, in the empty catch.
        try {
            JSONObject responseObject = new JSONObject(responseText);
            baseUrl = "";

            if (responseObject.has("url")) {
                baseUrl = responseObject.getString("url");
                currentPost.setBaseUrl(baseUrl);
            }

            // Everything below, including populateDetails, runs only when the reply has a "data"
            // object.
            if (responseObject.has("data")) {
                JSONObject postObject = responseObject.getJSONObject("data");

                if (postObject.has("id")) {
                    currentPost.setId(postObject.getString("id"));
                }

                if (postObject.has("cover")) {
                    currentPost.setImage(postObject.getString("cover"));
                }

                if (postObject.has("price")) {
                    currentPost.setPrice(postObject.getString("price"));
                }

                if (postObject.has("oldprc")) {
                    currentPost.setOldPrice(postObject.getString("oldprc"));
                }

                if (postObject.has("like")) {
                    currentPost.setLikeCount(postObject.getString("like"));
                }

                if (postObject.has("unlike")) {
                    currentPost.setDislikeCount(postObject.getString("unlike"));
                }

                if (postObject.has("views")) {
                    currentPost.setViews(postObject.getString("views"));
                }

                if (postObject.has("date")) {
                    currentPost.setDate(postObject.getString("date"));
                }

                if (postObject.has("playing")) {
                    currentPost.setPlayCount(postObject.getString("playing"));
                }

                if (postObject.has("path")) {
                    currentPost.setPath(postObject.getString("path"));
                }

                if (postObject.has("ctype")) {
                    currentPost.setYear(postObject.getString("ctype"));
                }

                if (postObject.has("title")) {
                    currentPost.setTitle(postObject.getString("title"));
                }

                if (postObject.has("description")) {
                    currentPost.setDescription(postObject.getString("description"));
                }

                if (postObject.has("commentscnt")) {
                    currentPost.setCommentCount(postObject.getString("commentscnt"));
                }

                if (postObject.has("mimetp")) {
                    currentPost.setMimeType(postObject.getString("mimetp"));
                }

                if (postObject.has("autoplay")) {
                    currentPost.setAutoplay(postObject.getString("autoplay"));
                }

                if (postObject.has("embed")) {
                    currentPost.setEmbed(postObject.getString("embed"));
                }

                if (postObject.has("embedop")) {
                    currentPost.setEmbedOptions(postObject.getString("embedop"));
                }

                if (postObject.has("author"))
                    currentPost.setAuthor(postObject.getString("author"));


                if (postObject.has("pk"))
                    currentPost.setPackageIds(postObject.getString("pk"));

                if (postObject.has("short"))
                    currentPost.setShortLink(postObject.getString("short"));

                if (postObject.has("qr"))
                    currentPost.setQrImagePath(postObject.getString("qr"));

                if (postObject.has("unique"))
                    currentPost.setUnique(postObject.getString("unique"));

                // An empty rating leaves the bar as it was; a non-numeric one throws and ends
                // parsing.
                if (postObject.has("rate")) {
                    currentPost.setRating(postObject.getString("rate"));
                    if (!currentPost.getRating().equalsIgnoreCase("")) {
                        ratingBar.setRating(Float.parseFloat(currentPost.getRating()));
                    }
                }

                if (postObject.has("tools")) {
                    JSONObject toolsObject = postObject.getJSONObject("tools");

                    if (toolsObject.has("islike")) {
                        // The server sends 0 when the user has not yet acted, so 0 turns liking
                        // and rating on.
                        currentPost.setCanLike((toolsObject.getInt("islike") == 0));
                    }

                    if (toolsObject.has("israte")) {
                        currentPost.setCanRate((toolsObject.getInt("israte") == 0));
                    }
                }

                // A "games" value that is not an array shows the empty state. A missing key leaves
                // the store section as it was.
                if (postObject.has("games")) {
                    if (postObject.get("games") instanceof JSONArray) {
                        bindStoreGames(postObject.getJSONArray("games"));
                    } else {
                        showNoStoreGames();
                    }
                }

                if (postObject.has("related")) {
                    if (postObject.get("related") instanceof JSONArray) {
                        bindRelatedVideos(postObject.getJSONArray("related"));
                    } else {
                        showNoRelatedVideos();
                    }
                }

                // Slides are keyed by their index as text ("0", "1", ...). An empty slides array
                // falls back to the cover image as a single slide keyed "0"; a missing or
                // non-array "slides" leaves the slider as it was.
                if (postObject.has("slides") && postObject.get("slides") instanceof JSONArray) {
                    JSONArray slidesArray = postObject.getJSONArray("slides");
                    HashMap<String, String> slidesList = new HashMap<>();
                    if (slidesArray.length() > 0) {
                        for (int i = 0; i < slidesArray.length(); i++) {
                            slidesList.put("" + i, baseUrl + slidesArray.getString(i));
                        }
                    } else {
                        slidesList.put("0", baseUrl + currentPost.getImage());
                    }

                    //update slider content.
                    setupSlider(slidesList);
                }

                populateDetails();
            }
        } catch (Exception e) {

        }
    }

    //like or dislike
    private void sendLikeOrDislike(final String likeValue) {
        // The like value is "0" for like and "1" for dislike. The spinner shows until either
        // callback hides it.
        HashMap<String, String> infoParams = new HashMap<String, String>();
        infoParams.put(ApiConstants.LANGUAGE_KEY, userPrefs.getLanguage().equalsIgnoreCase(ApiConstants.ARABIC) ? ApiConstants.LANG_AR : ApiConstants.LANG_EN);
        infoParams.put(ApiConstants.ACTION_KEY, ApiConstants.LIKE_ACTION);
        infoParams.put(ApiConstants.CONTENT_TYPE_KEY_LIKE, contentTypeId);
        infoParams.put(ApiConstants.LIKE_VALUE_KEY, likeValue);
        infoParams.put(ApiConstants.POST_ID_KEY_LIKE, currentPost.getId());
        infoParams.put(ApiConstants.USER_ID_KEY_LIKE, userPrefs.getId());

        String url = ApiConstants.API_URL;

        likeProgress.setVisibility(View.VISIBLE);
        cache.postSilently(url, infoParams, new ApiRequester.ApiResponseCallback() {
            @Override
            public void onSuccess(String responseText) {
                try {
                    likeProgress.setVisibility(View.GONE);
                    handleLikeResponse(responseText, likeValue);
                } catch (Exception e) {

                }
            }

            @Override
            public void onError(String errorMessage) {
                likeProgress.setVisibility(View.GONE);
            }
        }, logTag);
    }

    //handle response for like request.
    private void handleLikeResponse(String responseText, String likeValue) {
        // Any reply with "data" turns liking off for this post, whatever the result. The counts
        // change locally only when the server returns 1.
        try {
            JSONObject responseObject = new JSONObject(responseText);

            if (responseObject.has("data")) {
                currentPost.setCanLike(false);

                // The like count is computed before the result is known. A count text that is not
                // a number throws here, after canLike was already cleared.
                int likeCount = Integer.parseInt(currentPost.getLikeCount()) + 1;
                int dislikeCount = 0;

                int likeResult = responseObject.getInt("data");
                if (likeResult == 1) {
                    // Dislike "1" raises the dislike count and anything else raises the like
                    // count. With likes "10", a successful like shows the formatted "11".
                    if (likeValue.equalsIgnoreCase("1")) {
                        dislikeCount = Integer.parseInt(currentPost.getDislikeCount()) + 1;
                        currentPost.setDislikeCount("" + dislikeCount);
                        desLikeCountView.setText(NumberFormatter.formatNumber(context, currentPost.getDislikeCount()));
                    } else {
                        currentPost.setLikeCount("" + likeCount);
                        likeCountView.setText(NumberFormatter.formatNumber(context, currentPost.getLikeCount()));
                    }
                }
            }
        } catch (Exception e) {

        }
    }

    //send rating
    private void sendRating(Float rateValue) {
        HashMap<String, String> infoParams = new HashMap<String, String>();
        infoParams.put(ApiConstants.LANGUAGE_KEY, userPrefs.getLanguage().equalsIgnoreCase(ApiConstants.ARABIC) ? ApiConstants.LANG_AR : ApiConstants.LANG_EN);
        infoParams.put(ApiConstants.ACTION_KEY, ApiConstants.RATE_ACTION);
        infoParams.put(ApiConstants.CONTENT_TYPE_KEY_RATE, contentTypeId);
        // The rating is rounded to a whole number: 3.5 is sent as "4" and 2.4 as "2".
        infoParams.put(ApiConstants.RATE_VALUE_KEY, "" + Math.round(rateValue.floatValue()));
        infoParams.put(ApiConstants.POST_ID_KEY_RATE, currentPost.getId());
        infoParams.put(ApiConstants.USER_ID_KEY_RATE, userPrefs.getId());

        String url = ApiConstants.API_URL;

        rateProgress.setVisibility(View.VISIBLE);
        cache.postSilently(url, infoParams, new ApiRequester.ApiResponseCallback() {
            @Override
            public void onSuccess(String responseText) {
                try {
                    rateProgress.setVisibility(View.GONE);
                    handleRatingResponse(responseText);
                } catch (Exception e) {

                }
            }

            @Override
            public void onError(String errorMessage) {
                rateProgress.setVisibility(View.GONE);
            }
        }, logTag);
    }

    //handle rating response.
    private void handleRatingResponse(String responseText) {
        // A reply with "data" turns rating off for this post. A result of -1 leaves the shown
        // rating; any other value replaces it.
        try {
            JSONObject responseObject = new JSONObject(responseText);
            if (responseObject.has("data")) {
                // Clearing canRate first matters: setRating below fires the bar's change listener,
                // which sends nothing while canRate is false.
                currentPost.setCanRate(false);
                int ratingCalcResult = responseObject.getInt("data");

                if (responseObject.getInt("data") != -1) {
                    currentPost.setRating("" + ratingCalcResult);

                    if (!currentPost.getRating().equalsIgnoreCase("")) {
                        ratingBar.setRating(Float.parseFloat(currentPost.getRating()));
                        ratingBar.setIsIndicator(!currentPost.canRate());
                    }
                }
            }
        } catch (Exception e) {

        }
    }

    //send comment
    private void sendComment() {
        // Along with the text, the user's id, name and avatar path from preferences are sent with
        // the comment.
        HashMap<String, String> infoParams = new HashMap<String, String>();
        infoParams.put(ApiConstants.LANGUAGE_KEY, userPrefs.getLanguage().equalsIgnoreCase(ApiConstants.ARABIC) ? ApiConstants.LANG_AR : ApiConstants.LANG_EN);
        infoParams.put(ApiConstants.ACTION_KEY, ApiConstants.COMMENT_ACTION);
        infoParams.put(ApiConstants.CONTENTTYPE_KEY_COMMENT, contentTypeId);
        infoParams.put(ApiConstants.POSTID_KEY_COMMENT, currentPost.getId());
        infoParams.put(ApiConstants.COMMENT_KEY_COMMENT, commentEdit.getText().toString());
        infoParams.put(ApiConstants.USERID_KEY_COMMENT, userPrefs.getId());
        infoParams.put(ApiConstants.USER_NAME_KEY_COMMENT, userPrefs.getName());
        infoParams.put(ApiConstants.AVATAR_KEY_COMMENT, userPrefs.getImagePath());

        String url = ApiConstants.API_URL;

        commentProgress.setVisibility(View.VISIBLE);
        //----------------------//
        cache.postWithHomeRefresh(url, infoParams, new ApiRequester.ApiResponseCallback() {
            @Override
            public void onSuccess(String responseText) {
                try {
                    commentProgress.setVisibility(View.GONE);
                    handleCommentAdded(responseText);
                } catch (Exception e) {

                }
            }

            @Override
            public void onError(String errorMessage) {
                commentProgress.setVisibility(View.GONE);
            }
        }, logTag);
    }

    //handle comment added response....
    private void handleCommentAdded(String responseText) {
        // The reply's own "url" prefix is held in a local that shadows the field, so the details
        // baseUrl is not changed by posting a comment.
        try {
            JSONObject responseObject = new JSONObject(responseText);
            String baseUrl = "";

            if (responseObject.has("url")) {
                baseUrl = responseObject.getString("url");
            }

            if (responseObject.has("data")) {
                CommentItem comment = new CommentItem();
                JSONObject commentObject = responseObject.getJSONObject("data");

                if (commentObject.has("comment"))
                    comment.setComment(commentObject.getString("comment"));

                if (commentObject.has("uname")) {
                    comment.setUserName(commentObject.getString("uname"));
                }

                if (commentObject.has("avatar")) {
                    comment.setAvatarUrl(baseUrl + commentObject.getString("avatar"));
                }

                if (commentObject.has("dcur")) {
                    comment.setDate(commentObject.getString("dcur"));
                }

                // The new comment goes to the top of the list, before the loaded pages.
                comments.add(0, comment);
            }

            // If this is the only comment, the list was empty and had no adapter yet, so
            // showComments builds one; otherwise the existing adapter is notified.
            if (comments.size() == 1) {
                showComments();
            } else {
                commentAdapter.notifyDataSetChanged();
            }

            //reset
            commentEdit.setText("");
            // The shown count is the size of the local list, loaded pages plus added comments, not
            // a server total.
            commentCountView.setText("( " + NumberFormatter.formatNumber(context, "" + comments.size()) + " )");
            isLoading = false;

            Toast.makeText(context, getResources().getString(R.string.comment_add_successfully), Toast.LENGTH_SHORT).show();
        } catch (Exception e) {

        }
    }

    //load comments from server
    private void loadComments() {
        // The page number is sent as the offset, so it must be set before this call; the scroll
        // listener and reloadComments do that.
        HashMap<String, String> infoParams = new HashMap<String, String>();
        infoParams.put(ApiConstants.LANGUAGE_KEY, userPrefs.getLanguage().equalsIgnoreCase(ApiConstants.ARABIC) ? ApiConstants.LANG_AR : ApiConstants.LANG_EN);
        infoParams.put(ApiConstants.ACTION_KEY, ApiConstants.COMMENTS_ACTION);
        infoParams.put(ApiConstants.CONTENTTYPE_KEY_COMMENTS, contentTypeId);
        infoParams.put(ApiConstants.OFFSET_KEY_COMMENTS, "" + pageNumber);
        infoParams.put(ApiConstants.POSTID_KEY_COMMENTS, currentPost.getId());

        String url = ApiConstants.API_URL;

        commentProgress.setVisibility(View.VISIBLE);
        cache.postSilently(url, infoParams, new ApiRequester.ApiResponseCallback() {
            @Override
            public void onSuccess(String responseText) {
                try {
                    commentProgress.setVisibility(View.GONE);
                    handleCommentsLoaded(responseText);
                } catch (Exception e) {

                }
            }

            @Override
            public void onError(String errorMessage) {
                // A failed request shows the empty state even when earlier pages are on screen.
                showNoComments();
                commentProgress.setVisibility(View.GONE);
            }
        }, logTag);
    }

    //clear the comments and load them again from the first page
    void reloadComments() {
        // Clears the input and all paging state and starts a new list. Page 0 makes
        // handleCommentsLoaded build a fresh adapter on this list, so the old adapter keeps the
        // old list until then.
        commentEdit.setText("");
        pageNumber = 0;
        isLoading = false;
        canLoadMore = false;
        comments = new ArrayList<>();
        loadComments();
    }

    //handle comments response and parse results
    private void handleCommentsLoaded(String responseText) {
        // Each comment in the "data" array is appended. An empty array adds nothing and leaves
        // canLoadMore false, which stops paging.
        try {
            JSONObject responseObject = new JSONObject(responseText);
            String url = "";

            if (responseObject.has("url"))
                url = responseObject.getString("url");

            if (responseObject.has("data")) {
                JSONArray commentsArray = responseObject.getJSONArray("data");

                for (int i = 0; i < commentsArray.length(); i++) {
                    // Set inside the loop so that only a page with at least one comment allows the
                    // next one.
                    canLoadMore = true;
                    CommentItem comment = new CommentItem();
                    JSONObject commentObject = commentsArray.getJSONObject(i);

                    if (commentObject.has("comment")) {
                        comment.setComment(commentObject.getString("comment"));
                    }

                    if (commentObject.has("uname")) {
                        comment.setUserName(commentObject.getString("uname"));
                    }

                    if (commentObject.has("avatar")) {
                        comment.setAvatarUrl(url + commentObject.getString("avatar"));
                    }

                    if (commentObject.has("date")) {
                        comment.setDate(commentObject.getString("date"));
                    }

                    comments.add(comment);
                }
            }

            // Page 0 builds the adapter, or shows the empty state when nothing came back; later
            // pages only notify the existing adapter.
            if (pageNumber == 0)
                showComments();
            else
                commentAdapter.notifyDataSetChanged();

            // Shows how many comments are loaded so far, not a server total.
            commentCountView.setText("( " + NumberFormatter.formatNumber(context, "" + comments.size()) + " )");

            isLoading = false;
        } catch (Exception e) {

        }
    }

    /**
     * Required by the slider's page-change interface, which setupSlider registers; page changes
     * need no handling here.
     */
    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    @Override
    public void onPageSelected(int i) {

    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    //setup comments
    void showComments() {
        // A new layout manager and adapter are built on every call, so the adapter always holds
        // the current comments list object.
        if (comments.size() > 0) {
            LinearLayoutManager commentsLayoutManager = new LinearLayoutManager(getRootView());
            commentsLayoutManager.setOrientation(RecyclerView.VERTICAL);

            // Fixed size tells the RecyclerView that content changes do not change its own size,
            // and nested scrolling is turned off for it.
            commentsRecycler.setHasFixedSize(true);
            commentsRecycler.setNestedScrollingEnabled(false);

            if (comments.size() > 0 & commentsRecycler != null) {
                commentAdapter = new CommentListAdapter(context, comments);
                commentsRecycler.setAdapter(commentAdapter);
            }

            commentsRecycler.setLayoutManager(commentsLayoutManager);
            showCommentList();
        } else {
            showNoComments();
        }
    }

    //show no comments layout
    void showNoComments() {
        noCommentText.setVisibility(View.VISIBLE);
        commentsRecycler.setVisibility(View.GONE);
    }

    //show comments list
    void showCommentList() {
        noCommentText.setVisibility(View.GONE);
        commentsRecycler.setVisibility(View.VISIBLE);
    }

    //toggle wishlist
    void toggleWishlist() {
        // Adds or removes the current post from the wishlist of its content type, based on the
        // locally stored list.
        HashMap<String, String> infoParams = new HashMap<String, String>();
        String toggleValue = "1", currentWishlist = "";

        //get current wishlist.
        switch (contentTypeId) {
            // contentTypeId picks which stored list to read. Any other value leaves the list
            // empty, so the request always adds.
            case "0": {
                currentWishlist = userPrefs.getWishListStore();
                break;
            }
            case "1": {
                currentWishlist = userPrefs.getWishListGames();
                break;
            }
            case "2": {
                currentWishlist = userPrefs.getWishListVideo();
                break;
            }
        }

        //1 check if item already in wishlist, if yes then we set toggle value = '0' //delete
        if (("|" + currentWishlist + "|").contains("|" + currentPost.getId() + "|")) {
            toggleValue = "0";
        }

        //2 add wishlist add request.
        infoParams.put(ApiConstants.LANGUAGE_KEY, userPrefs.getLanguage().equalsIgnoreCase(ApiConstants.ARABIC) ? ApiConstants.LANG_AR : ApiConstants.LANG_EN);
        infoParams.put(ApiConstants.ACTION_KEY, ApiConstants.WISHLIST_ACTION);
        infoParams.put(ApiConstants.CONTENT_TYPE_KEY_WISHLIST, contentTypeId);
        infoParams.put(ApiConstants.WISHLIST_VALUE_KEY, toggleValue);
        infoParams.put(ApiConstants.POST_ID_KEY_WISHLIST, currentPost.getId());
        infoParams.put(ApiConstants.USER_ID_KEY_WISHLIST, userPrefs.getId());

        String url = ApiConstants.API_URL;

        loveProgress.setVisibility(View.VISIBLE);

        // The toggle value is copied to a final local so the callback can tell the result screen
        // whether this was an add or a removal.
        final String action = toggleValue;
        cache.postSilently(url, infoParams, new ApiRequester.ApiResponseCallback() {
            @Override
            public void onSuccess(String responseText) {
                loveProgress.setVisibility(View.GONE);
                showWishlistResult(responseText, action);
            }

            @Override
            public void onError(String errorMessage) {
                loveProgress.setVisibility(View.GONE);
            }
        }, logTag);
    }

    //show wishlist result to user.
    private void showWishlistResult(String responseText, String toggleValue) {
        // The success screen opens whenever the reply has "data". Its message is the add text
        // unless the branch below or a removal request switches it.
        try {
            String successMessage = getResources().getString(R.string.wishlist_add_successfully);
            JSONObject responseObject = new JSONObject(responseText);

            //we got response from server
            if (responseObject.has("data")) {
                JSONObject dataObject = responseObject.getJSONObject("data");

                if (dataObject.has("wishlistcnt")) {
                    int wishlistCount = dataObject.getInt("wishlistcnt");

                    // A count of -1 is treated as a delete. After a removal request the returned
                    // list is stored as well, so the removed id leaves the stored wishlist and the
                    // next tap adds it again; a -1 to an add request leaves the stored wishlist as
                    // it was.
                    if (wishlistCount != -1 || toggleValue.equalsIgnoreCase("0")) {
                        if (dataObject.has("wishlist")) {
                            String wishlistIds = dataObject.getString("wishlist");
                            // The stored count is the number of pipe-separated ids the server
                            // returned. For example, "3|7|9" gives "3", and an empty list ("" or
                            // the server's "0") gives "0". The count is taken from the returned
                            // list, not from the local toggle, so it follows whatever the server
                            // now holds.
                            String wishlistCountString = wishlistIds.matches("0?") ? "0" : "" + wishlistIds.split("\\|").length;

                            switch (contentTypeId) {
                                case "0": {
                                    userPrefs.setWishListStore(wishlistIds);
                                    userPrefs.setWishListStoreCount(wishlistCountString);
                                    break;
                                }
                                case "1": {
                                    userPrefs.setWishListGames(wishlistIds);
                                    userPrefs.setWishListGamesCount(wishlistCountString);
                                    break;
                                }
                                case "2": {
                                    userPrefs.setWishListVideo(wishlistIds);
                                    userPrefs.setWishListVideoCount(wishlistCountString);
                                    break;
                                }
                            }
                        }
                    } else {
                        //wishlist delete.
                        successMessage = getResources().getString(R.string.wishlist_delete_successfully);
                    }
                }

                // A removal request always gets the delete message, whatever count the server
                // returned.
                if (toggleValue.equalsIgnoreCase("0")) {
                    successMessage = getResources().getString(R.string.wishlist_delete_successfully);
                }

                Intent wishlistIntent = new Intent(context, SuccessDialog.class);
                wishlistIntent.putExtra("text", successMessage);
                startScreen(wishlistIntent);
            }
        } catch (Exception e) {

        }
    }

    //report play to server
    void reportPlay() {
        // Fire-and-forget: both callbacks are empty, so the viewer opens whether or not this
        // report succeeds.
        HashMap<String, String> infoParams = new HashMap<String, String>();
        infoParams.put(ApiConstants.LANGUAGE_KEY, userPrefs.getLanguage().equalsIgnoreCase(ApiConstants.ARABIC) ? ApiConstants.LANG_AR : ApiConstants.LANG_EN);
        infoParams.put(ApiConstants.ACTION_KEY, ApiConstants.PLAY_ACTION);
        infoParams.put(ApiConstants.CONTENT_TYPE_KEY_PLAY, contentTypeId);
        infoParams.put(ApiConstants.POST_ID_KEY_PLAY, currentPost.getId());

        String url = ApiConstants.API_URL;

        cache.postSilently(url, infoParams, new ApiRequester.ApiResponseCallback() {
            @Override
            public void onSuccess(String responseText) {

            }

            @Override
            public void onError(String errorMessage) {

            }
        }, logTag);
    }

    //put all data into views
    private void populateDetails() {
        //games open an html page, videos open the mp4 file or the embed url
        playUrl = baseUrl + currentPost.getPath() + currentPost.getUnique() + ".html";
        // Videos replace the html page address. With no embed address, path "v/", unique "ab12"
        // and autoplay "1", the URL is baseUrl + "v/ab12.mp4?autoplay=1".
        if (contentTypeId.equalsIgnoreCase("2")) {
            String videoUrl;
            if (currentPost.getEmbed().equalsIgnoreCase("")) {
                videoUrl = baseUrl + currentPost.getPath() + currentPost.getUnique() + ".mp4?autoplay=" + currentPost.getAutoplay();
            } else {
                // Embed options turn '-' into '=' and ',' into '&'. "start-10,mute-1" with
                // autoplay "0" becomes "start=10&mute=1&autoplay=0" after the embed address and
                // '?'.
                String embedParams = currentPost.getEmbedOptions().replace('-', '=').replace(',', '&') + "&autoplay=" + currentPost.getAutoplay();
                videoUrl = currentPost.getEmbed() + "?" + embedParams;
            }
            playUrl = videoUrl;
        }

        likeCountView.setText(NumberFormatter.formatNumber(context, currentPost.getLikeCount()));
        desLikeCountView.setText(NumberFormatter.formatNumber(context, currentPost.getDislikeCount()));
        headerText.setText(currentPost.getTitle());
        viewCountView.setText(NumberFormatter.formatNumber(context, currentPost.getViews()));
        authorView.setText(currentPost.getAuthor());
        // The date text is handed to the formatter with the pattern it is expected to follow.
        dateView.setText(NumberFormatter.formatDate(context, currentPost.getDate(), "yyyy-MM-dd HH:mm:ss"));
        playCountView.setText(NumberFormatter.formatNumber(context, currentPost.getPlayCount()));

        // The description is converted from html to plain text and double spaces are removed. A
        // description that ends up empty hides the view; a later post with a description shows it
        // again.
        String description = Html.fromHtml(currentPost.getDescription()).toString().replace("  ", "");
        descriptionView.setText(description.trim());
        if (description.equalsIgnoreCase("")) {
            descriptionView.setVisibility(View.GONE);
        } else {
            descriptionView.setVisibility(View.VISIBLE);
        }

        //hide the features that are turned off
        if (!userPrefs.canLike()) {
            // These checks only hide views; nothing here shows them again, so a hidden feature
            // stays hidden for the life of the view.
            likeContainer.setVisibility(View.GONE);
        }
        if (!userPrefs.canShare()) {
            shareButton.setVisibility(View.GONE);
        }
        if (!userPrefs.canComment()) {
            commentEdit.setVisibility(View.GONE);
            sendCommentButton.setVisibility(View.GONE);
        }
        if (!userPrefs.canRate()) {
            ratingBar.setVisibility(View.GONE);
        }
        if (!userPrefs.canMyFavorites() && !userPrefs.canMyFavorites() && !userPrefs.canMyFavorites()) {
            loveFrame.setVisibility(View.GONE);
        }

        // Runs after the fields are filled because it reads the price and package ids from the
        // reply. Bar input is then enabled only if the server said the post can still be rated.
        updateAccessState();
        ratingBar.setIsIndicator(!currentPost.canRate());
    }

    //set content of slider
    void setupSlider(HashMap<String, String> sliders) {
        try {
            // Old slides are removed first so a new post does not add to the previous post's
            // slides. A failure while removing is ignored.
            slider.removeAllSliders();
        } catch (Exception e) {

        }
        //--------------------------//

        for (String key : sliders.keySet()) {
            //initialize slider view
            com.daimajia.slider.library.SliderTypes.TextSliderView textSliderView = new com.daimajia.slider.library.SliderTypes.TextSliderView(context);
            // The map key, the slide index as text, becomes the slide's description. Each slide
            // reports taps to onSliderClick.
            textSliderView
                    .description(key)
                    .image(sliders.get(key))
                    .setScaleType(com.daimajia.slider.library.SliderTypes.BaseSliderView.ScaleType.Fit)
                    .setOnSliderClickListener(this);
            //-----------------------//
            Picasso picasso = Picasso.with(context);
            picasso.load(sliders.get(key)).placeholder(R.drawable.logo_toyor_250).resize(50, 50);
            textSliderView.setPicasso(picasso);
            //-------------------------------//
            slider.addSlider(textSliderView);
        }

        // The page-change listener is added on every call.
        slider.addOnPageChangeListener(this);
    }

    //show no store games
    void showNoStoreGames() {
        // Only store content ("0") shows the "none found" text. For games and videos the whole
        // store-games section is hidden.
        if (contentTypeId.equalsIgnoreCase("0")) {
            noStoreGameText.setVisibility(View.VISIBLE);
            storeGameList.setVisibility(View.GONE);
            storeGameLayout.setVisibility(View.VISIBLE);
        } else {
            storeGameLayout.setVisibility(View.GONE);
        }
    }

    //show store games
    void showStoreGames() {
        storeGameLayout.setVisibility(View.VISIBLE);
        noStoreGameText.setVisibility(View.GONE);
        storeGameList.setVisibility(View.VISIBLE);
    }

    //show no related videos
    void showNoRelatedVideos() {
        // Unlike the store-games case, the related section's layout visibility is left as it is.
        noRelatedVideoText.setVisibility(View.VISIBLE);
        relatedVideoList.setVisibility(View.GONE);
    }

    //show related videos
    void showRelatedVideos() {
        relatedLayout.setVisibility(View.VISIBLE);
        noRelatedVideoText.setVisibility(View.GONE);
        relatedVideoList.setVisibility(View.VISIBLE);
    }

    //load store games that similar to current video
    private void bindStoreGames(JSONArray gamesArray) {
        // A new list is built on each call, so a row tap indexes the same data the adapter shows.
        try {
            storeGames = new ArrayList<>();

            for (int i = 0; i < gamesArray.length(); i++) {
                JSONObject gameObject = gamesArray.getJSONObject(i);
                MediaItem gameItem = new MediaItem();

                if (gameObject.has("id")) {
                    gameItem.setId(gameObject.getString("id"));
                }

                if (gameObject.has("cover")) {
                    gameItem.setImage(baseUrl + gameObject.getString("cover"));
                }

                if (gameObject.has("views")) {
                    gameItem.setPrice(gameObject.getString("views"));
                }

                if (gameObject.has("date")) {
                    gameItem.setDuration(gameObject.getString("date"));
                }

                if (gameObject.has("title")) {
                    gameItem.setThumbnail(gameObject.getString("title"));
                }

                if (gameObject.has("days")) {
                    gameItem.setDays(gameObject.getString("days"));
                }

                // Rows default to type "g", and a non-empty "play" value replaces it. A "v" row
                // opened later gets the video header and contentTypeId "2".
                gameItem.setContentType("g");

                if (gameObject.has("play")) {
                    if (!gameObject.getString("play").equalsIgnoreCase("")) {
                        gameItem.setContentType(gameObject.getString("play"));
                    }
                }

                if (gameObject.has("pk")) {
                    gameItem.setPackageIds(gameObject.getString("pk"));
                }

                // Store rows are marked free ("0") when listed; updateAccessState decides their
                // real access once their details arrive.
                gameItem.setAccessState("0");
                storeGames.add(gameItem);
            }

            if (storeGames.size() > 0) {
                storeGameAdapter = new PostAdapter(context, R.layout.store_game_row_item, storeGames);
                storeGameList.setAdapter(storeGameAdapter);
                showStoreGames();
            } else {
                showNoStoreGames();
            }
        } catch (Exception e) {

        }
    }

    //load related videos that similar to current video.
    private void bindRelatedVideos(JSONArray relatedArray) {
        try {
            relatedVideos = new ArrayList<>();

            for (int i = 0; i < relatedArray.length(); i++) {
                JSONObject relatedObject = relatedArray.getJSONObject(i);
                MediaItem relatedItem = new MediaItem();

                if (relatedObject.has("id")) {
                    relatedItem.setId(relatedObject.getString("id"));
                }

                if (relatedObject.has("cover")) {
                    relatedItem.setImage(baseUrl + relatedObject.getString("cover"));
                }

                if (relatedObject.has("views")) {
                    relatedItem.setPrice(relatedObject.getString("views"));
                }

                if (relatedObject.has("date")) {
                    relatedItem.setDuration(relatedObject.getString("date"));
                }

                if (relatedObject.has("title")) {
                    relatedItem.setThumbnail(relatedObject.getString("title"));
                }

                if (relatedObject.has("days")) {
                    relatedItem.setDays(relatedObject.getString("days"));
                }

                // Related rows default to type "s", which the row click handlers leave without a
                // header or contentTypeId change unless "play" gives another type.
                relatedItem.setContentType("s");

                if (relatedObject.has("play")) {
                    if (!relatedObject.getString("play").equalsIgnoreCase("")) {
                        relatedItem.setContentType(relatedObject.getString("play"));
                    }
                }

                if (relatedObject.has("pk")) {
                    relatedItem.setPackageIds(relatedObject.getString("pk"));
                }

                relatedVideos.add(relatedItem);
            }

            if (relatedVideos.size() > 0) {
                relatedVideoAdapter = new PostAdapter(context, R.layout.store_game_row_item, relatedVideos);
                relatedVideoList.setAdapter(relatedVideoAdapter);
                showRelatedVideos();
            } else {
                showNoRelatedVideos();
            }
        } catch (Exception e) {

        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Views must be found before readPostArgument uses them; listeners are added after the
        // requests start.
        super.onActivityCreated(savedInstanceState);
        findViews();
        readPostArgument();
        setListeners();
    }

    @Override
    public void onResume() {
        super.onResume();

        // The flag is cleared before the privilege check, so a user without the ad privilege also
        // uses it up.
        if (PostDetailsFragment.showAdOnResume) {
            PostDetailsFragment.showAdOnResume = false;

            if (userPrefs.isViewAdPrivilegeEnabled()) {
                loadInterstitialAd();
            }
        }
    }
}
