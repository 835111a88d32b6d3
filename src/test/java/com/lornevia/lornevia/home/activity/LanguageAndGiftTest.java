/*
 * Robolectric tests that drive HomeActivity against a stub API server, which startTheServer
 * creates before each test and stopTheServer stops after it. The language tests pick a language
 * from the header's panel, which finishes the current home screen, and then carry on with the
 * HomeActivity that follow returns. They compare header text, typeface, arrow mirroring, drawer
 * direction and the server's grid titles in each language. A device configured for Arabic must
 * already store "Arabic" before any activity starts. The gift test logs a user in, types a wrong
 * code and then a good one, and reads the user's record back from the server to check what was
 * saved.
 */
package com.lornevia.lornevia.home.activity;

import static com.lornevia.lornevia.AppTestSupport.follow;
import static com.lornevia.lornevia.AppTestSupport.gridTitles;
import static com.lornevia.lornevia.AppTestSupport.runUntil;
import static com.lornevia.lornevia.AppTestSupport.serverUser;
import static com.lornevia.lornevia.AppTestSupport.startHome;
import static com.lornevia.lornevia.AppTestSupport.startHomeAs;
import static com.lornevia.lornevia.AppTestSupport.startServer;
import static com.lornevia.lornevia.AppTestSupport.stopServer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.util.Locale;

import com.lornevia.lornevia.R;
import com.lornevia.lornevia.dialog.result.ErrorDialog;
import com.lornevia.lornevia.dialog.result.SuccessDialog;
import com.lornevia.lornevia.public_package.preferences.AppPreferences;


import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import stubserver.ApiServer;

/** The English/Arabic switch and the first start's language (job 26), the gift code (job 27). */
@RunWith(RobolectricTestRunner.class)
public class LanguageAndGiftTest {

    /**
     * Each test gets its own instance, created in startTheServer and handed back to stopServer in
     * stopTheServer.
     */
    private ApiServer server;

    @Before
    public void startTheServer() throws Exception {
        server = startServer();
    }

    @After
    public void stopTheServer() {
        stopServer(server);
    }

    private static String header(Activity home) {
        // Reads the header title as it is displayed, so the assertions see the string resource the
        // current language selected.
        return ((TextView) home.findViewById(R.id.textViewHeaderTitle)).getText().toString();
    }

    private static String font(Activity home) {
        TextView title = home.findViewById(R.id.textViewHeaderTitle);
        // The Robolectric shadow reports the typeface's family name, which the assertions compare
        // to a font asset file name.
        return Shadows.shadowOf(title.getTypeface()).getFontDescription().getFamilyName();
    }

    // chooses a language in the header's panel; home restarts
    private static HomeActivity choose(HomeActivity home, int language) {
        home.findViewById(R.id.imageViewShowLanguageDialog).performClick();
        // Asserting that the panel is visible first proves the language row was reached through
        // the icon and not clicked while hidden.
        assertEquals(View.VISIBLE, home.findViewById(R.id.linearLayoutLanguage).getVisibility());
        home.findViewById(language).performClick();
        // The tapped language finishes this activity. The caller must keep using the HomeActivity
        // that follow returns, because the old instance's views no longer change.
        assertTrue(home.isFinishing());
        return follow(home, HomeActivity.class);
    }

    // the drawer opens on the language's side: openDrawer throws when no drawer sits there
    private static void assertDrawerOpensAt(HomeActivity home, int direction) {
        home.findViewById(R.id.linearLayoutMoreTab).performClick();
        // The drawer layout's direction must match the chosen language: right to left for Arabic,
        // left to right for English.
        assertEquals(direction, home.findViewById(R.id.homeShlideDrawerLayout).getLayoutDirection());
    }

    @Test
    public void switchingToArabicAndBackRestartsTheSamePageInThatLanguage() {
        HomeActivity home = startHome();
        // a guest has no gift: the icon does not open the panel
        home.findViewById(R.id.linearLayoutGift).performClick();
        assertEquals(View.GONE, home.findViewById(R.id.linearLayoutFreeGiftDialog).getVisibility());

        // The Stories tab asks the server for the grid, and runUntil polls until the English title
        // has been bound.
        home.findViewById(R.id.linearLayoutStores).performClick();
        // Gives the activity a separate name for the English phase; after the switch, only the
        // instances that choose returns are live.
        HomeActivity english = home;
        runUntil(() -> gridTitles(english).contains("The Lost Forest"));
        assertEquals("Stories", header(english));
        // Before any switch, the default locale is the test environment's US locale.
        assertEquals(Locale.US, Locale.getDefault());
        assertEquals("Questv1-Bold.otf", font(english));

        HomeActivity arabic = choose(home, R.id.frameLayoutArabicLanguage);
        // The choice is stored in the preferences, read here through the new activity.
        assertEquals("Arabic", new AppPreferences(arabic).getLanguage());
        // Waiting for the Arabic title shows the grid is requested again in Arabic after the
        // restart.
        runUntil(() -> gridTitles(arabic).contains("الغابة المفقودة"));
        // the app's own words come from values-ar
        assertEquals("القصص", header(arabic));
        assertEquals("NeoSansArabic.ttf", font(arabic));
        // The slide arrow is drawn unmirrored (scaleX 1) in Arabic and flipped (scaleX -1) once
        // English is back.
        assertEquals(1f, arabic.findViewById(R.id.imageViewArrawShowSlideHome).getScaleX(), 0f);
        assertDrawerOpensAt(arabic, View.LAYOUT_DIRECTION_RTL);

        HomeActivity back = choose(arabic, R.id.frameLayoutEnglishLanguage);
        runUntil(() -> gridTitles(back).contains("The Lost Forest"));
        assertEquals("Stories", header(back));
        assertEquals(-1f, back.findViewById(R.id.imageViewArrawShowSlideHome).getScaleX(), 0f);
        assertDrawerOpensAt(back, View.LAYOUT_DIRECTION_LTR);
    }

    @Test
    @Config(qualifiers = "ar")
    public void theFirstStartOnAnArabicDeviceChoosesArabic() {
        // The "ar" qualifier sets the device locale, so the stored language is already Arabic when
        // read from the application before any activity exists.
        assertEquals("Arabic", new AppPreferences(RuntimeEnvironment.getApplication()).getLanguage());
        HomeActivity home = startHome();
        home.findViewById(R.id.linearLayoutStores).performClick();
        runUntil(() -> gridTitles(home).contains("الغابة المفقودة"));
    }

    @Test
    public void aGiftCodeIsRefusedWhenWrongAndAddsItsPackageWhenGood() throws Exception {
        HomeActivity home = startHomeAs("sara", "sara1234");
        // For a logged-in user the gift icon carries an animation.
        assertNotNull(home.findViewById(R.id.imageViewGift).getAnimation());
        home.findViewById(R.id.linearLayoutGift).performClick();
        View panel = home.findViewById(R.id.linearLayoutFreeGiftDialog);
        assertEquals(View.VISIBLE, panel.getVisibility());
        EditText code = home.findViewById(R.id.editTextGift);

        // An unknown code makes the app start an ErrorDialog carrying the server's refusal
        // message.
        code.setText("NOPE");
        home.findViewById(R.id.buttonGetTheGift).performClick();
        ErrorDialog refused = follow(home, ErrorDialog.class);
        assertEquals("This gift code is not valid", ((TextView) refused.findViewById(R.id.textViewMessage)).getText().toString());

        // The same panel and field are still in use after the error dialog, so the good code is
        // typed into the same box.
        code.setText("WELCOME30");
        home.findViewById(R.id.buttonGetTheGift).performClick();
        SuccessDialog added = follow(home, SuccessDialog.class);
        assertEquals("Your gift was added: Video plus for 30 days", ((TextView) added.findViewById(R.id.textViewMessage)).getText().toString());
        // The server's record for the user now shows 30 days under p3 in pkgsdays, with isgift set
        // to "0".
        JSONObject sara = serverUser(server, "sara", "sara1234");
        assertEquals("30", sara.getJSONObject("pkgsdays").getString("p3"));
        assertEquals("0", sara.getString("isgift"));

        // Cancelling hides the panel again without leaving the home screen.
        home.findViewById(R.id.buttonCanselGift).performClick();
        assertEquals(View.GONE, panel.getVisibility());
    }
}
