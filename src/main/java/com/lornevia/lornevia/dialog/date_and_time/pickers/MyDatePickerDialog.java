/*
 * Activity shown as a dialog where the user picks a date no later than one day before now.
 * Confirming writes the date as year-month-day text into the static dateView and closes;
 * cancelling only closes. onCreate sets the layout, binds the views, attaches the listeners and
 * then configures the picker. That order matters because each later step reads fields an earlier
 * one assigns. The picker's month column is relabelled with two-digit numbers by reflection on
 * DatePicker's private fields.
 */
package com.lornevia.lornevia.dialog.date_and_time.pickers;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;

import com.lornevia.lornevia.R;
import com.lornevia.lornevia.public_package.fonts.FontUtils;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Activity used as a date dialog. The chosen date is written into the static dateView, so that
 * view must be assigned before this activity starts; it is let go when this activity finishes.
 */
public class MyDatePickerDialog extends Activity {

    /**
     * Set to this activity in initViews and used for the header font in setupDatePicker, so
     * initViews must run first.
     */
    Context context;
    Button buttonConfirm, buttonCancel;
    DatePicker datePicker;
    TextView headerText;
    public static TextView dateView;

    String date = "";

    private void initViews() {

        buttonConfirm = findViewById(R.id.buttonConfirm);
        buttonCancel = findViewById(R.id.buttonCancel);
        datePicker = findViewById(R.id.datePicker);
        headerText = findViewById(R.id.textViewHeader);
        context = this;
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context routes this activity's view inflation through ViewPump's
        // interceptors.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    private void setListeners() {
        buttonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }

        });
        buttonConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // DatePicker months are zero-based, so one is added, and no zero padding is
                // applied: month index 2 and day 5 make the text end in "-3-5".
                dateView.setText(datePicker.getYear() + "-" + (datePicker.getMonth() + 1)
                        + "-" + datePicker.getDayOfMonth());
                finish();
            }
        });
    }

    private void setupDatePicker() {
        getWindow().setSoftInputMode(WindowManager.LayoutParams.
                SOFT_INPUT_STATE_HIDDEN);

        // limit date to 1 day before current date
        datePicker.setMaxDate(System.currentTimeMillis() - 24 * 60 * 60 * 1000); // -24H

        FontUtils.applyFont(context, headerText);

        if (Build.VERSION.SDK_INT <= 21)
            datePicker.setBackgroundColor(getResources().getColor(R.color.colorPrimary));

        // Looks for the month spinner among DatePicker's declared fields and gives its
        // setDisplayedValues twelve labels, one per month index from 0 to 11. An exception on a
        // field is printed and the loop moves on to the next field, so if no field has that name
        // the default month labels stay.
        java.lang.reflect.Field[] datePickerFields = DatePicker.class.getDeclaredFields();
        for (Field datePickerField : datePickerFields) {

            try {
                datePickerField.setAccessible(true);

                if (TextUtils.equals(datePickerField.getName(), "mMonthSpinner")) {
                    Object monthSpinner;
                    monthSpinner = datePickerField.get(datePicker);

                    Method setDisplayedValuesMethod = datePickerField.getType().getDeclaredMethod(
                            "setDisplayedValues", String[].class);

                    setDisplayedValuesMethod.setAccessible(true);

                    String[] values = {"01", "02", "03", "04", "05", "06", "07", "08", "09", "10",
                            "11", "12"};

                    Object[] args = {values};
                    setDisplayedValuesMethod.invoke(monthSpinner, args);
                    break;
                }
            } catch (Exception e) {
                System.out.println(e.getMessage());
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews, since findViewById looks its views up in it.
        setContentView(R.layout.my_date_picker_dialog);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.
                SOFT_INPUT_STATE_HIDDEN);
        getWindow().getAttributes().windowAnimations = R.style.dialog_animation;
        initViews();
        setListeners();
        setupDatePicker();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // isFinishing is false when the activity is destroyed to be recreated, as on a
        // configuration change, so dateView is cleared only on a real finish.
        if (isFinishing())
            dateView = null;
    }
}
