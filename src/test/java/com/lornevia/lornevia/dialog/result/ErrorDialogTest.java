/*
 * Checks ErrorDialog under Robolectric. Each test builds the activity from an Intent that carries
 * a "text" extra and, in one test, a "title" extra, then reads back the message and header views.
 * The first test also clicks the reload button and expects the activity to be finishing. The
 * second leaves out the title and expects the header to show the error string resource instead.
 */
package com.lornevia.lornevia.dialog.result;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.lornevia.lornevia.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ErrorDialogTest {

    /**
     * setup() takes the activity through create, start and resume, so its views exist before the
     * tests look them up.
     */
    private ErrorDialog open(Intent intent) {
        return Robolectric.buildActivity(ErrorDialog.class, intent).setup().get();
    }

    @Test
    public void showsTheGivenTextAndTitleAndClosesOnReload() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ErrorDialog.class)
                .putExtra("text", "wrong password").putExtra("title", "Login");
        ErrorDialog dialog = open(intent);
        assertEquals("wrong password", ((TextView) dialog.findViewById(R.id.textViewMessage)).getText().toString());
        assertEquals("Login", ((TextView) dialog.findViewById(R.id.textViewHeader)).getText().toString());
        // The reload button closes the dialog, and isFinishing turns true once finish has been
        // called.
        dialog.findViewById(R.id.buttonReload).performClick();
        assertTrue(dialog.isFinishing());
    }

    @Test
    public void withoutATitleShowsTheErrorTitle() {
        ErrorDialog dialog = open(new Intent(RuntimeEnvironment.getApplication(), ErrorDialog.class)
                .putExtra("text", "x"));
        // With no "title" extra the header falls back to the error string, so it is compared with
        // the resource rather than a literal.
        assertEquals(dialog.getString(R.string.error),
                ((TextView) dialog.findViewById(R.id.textViewHeader)).getText().toString());
    }
}
