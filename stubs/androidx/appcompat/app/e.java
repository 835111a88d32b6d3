// Adapter (thin, hands on to the real library): androidx.appcompat.app.AppCompatActivity (subclass; k() = getSupportFragmentManager()).
package androidx.appcompat.app;

import androidx.e.a.i;

/**
 * Adapter for androidx.appcompat.app.AppCompatActivity under the name the code uses. The app's
 * BaseActivity extends it, so HomeActivity is one.
 */
public class e extends AppCompatActivity {

    // getSupportFragmentManager(), wrapped for the code's androidx.e.a.i.
    public i k() {
        return new i(getSupportFragmentManager());
    }
}
