/*
 * Shares one post through Facebook, Twitter, Google Plus, mail or a QR image, from an activity
 * drawn as a dialog on a transparent window. onCreate inflates the layout and then must call
 * initViews before setupShareButtons and loadPostFromIntent, because both read the view fields it
 * fills. The post field is shared by the button listeners and the network callback. Listeners read
 * it when clicked, and the callback reads it when the reply arrives. The QR image is loaded at
 * once when the post already has a path. Otherwise the path is fetched first, then the image is
 * loaded.
 */
package com.lornevia.lornevia.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.squareup.picasso.Picasso;
import com.lornevia.lornevia.R;
import com.lornevia.lornevia.public_package.cache.ApiConstants;
import com.lornevia.lornevia.public_package.cache.ApiRequester;
import com.lornevia.lornevia.public_package.format.NumberFormatter;
import com.lornevia.lornevia.public_package.models.MediaItem;
import com.lornevia.lornevia.public_package.preferences.AppPreferences;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Activity styled as a dialog that shares one MediaItem passed in the "postObject" extra; the
 * share link comes from getShortLink() and the QR image path from getQrImagePath().
 */
public class ShareDialog extends Activity {

    Context context;
    AppPreferences prefs;

    ApiRequester apiClient;
    String tag="ShareDialog";

    ImageView qrImageView,facebookButton,
            twitterButton,googlePlusButton,mailButton;

    EditText linkEditText;

    ProgressBar qrProgressBar;

    /**
     * Stays null when the intent has no "postObject" extra; the share listeners read it only when
     * a button is clicked.
     */
    MediaItem post=null;

    /**
     * Must run after setContentView, since findViewById searches the inflated share_dialog layout;
     * it also sets context to this activity for the helpers and Picasso.
     */
    private void initViews(){
        context=this;
        prefs=new AppPreferences(context);
        apiClient=new ApiRequester(context);

        //link views
        qrImageView=findViewById(R.id.imageViewShareUsingQr);
        facebookButton=findViewById(R.id.imageViewFacebook);
        twitterButton=findViewById(R.id.imageViewTwitter);
        googlePlusButton=findViewById(R.id.imageViewGooglePlus);
        mailButton=findViewById(R.id.imageViewSendMail);
        qrProgressBar=findViewById(R.id.progressBarQrLoading);
        linkEditText=findViewById(R.id.editTextShareLink);
    }

    /**
     * Each URL is built when the button is clicked, from whatever post holds then, with the short
     * link appended as is; for a short link "abc" Twitter gets
     * "...tweet?tw_p=tweetbutton&url=abc".
     */
    private void setupShareButtons(){

        facebookButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NumberFormatter.openUrl(context,
                        "https://www.facebook.com/sharer/sharer.php?u="+post.getShortLink());
            }
        });

        twitterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NumberFormatter.openUrl(context,
                        "https://twitter.com/intent/tweet?tw_p=tweetbutton&url="+post.getShortLink());
            }
        });

        googlePlusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NumberFormatter.openUrl(context,
                        "https://plus.google.com/share?url="+post.getShortLink());
            }
        });

        mailButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NumberFormatter.shareByMail(context,post.getTitle(),
                        post.getShortLink());
            }
        });
    }

    private void loadPostFromIntent(){
        // Without the extra nothing is loaded: the link field stays empty and the QR view keeps
        // its layout state.
        if(getIntent().hasExtra("postObject")){
            post=getIntent().getParcelableExtra("postObject");
            linkEditText.setText(post.getShortLink());
            // An empty path means the QR image has not been generated yet, so it is requested
            // from the server first.
            if(!post.getQrImagePath().equalsIgnoreCase("")){
                loadQrImage();
            }else {
                fetchQrImagePath();
            }
        }
    }

    /**
     * Asks the server for the QR image path of this post and stores it in post.qrImagePath before
     * loading it.
     */
    private void fetchQrImagePath(){
        HashMap<String,String> params=new HashMap<>();
        // A language preference equal to ApiConstants.ARABIC, ignoring case, sends LANG_AR; any
        // other value sends LANG_EN.
        params.put(ApiConstants.LANGUAGE_KEY,(prefs.getLanguage().equalsIgnoreCase(
                ApiConstants.ARABIC)) ? ApiConstants.LANG_AR:ApiConstants.LANG_EN);
        params.put(ApiConstants.TYPE_KEY,ApiConstants.SHARE_TYPE);
        params.put(ApiConstants.SEASON_KEY,post.getShortLink());
        params.put(ApiConstants.QUALITY_KEY,post.getContentType());
        params.put(ApiConstants.NAME_KEY,post.getId());

        String url= ApiConstants.SHARE_URL;
        // The spinner is shown before the request; each path through both callbacks hides it
        // again.
        qrProgressBar.setVisibility(View.VISIBLE);
        apiClient.postSilently(url, params, new ApiRequester.ApiResponseCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    qrProgressBar.setVisibility(View.GONE);
                    JSONObject json=new JSONObject(response);
                    // A reply without "data" leaves the path empty and shows no image, but the
                    // spinner is still hidden.
                    if(json.has("data")){
                        post.setQrImagePath(json.getString("data"));
                        loadQrImage();
                    }
                }catch (Exception e){
                    // Reached when the reply is not valid JSON or "data" cannot be read as a
                    // string; the empty QR area is hidden.
                    qrImageView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onError(String response) {
                // On a failed request only the link field and share buttons stay visible.
                qrImageView.setVisibility(View.GONE);
                qrProgressBar.setVisibility(View.GONE);
            }
        },tag);

    }

    /**
     * Builds the image URL as the stored image base plus the QR image path; failures are swallowed
     * so the dialog stays usable.
     */
    void loadQrImage(){
        try {
            // Made visible before loading, so the placeholder shows while Picasso fetches; no
            // separator is inserted, so image base "img/" and path "qr1.png" load "img/qr1.png".
            qrImageView.setVisibility(View.VISIBLE);
            Picasso.with(context)
                    .load(prefs.getImageUrl() + "" + post.getQrImagePath())
                    .placeholder(R.drawable.logo_toyor_250)
                    .error(R.drawable.icon_boy)
                    .into(qrImageView);
        }catch (Exception e){

        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context routes this activity's layout inflation through ViewPump.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.share_dialog);

        // A transparent window background lets only the layout's own shapes show, so the activity
        // looks like a floating dialog.
        getWindow().setBackgroundDrawable(new ColorDrawable(
                getResources().getColor(R.color.transparent_color)));
        initViews();
        setupShareButtons();
        loadPostFromIntent();
    }

    /**
     * Nothing extra is saved; on recreation onCreate re-reads the post from the intent, so a QR
     * path fetched earlier is requested again.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }
}
