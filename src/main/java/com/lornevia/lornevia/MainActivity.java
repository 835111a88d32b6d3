/*
 * Inflates the main layout when the activity is created, calling the superclass first so the
 * activity is set up before its content view is set.
 */
package com.lornevia.lornevia;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public class MainActivity extends AppCompatActivity {

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_main);

    TextView sampleText = findViewById(R.id.sample_text);
  }

}
