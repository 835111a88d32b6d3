/*
 * Shows a profile menu over a transparent window and reports the user's choice back to the
 * activity that started it. onCreate inflates the layout, then initViews finds the views and opens
 * AppPreferences, setListeners wires each menu row, and bindProfile fills the picture, name and
 * counters from stored preferences; each step needs the one before it. Content rows finish at once
 * with result code 4 and a loadSelector extra, while the logout, profile and password rows open
 * further dialogs. onActivityResult relays a completed logout to the caller and reloads the
 * picture when a child returns result code 5.
 */
package com.lornevia.lornevia.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.lornevia.lornevia.R;
import com.lornevia.lornevia.public_package.preferences.AppPreferences;
import com.lornevia.lornevia.public_package.format.NumberFormatter;

import de.hdodenhof.circleimageview.CircleImageView;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

public class MyProfileDialog extends Activity {

    Context context;
    LinearLayout logoutLayout, rootLayout, wishlistLayout, subscriptionLayout, videoLayout, gameLayout, storeLayout, changePasswordLayout, myProfileLayout;
    CircleImageView profileImage;
    TextView profileName, storeCount, gameCount, videoCount, wishlistCount, subscriptionCount;
    private AppPreferences session;

    int resultCodeRefresh = 2;
    /**
     * This value is used both as the request code for LogoutDialog and as the result code checked
     * on return. LogoutDialog sets 1 after a successful logout, so the two agree.
     */
    int resultCodeLogout = 1;
    /**
     * Every content row finishes with resultCodeSelect, so callers can tell the rows apart only by
     * the loadSelector extra. requestCodeProfile is the request code that starts ProfileDialog.
     */
    int resultCodeSelect = 4, requestCodeProfile = 5;

    private void initViews() {
        context = MyProfileDialog.this;
        session = new AppPreferences(context);
        logoutLayout = findViewById(R.id.linearLayoutLogout);
        rootLayout = findViewById(R.id.linearLayoutRoot);
        profileImage = findViewById(R.id.imageViewProfileUser_);
        profileName = findViewById(R.id.textViewProfileUser);

        wishlistLayout = findViewById(R.id.linearLayoutMyWishlist);
        subscriptionLayout = findViewById(R.id.linearLayoutMySubscription);
        videoLayout = findViewById(R.id.linearLayoutMyVideo);
        gameLayout = findViewById(R.id.linearLayoutMyGame);
        storeLayout = findViewById(R.id.linearLayoutMyStore);
        changePasswordLayout = findViewById(R.id.linearLayoutChangeMyPassword);
        myProfileLayout = findViewById(R.id.linearLayoutMyProfile);

        storeCount = findViewById(R.id.textViewMyStoreNumber);
        gameCount = findViewById(R.id.textViewMyGameNumber);
        videoCount = findViewById(R.id.textViewMyVideoNumber);
        wishlistCount = findViewById(R.id.textViewMyWishlistNumber);
        subscriptionCount = findViewById(R.id.textViewMySubscriptionNumber);
    }

    private void setListeners() {
        logoutLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intentLogout = new Intent(context, LogoutDialog.class);
                // If LogoutDialog is cancelled it sets no result, so Android delivers
                // RESULT_CANCELED (0). That code matches neither branch in onActivityResult, so
                // this menu stays open.
                startActivityForResult(intentLogout, resultCodeLogout);
            }
        });
        wishlistLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent resultData = new Intent();
                // The store, game, video, subscription and wishlist rows differ only in the
                // loadSelector value, 11 through 15 in that order, that travels back with the
                // shared result code.
                resultData.putExtra("loadSelector", 15);
                setResult(resultCodeSelect, resultData);
                finish();
            }
        });
        subscriptionLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent resultData = new Intent();
                resultData.putExtra("loadSelector", 14);
                setResult(resultCodeSelect, resultData);
                finish();
            }
        });
        videoLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent resultData = new Intent();
                resultData.putExtra("loadSelector", 13);
                setResult(resultCodeSelect, resultData);
                finish();
            }
        });
        gameLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent resultData = new Intent();
                resultData.putExtra("loadSelector", 12);
                setResult(resultCodeSelect, resultData);
                finish();
            }
        });
        storeLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent resultData = new Intent();
                resultData.putExtra("loadSelector", 11);
                setResult(resultCodeSelect, resultData);
                finish();
            }
        });
        myProfileLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent profileIntent = new Intent(context, ProfileDialog.class);
                startActivityForResult(profileIntent, requestCodeProfile);
            }
        });
        changePasswordLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent passwordIntent = new Intent(context, ChangePasswordDialog.class);
                // The password dialog is started without a request code, so nothing from it comes
                // back through onActivityResult.
                startActivity(passwordIntent);
            }
        });
    }

    private void bindProfile() {
        try {
            // The image address is the stored image base url followed directly by the image path.
            // icon_boy is supplied as the fallback
            // drawable. A failure here does not stop the text bindings below.
            Picasso.with(context).load(session.getImageUrl() + session.getImagePath()).placeholder(R.drawable.icon_boy).error(R.drawable.icon_boy).into(profileImage);
        } catch (Exception e) {
        }
        // All text bindings share one catch, so an exception in any step skips every step after
        // it; a failing name lookup, for example, leaves every counter below it unset.
        try {
            profileName.setText(session.getName());
            // An empty stored count hides its number view, and any other value is shown through
            // NumberFormatter.formatNumber. The same rule repeats for each of the five counters.
            if (!session.getMyGameCount().equalsIgnoreCase(""))
                gameCount.setText(NumberFormatter.formatNumber(context, session.getMyGameCount()));
            else
                gameCount.setVisibility(View.GONE);
            if (!session.getMyStoreCount().equalsIgnoreCase(""))
                storeCount.setText(NumberFormatter.formatNumber(context, session.getMyStoreCount()));
            else
                storeCount.setVisibility(View.GONE);
            if (!session.getMyVideoCount().equalsIgnoreCase(""))
                videoCount.setText(NumberFormatter.formatNumber(context, session.getMyVideoCount()));
            else
                videoCount.setVisibility(View.GONE);
            if (!session.getMyWishlistCount().equalsIgnoreCase(""))
                wishlistCount.setText(NumberFormatter.formatNumber(context, session.getMyWishlistCount()));
            else
                wishlistCount.setVisibility(View.GONE);
            if (!session.getMySubscriptionCount().equalsIgnoreCase(""))
                subscriptionCount.setText(NumberFormatter.formatNumber(context, session.getMySubscriptionCount()));
            else
                subscriptionCount.setVisibility(View.GONE);
            // When canMyFavorites is false the whole wishlist row is hidden, so its selector value
            // 15 cannot be returned.
            if (!session.canMyFavorites()) {
                wishlistLayout.setVisibility(View.GONE);
            }
        } catch (Exception e) {
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // ViewPump wraps the base context so it can intercept view inflation for this activity.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // a logout passes its result on to the caller, a profile change reloads the picture
        if (resultCode == resultCodeLogout) {
            // Passing the same code 1 on lets the caller react to the logout just as this dialog
            // did. Finishing then closes the menu.
            setResult(resultCodeLogout);
            finish();
        } else if (resultCode == requestCodeProfile) {
            try {
                // The image address is read again from preferences, so a picture changed in the
                // meantime is loaded. Any exception thrown here is ignored.
                Picasso.with(context).load(session.getImageUrl() + session.getImagePath()).placeholder(R.drawable.icon_boy).error(R.drawable.icon_boy).into(profileImage);
            } catch (Exception e) {
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_profile_dialog);
        // The transparent background leaves only the layout's own panels visible over the previous
        // screen.
        getWindow().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.transparent_color)));
        initViews();
        setListeners();
        // bindProfile runs last because it writes into views that initViews must have found first.
        bindProfile();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }
}
