/*
 * Activity styled as a portrait dialog on a transparent window that shows an error title and
 * message passed in its starting Intent. It closes when its button is pressed. onCreate configures
 * the window, binds the views, fills them from the extras and then attaches the listener, and each
 * step uses fields an earlier one assigns.
 */
package com.lornevia.lornevia.dialog.result;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lornevia.lornevia.R;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

public class ErrorDialog extends Activity {
    TextView messageView, titleView;
    Button reloadButton;
    LinearLayout backgroundLayout;
    FrameLayout dialogFrame;

    String text = "", title = "";

    void initViews() {
        messageView = findViewById(R.id.textViewMessage);
        titleView = findViewById(R.id.textViewHeader);
        reloadButton = findViewById(R.id.buttonReload);
        backgroundLayout = findViewById(R.id.linearBackgroundDialog);
        dialogFrame = findViewById(R.id.frameLayoutDialog);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    void setListeners() {
        reloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The reload button only finishes this activity; nothing is reloaded here.
                finish();
            }
        });
    }

    void setupContent() {
        // The localized error string is set before the extras are read, so it stays as the title
        // when no "title" extra is given; a missing "text" extra leaves the message at its empty
        // default.
        title = getResources().getString(R.string.error);
        Intent intent = getIntent();
        if (intent.hasExtra("text"))
            text = intent.getStringExtra("text");
        if (intent.hasExtra("title"))
            title = intent.getStringExtra("title");
        titleView.setText(title);
        messageView.setText(text);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.error_dialog);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // The transparent window background leaves only the layout's own views visible as the
        // dialog.
        getWindow().setBackgroundDrawable(new ColorDrawable(getResources().
                getColor(R.color.transparent_color)));
        getWindow().getAttributes().windowAnimations = R.style.dialog_animation;
        // initViews must come before setupContent and setListeners, which both use the bound
        // views.
        initViews();
        setupContent();
        setListeners();
    }
}
