/*
 * Activity styled as a portrait dialog on a transparent window that shows the message from its
 * starting Intent's "text" extra and closes when its single button is pressed. onCreate configures
 * the window, then binds the views, fills in the message and attaches the listener. Each of these
 * steps uses what the step before it assigned.
 */
package com.lornevia.lornevia.dialog.result;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lornevia.lornevia.R;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

public class SuccessDialog extends Activity {
    TextView messageView;
    Button cancelButton;
    FrameLayout dialogFrame;

    String text = "";

    void initViews() {
        messageView = findViewById(R.id.textViewMessage);
        cancelButton = findViewById(R.id.buttonCancle);
        dialogFrame = findViewById(R.id.frameLayoutDialog);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    void setListeners() {
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    void setupContent() {
        // No default is kept here: without a "text" extra, getStringExtra returns null and the
        // view is given that.
        text = getIntent().getStringExtra("text");
        messageView.setText(text);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.success_dialog);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        getWindow().setBackgroundDrawable(new ColorDrawable(getResources().
                getColor(R.color.transparent_color)));
        getWindow().getAttributes().windowAnimations = R.style.dialog_animation;
        // Views are bound before setupContent and setListeners, which dereference them.
        initViews();
        setupContent();
        setListeners();
    }
}
