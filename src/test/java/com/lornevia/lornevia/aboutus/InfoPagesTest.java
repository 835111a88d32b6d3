/*
 * Checks the about, terms, privacy and help pages opened from the header's panel: each link must
 * show its fragment, close the panel and point the shared WebView, with JavaScript on, at the
 * server's page for the current language, first in English and again after switching to Arabic. It
 * also checks the help tab, and that a user whose privileges hold only "play" sees all six panel
 * links hidden and stays on the home feed after tapping the help tab. The three parallel arrays
 * drive checkPages. Each test gets a fresh server in @Before; @After stops it and puts back the
 * default locale.
 */
package com.lornevia.lornevia.aboutus;

import static com.lornevia.lornevia.AppTestSupport.follow;
import static com.lornevia.lornevia.AppTestSupport.openFromPanel;
import static com.lornevia.lornevia.AppTestSupport.shownPage;
import static com.lornevia.lornevia.AppTestSupport.startHome;
import static com.lornevia.lornevia.AppTestSupport.startServer;
import static com.lornevia.lornevia.AppTestSupport.stopServer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;

import com.lornevia.lornevia.R;
import com.lornevia.lornevia.help.HelpFragment;
import com.lornevia.lornevia.home.activity.HomeActivity;
import com.lornevia.lornevia.home.feed.HomeFragment;
import com.lornevia.lornevia.privacy.PrivacyPolicyFragment;
import com.lornevia.lornevia.terms.TermsFragment;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.ApiServer;

// Job 16: the about, terms, privacy and help pages, reached from the header's language/menu panel.
@RunWith(RobolectricTestRunner.class)
public class InfoPagesTest {

    /**
     * LINKS, PAGES and NAMES are read at the same index: clicking LINKS[i] must show PAGES[i] and
     * load p=NAMES[i], so all three must keep the same length and order.
     */
    private static final int[] LINKS = {R.id.linearLayoutAboutUs, R.id.linearLayoutTerms,
            R.id.linearLayoutPrivacyPolicy, R.id.linearLayoutHelp};
    private static final Class<?>[] PAGES = {AboutUsFragment.class, TermsFragment.class,
            PrivacyPolicyFragment.class, HelpFragment.class};
    private static final String[] NAMES = {"about", "terms", "privacy", "help"};

    private ApiServer server;
    // the app sets the JVM's default locale with its language; later tests start from this one
    private final Locale locale = Locale.getDefault();

    @Before
    public void startTheServer() throws Exception {
        server = startServer();
    }

    @After
    public void stopTheServer() {
        stopServer(server);
        Locale.setDefault(locale);
    }

    private static String get(String url) throws Exception {
        // Reads the whole body as UTF-8, which the Arabic heading needs in order to compare;
        // try-with-resources closes the stream.
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    // Each page's WebView loads the server's page in the language asked for, and the server has it.
    private void checkPages(HomeActivity home, String lang, String about) throws Exception {
        for (int i = 0; i < LINKS.length; i++) {
            // openFromPanel returns the fragment now shown; its class must match exactly, so a
            // subclass fails.
            assertEquals(PAGES[i], openFromPanel(home, LINKS[i]).getClass());
            assertEquals(View.GONE, home.findViewById(R.id.linearLayoutLanguage).getVisibility());
            WebView webView = home.findViewById(R.id.webView);
            String url = shadowOf(webView).getLastLoadedUrl();
            // For i = 1 in English the expected address is server.url() + "page?_l=en&p=terms".
            assertEquals(server.url() + "page?_l=" + lang + "&p=" + NAMES[i], url);
            assertTrue(webView.getSettings().getJavaScriptEnabled());
            // Only the about page's body is fetched, and it must contain the heading passed in for
            // that language.
            if (i == 0)
                assertTrue(get(url).contains(about));
        }
    }

    @Test
    public void eachPageLoadsTheServersPageInEnglishThenInArabic() throws Exception {
        HomeActivity home = startHome();
        checkPages(home, "en", "About Lornevia");

        home.findViewById(R.id.frameLayoutArabicLanguage).performClick();
        // Choosing Arabic starts a new HomeActivity; the checks continue on that one, which opens
        // on the help page.
        HomeActivity arabic = follow(home, HomeActivity.class);
        assertTrue(shownPage(arabic) instanceof HelpFragment);
        checkPages(arabic, "ar", "عن لورنيفيا");
    }

    @Test
    public void theHelpTabOpensHelp() {
        HomeActivity home = startHome();
        home.findViewById(R.id.linearLayoutHelpTab).performClick();
        assertTrue(shownPage(home) instanceof HelpFragment);
    }

    @Test
    public void withoutTheirPrivilegesTheLinksAndTheHelpTabStayClosed() throws Exception {
        server.stop();
        // Restarts the server with its data edited first: the first entry of "users" gets a
        // privileges list holding only "play".
        server = startServer(data -> data.getJSONArray("users").getJSONObject(0).put("privileges", new JSONArray("[\"play\"]")));
        HomeActivity home = startHome();
        home.findViewById(R.id.imageViewShowLanguageDialog).performClick();
        int[] links = {R.id.linearLayoutAboutUs, R.id.linearLayoutTerms, R.id.linearLayoutPrivacyPolicy,
                R.id.linearLayoutHelp, R.id.linearLayoutContactUs, R.id.linearLayoutQuestion};
        // Covers six rows, two more than LINKS: contact and question must be hidden too.
        for (int link : links)
            assertEquals(View.GONE, home.findViewById(link).getVisibility());
        home.findViewById(R.id.linearLayoutHelpTab).performClick();
        // Without the privilege, tapping the tab leaves the home feed shown.
        assertTrue(shownPage(home) instanceof HomeFragment);
    }
}
