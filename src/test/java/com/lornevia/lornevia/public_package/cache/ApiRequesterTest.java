/*
 * Exercises ApiRequester against a local stub server that is started before each test and stopped
 * after it. Each test sends a login request through postWithDialog or postSilently and records
 * what reaches the shared callback. The callback writes into one-slot arrays, and the lambdas
 * given to runUntil poll those slots until a result arrives. The three tests cover an accepted
 * answer, a refused login that opens ErrorDialog, and a stopped server that shows the
 * no-connection toast.
 */
package com.lornevia.lornevia.public_package.cache;

import static com.lornevia.lornevia.AppTestSupport.runUntil;
import static com.lornevia.lornevia.AppTestSupport.startServer;
import static com.lornevia.lornevia.AppTestSupport.stopServer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.lornevia.lornevia.R;
import com.lornevia.lornevia.dialog.result.ErrorDialog;

import java.util.HashMap;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class ApiRequesterTest {

    private ApiServer server;
    private Activity activity;
    /**
     * One-element arrays give the anonymous callback and the runUntil lambdas a mutable holder
     * that both can reach through final fields. JUnit builds a new test instance for each method,
     * so every test starts with both slots empty.
     */
    private final String[] success = new String[1];
    private final String[] error = new String[1];
    private final ApiRequester.ApiResponseCallback callback = new ApiRequester.ApiResponseCallback() {
        @Override
        public void onSuccess(String response) {
            success[0] = response;
        }

        @Override
        public void onError(String message) {
            // A null message is stored as "(null)", so runUntil's non-null check still ends the
            // wait when an error carries no text.
            error[0] = message == null ? "(null)" : message;
        }
    };

    @Before
    public void setUp() throws Exception {
        server = startServer();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        stopServer(server);
    }

    /**
     * Builds the parameter map for a default-type login with an empty social id and a fixed device
     * id. Only the user name and password differ between tests.
     */
    private static HashMap<String, String> login(String user, String password) {
        HashMap<String, String> params = new HashMap<>();
        params.put(ApiConstants.LANGUAGE_KEY, ApiConstants.LANG_EN);
        params.put(ApiConstants.ACTION_KEY, ApiConstants.LOGIN);
        params.put(ApiConstants.LOGIN_TYPE, ApiConstants.DEFAULT_LOGIN_TYPE);
        params.put(ApiConstants.SOCIAL_MEDIA_ID, "");
        params.put(ApiConstants.USERNAME, user);
        params.put(ApiConstants.PASSWORD, password);
        params.put(ApiConstants.DEVICE_ID, "a1b2c3d4e5f60718");
        return params;
    }

    @Test
    public void aRequestReachesTheServerAndItsAnswerTheCallback() throws Exception {
        new ApiRequester(activity).postWithDialog(server.url(), login("sara", "sara1234"), callback, "test");
        // Waiting on either slot means a failure shows up in the assertion on error rather than as
        // a hang.
        runUntil(() -> success[0] != null || error[0] != null);
        assertNull(error[0]);
        assertEquals("Sara Ahmed", new JSONObject(success[0]).getJSONObject("data").getString("uname"));
    }

    @Test
    public void aRefusalCallsOnErrorAndShowsTheServersMessage() {
        new ApiRequester(activity).postWithDialog(server.url(), login("sara", "wrong"), callback, "test");
        runUntil(() -> error[0] != null);
        // The refusal reaches onError with an empty message, while the server's text goes to the
        // ErrorDialog's "text" extra checked below.
        assertEquals("", error[0]);
        assertNull(success[0]);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(ErrorDialog.class.getName(), started.getComponent().getClassName());
        assertTrue(started.getStringExtra("text").length() > 0);
    }

    @Test
    public void anUnreachableServerGivesTheNoConnectionToast() {
        // Stopping the server before the call makes the connection fail. postSilently must then
        // toast instead of starting an error screen, which the null next activity checks.
        server.stop();
        new ApiRequester(activity).postSilently(server.url(), login("sara", "sara1234"), callback, "test");
        runUntil(() -> error[0] != null);
        assertEquals(activity.getString(R.string.no_internet_connection), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
