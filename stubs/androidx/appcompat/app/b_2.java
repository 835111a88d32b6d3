// Adapter (thin, hands on to the real library): androidx.appcompat.app.ActionBarDrawerToggle (subclass).
package androidx.appcompat.app;

import android.app.Activity;
import android.view.MenuItem;

import androidx.drawerlayout.widget.DrawerLayout;

/**
 * Adapter for androidx.appcompat.app.ActionBarDrawerToggle under the name the code uses
 * (obfuscated as b, written b_2).
 */
public class b_2 extends ActionBarDrawerToggle {

    public b_2(Activity activity, DrawerLayout drawerLayout, int openDrawerContentDescRes, int closeDrawerContentDescRes) {
        super(activity, drawerLayout, openDrawerContentDescRes, closeDrawerContentDescRes);
    }

    // syncState()
    public void a() {
        syncState();
    }

    // onOptionsItemSelected(item)
    public boolean a(MenuItem item) {
        return onOptionsItemSelected(item);
    }
}
