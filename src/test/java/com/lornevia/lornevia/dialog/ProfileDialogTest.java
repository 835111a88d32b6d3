/*
 * Tests "My profile" reached from the profile menu. It checks the fields filled from the server,
 * the date picker limiting the birthday to yesterday, and the country dialog loaded from the
 * server and filtered by search. It also covers the avatar taken through a permission result and a
 * camera thumbnail, and a save the server keeps. Further cases are a cancelled permission or empty
 * picker result, a country name with a comma together with zero wishlist counts, and an empty name
 * that is refused. @Before logs in as sara and opens home, then the menu, then the profile; menu
 * and profile are kept in fields because results are returned to them.
 */
package com.lornevia.lornevia.dialog;

import static com.lornevia.lornevia.AppTestSupport.follow;
import static com.lornevia.lornevia.AppTestSupport.returnResult;
import static com.lornevia.lornevia.AppTestSupport.runUntil;
import static com.lornevia.lornevia.AppTestSupport.serverUser;
import static com.lornevia.lornevia.AppTestSupport.startHomeAs;
import static com.lornevia.lornevia.AppTestSupport.startServer;
import static com.lornevia.lornevia.AppTestSupport.stopServer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lornevia.lornevia.R;
import com.lornevia.lornevia.dialog.country.CountryDialog;
import com.lornevia.lornevia.dialog.date_and_time.pickers.MyDatePickerDialog;
import com.lornevia.lornevia.dialog.result.SuccessDialog;
import com.lornevia.lornevia.home.activity.HomeActivity;
import com.lornevia.lornevia.public_package.preferences.AppPreferences;

import java.util.Calendar;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.ApiServer;

/** "My profile" from the profile menu: the fields, the pickers, the avatar and the save (job 24). */
@RunWith(RobolectricTestRunner.class)
public class ProfileDialogTest {

    private ApiServer server;
    /**
     * Reassigned in the comma test, which logs in as admin and opens its own menu and profile.
     */
    private MyProfileDialog menu;
    private ProfileDialog profile;

    @Before
    public void openTheProfile() throws Exception {
        server = startServer();
        HomeActivity home = startHomeAs("sara", "sara1234");
        home.findViewById(R.id.imageViewUser).performClick();
        menu = follow(home, MyProfileDialog.class);
        menu.findViewById(R.id.linearLayoutMyProfile).performClick();
        profile = follow(menu, ProfileDialog.class);
    }

    @After
    public void stopTheServer() {
        stopServer(server);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void aSaveWithANewNameCountryBirthdayAndPictureIsKeptByTheServer() throws Exception {
        assertEquals("Sara Ahmed", text(profile, R.id.editTextName));
        // The birthday has no zero padding: year, month and day joined by "-".
        assertEquals("1995-4-12", text(profile, R.id.textViewBirthDay));
        // A country shows as name, " ( ", code and " ) ", with a trailing space.
        assertEquals("Egypt ( eg ) ", text(profile, R.id.textViewCountry));
        ((EditText) profile.findViewById(R.id.editTextName)).setText("Sara Ali");

        // the picker allows no date later than yesterday
        profile.findViewById(R.id.linearLayoutSelectBirthday).performClick();
        MyDatePickerDialog picker = follow(profile, MyDatePickerDialog.class);
        ((DatePicker) picker.findViewById(R.id.datePicker)).updateDate(2100, 0, 1);
        picker.findViewById(R.id.buttonConfirm).performClick();
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        // Builds the expected text the same way; Calendar months start at 0, so month index 2 and
        // day 5 of year Y give "Y-3-5".
        String birthday = yesterday.get(Calendar.YEAR) + "-" + (yesterday.get(Calendar.MONTH) + 1) + "-" + yesterday.get(Calendar.DAY_OF_MONTH);
        assertEquals(birthday, text(profile, R.id.textViewBirthDay));

        // the country list comes from the server and is searched by name
        profile.findViewById(R.id.linearLayoutSelectCountry).performClick();
        CountryDialog countries = follow(profile, CountryDialog.class);
        ListView list = countries.findViewById(R.id.listViewCountry);
        // The adapter is set only once the server's country list arrives.
        runUntil(() -> list.getAdapter() != null);
        ((EditText) countries.findViewById(R.id.editTextSearch)).setText("Saudi");
        assertEquals(1, list.getAdapter().getCount());
        // Builds the first row's view and clicks it, which chooses the country; returnResult then
        // hands that choice to the profile.
        list.getAdapter().getView(0, null, list).performClick();
        returnResult(profile, countries);
        assertEquals("Saudi Arabia ( sa ) ", text(profile, R.id.textViewCountry));

        // the picture: permission granted, then the camera's thumbnail comes back
        profile.onRequestPermissionsResult(1, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA},
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        Intent chooser = shadowOf(profile).getNextStartedActivity();
        // The result carries a 400 x 300 bitmap under "data", the shape of a camera thumbnail, and
        // the avatar label changes to the selected text.
        shadowOf(profile).receiveResult(chooser, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888)));
        assertEquals(profile.getString(R.string.avatar_is_selected), text(profile, R.id.textViewAvatar));

        profile.findViewById(R.id.buttonSave).performClick();
        SuccessDialog saved = follow(profile, SuccessDialog.class);
        assertEquals(saved.getString(R.string.profile_update_successfully), text(saved, R.id.textViewMessage));
        // The profile finishes after a successful save, and its result goes back to the menu.
        assertTrue(profile.isFinishing());
        returnResult(menu, profile);

        JSONObject kept = serverUser(server, "sara", "sara1234");
        assertEquals("Sara Ali", kept.getString("uname"));
        assertEquals("sa", kept.getString("shcountry"));
        assertEquals(birthday, kept.getString("birthday"));
        // The stored avatar path starts with sara's id, 102; the actual path is the failure
        // message.
        assertTrue(kept.getString("avatar"), kept.getString("avatar").startsWith("uploads/avatars/102-"));
    }

    @Test
    public void aCancelledPermissionRequestOrAnEmptyPickerResultLeavesTheAvatarAsItWas() {
        String avatar = text(profile, R.id.textViewAvatar);
        String[] permissions = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
        // An empty result array is a cancelled request: no picker is started.
        profile.onRequestPermissionsResult(1, permissions, new int[0]);
        assertNull(shadowOf(profile).getNextStartedActivity());

        profile.onRequestPermissionsResult(1, permissions, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        // RESULT_OK without any data leaves the avatar label as it was and the dialog open.
        shadowOf(profile).receiveResult(shadowOf(profile).getNextStartedActivity(), Activity.RESULT_OK, new Intent());
        assertEquals(avatar, text(profile, R.id.textViewAvatar));
        assertFalse(profile.isFinishing());
    }

    @Test
    public void aCountryWhoseNameHasACommaIsListedAndAnEmptyWishlistCountsNone() throws Exception {
        server.stop();
        // The server's data gets one more country whose name contains a comma; the list then has
        // nine entries including it.
        server = startServer(data -> data.getJSONArray("countries").put(new JSONObject()
                .put("code", "kr").put("name", "Korea, Republic of").put("name_ar", "كوريا")));
        HomeActivity home = startHomeAs("admin", "admin1234");
        home.findViewById(R.id.imageViewUser).performClick();
        menu = follow(home, MyProfileDialog.class);
        menu.findViewById(R.id.linearLayoutMyProfile).performClick();
        profile = follow(menu, ProfileDialog.class);

        profile.findViewById(R.id.linearLayoutSelectCountry).performClick();
        CountryDialog countries = follow(profile, CountryDialog.class);
        ListView list = countries.findViewById(R.id.listViewCountry);
        runUntil(() -> list.getAdapter() != null);
        assertEquals(9, list.getAdapter().getCount());
        ((EditText) countries.findViewById(R.id.editTextSearch)).setText("Korea");
        assertEquals(1, list.getAdapter().getCount());
        list.getAdapter().getView(0, null, list).performClick();
        returnResult(profile, countries);
        // The comma survives into the shown name, and the saved code is "kr".
        assertEquals("Korea, Republic of ( kr ) ", text(profile, R.id.textViewCountry));

        profile.findViewById(R.id.buttonSave).performClick();
        follow(profile, SuccessDialog.class);
        assertEquals("kr", serverUser(server, "admin", "admin1234").getString("shcountry"));
        AppPreferences preferences = new AppPreferences(profile);
        // The wishlist counts are stored as the string "0" for an account whose wishlists hold
        // nothing.
        assertEquals("0", preferences.getWishListStoreCount());
        assertEquals("0", preferences.getWishListGamesCount());
        assertEquals("0", preferences.getWishListVideoCount());
    }

    @Test
    public void anEmptyNameIsRefusedAndNothingIsSent() throws Exception {
        EditText name = profile.findViewById(R.id.editTextName);
        // A single space counts as an empty name: the field shows an error, no activity is started
        // and the server keeps the old name.
        name.setText(" ");
        profile.findViewById(R.id.buttonSave).performClick();
        assertNotNull(name.getError());
        assertNull(shadowOf(profile).getNextStartedActivity());
        assertEquals("Sara Ahmed", serverUser(server, "sara", "sara1234").getString("uname"));
    }
}
