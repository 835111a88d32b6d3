/*
 * Opens the register page through the login dialog before each test, against the stub server, and
 * checks registering end to end. fill() types the text fields, picks a birthday and a country
 * through their dialogs, and chooses a gender. It takes only the confirmation password as an
 * argument, so one test can make it differ. A good form must create a user on the server, store it
 * in AppPreferences with empty wishlists and show the home feed. A mismatched confirmation must
 * set a field error and send no register call, and an empty avatar picker result must leave the
 * avatar text unchanged.
 */
package com.lornevia.lornevia.register;

import static com.lornevia.lornevia.AppTestSupport.follow;
import static com.lornevia.lornevia.AppTestSupport.returnResult;
import static com.lornevia.lornevia.AppTestSupport.runUntil;
import static com.lornevia.lornevia.AppTestSupport.serverUser;
import static com.lornevia.lornevia.AppTestSupport.shownPage;
import static com.lornevia.lornevia.AppTestSupport.startHome;
import static com.lornevia.lornevia.AppTestSupport.startServer;
import static com.lornevia.lornevia.AppTestSupport.stopServer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.lornevia.lornevia.R;
import com.lornevia.lornevia.dialog.LoginDialog;
import com.lornevia.lornevia.dialog.country.CountryDialog;
import com.lornevia.lornevia.dialog.date_and_time.pickers.MyDatePickerDialog;
import com.lornevia.lornevia.home.activity.HomeActivity;
import com.lornevia.lornevia.home.feed.HomeFragment;
import com.lornevia.lornevia.public_package.cache.ApiConstants;
import com.lornevia.lornevia.public_package.preferences.AppPreferences;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import stubserver.ApiServer;

// Job 20: register (page 1), reached from the login dialog's "register" link.
@RunWith(RobolectricTestRunner.class)
public class RegisterFragmentTest {

    private ApiServer server;
    private HomeActivity home;

    @Before
    public void openRegister() throws Exception {
        server = startServer();
        home = startHome();
        home.findViewById(R.id.imageViewUser).performClick();
        LoginDialog login = follow(home, LoginDialog.class);
        login.findViewById(R.id.textViewRegister).performClick();
        returnResult(home, login);
        // Once the register link's result is returned to home, the register page must be the page
        // shown.
        assertTrue(shownPage(home) instanceof RegisterFragment);
    }

    @After
    public void stopTheServer() {
        stopServer(server);
    }

    private void type(int id, String text) {
        ((EditText) home.findViewById(id)).setText(text);
    }

    private String text(int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }

    private void fill(String confirm) {
        type(R.id.editTextName, "Lina Kamal");
        type(R.id.editTextEmail, "lina@example.com");
        type(R.id.editTextUserLogin, "lina");
        type(R.id.editTextPassword, "lina5678");
        type(R.id.editTextConfirmPassword, confirm);

        home.findViewById(R.id.linearLayoutSelectBirthday).performClick();
        MyDatePickerDialog date = follow(home, MyDatePickerDialog.class);
        ((DatePicker) date.findViewById(R.id.datePicker)).updateDate(2012, 4, 6);
        // DatePicker months count from zero, so month 4 set above appears as 5 in the birthday
        // text, with no zero padding.
        date.findViewById(R.id.buttonConfirm).performClick();
        assertEquals("2012-5-6", text(R.id.textViewBirthDay));

        home.findViewById(R.id.linearLayoutSelectCountry).performClick();
        CountryDialog countries = follow(home, CountryDialog.class);
        ListView list = countries.findViewById(R.id.listViewCountry);
        // The country list fills later, so the test waits for its adapter before filtering.
        runUntil(() -> list.getAdapter() != null);
        ((EditText) countries.findViewById(R.id.editTextSearch)).setText("jord");
        // Typing "jord" into the dialog's search leaves exactly one country, which the next line
        // picks.
        assertEquals(1, list.getAdapter().getCount());
        list.getAdapter().getView(0, null, list).performClick();
        // returnResult passes the chosen country back to home, which writes its name and code into
        // the country text.
        returnResult(home, countries);
        assertEquals("Jordan ( jo ) ", text(R.id.textViewCountry));

        ((Spinner) home.findViewById(R.id.spinnerGender)).setSelection(1);
    }

    @Test
    public void aGoodFormCreatesTheUserStoresItAndGoesHome() throws Exception {
        fill("lina5678");
        home.findViewById(R.id.buttonRegister).performClick();
        runUntil(() -> shownPage(home) instanceof HomeFragment);
        AppPreferences preferences = new AppPreferences(home);
        assertEquals("Lina Kamal", preferences.getName());
        assertTrue(preferences.isLoggedIn());
        // the new user's wishlists are empty
        assertEquals("0", preferences.getWishListStoreCount());
        assertEquals("0", preferences.getWishListGamesCount());
        assertEquals("0", preferences.getWishListVideoCount());

        // Fetches the record the server holds for these credentials, whose id must equal the id
        // stored locally.
        JSONObject user = serverUser(server, "lina", "lina5678");
        assertEquals(preferences.getId(), user.getString("id"));
        assertEquals("lina@example.com", user.getString("email"));
        assertEquals("2012-5-6", user.getString("birthday"));
        // Spinner position 1, chosen in fill, reaches the server as Female.
        assertEquals("Female", user.getString("gender"));
        // The server keeps the country code from the picker, not the country name.
        assertEquals("jo", user.getString("shcountry"));
    }

    @Test
    public void anEmptyPickerResultLeavesTheAvatarUnset() {
        String avatar = text(R.id.textViewAvatar);
        home.findViewById(R.id.linearSelectAvater).performClick();
        // Clicking the avatar asks for permissions. Answering the request with two grants lets the
        // fragment go on to start the picker.
        ShadowActivity.PermissionsRequest request = shadowOf(home).getLastRequestedPermission();
        home.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        // An OK result with an empty Intent carries no picture, so the avatar text must not
        // change.
        shadowOf(home).receiveResult(shadowOf(home).getNextStartedActivity(), Activity.RESULT_OK, new Intent());
        assertEquals(avatar, text(R.id.textViewAvatar));
    }

    @Test
    public void aConfirmationThatDiffersIsRefused() {
        fill("lina0000");
        home.findViewById(R.id.buttonRegister).performClick();
        assertNotNull(((EditText) home.findViewById(R.id.editTextConfirmPassword)).getError());
        // Counts the server calls whose action is register. Zero shows the mismatch is caught
        // before any request is sent.
        assertEquals(0, server.calls().stream().filter(call -> ApiConstants.ACTION_REGISTER.equals(call.get(ApiConstants.KEY_ACTION))).count());
    }
}
