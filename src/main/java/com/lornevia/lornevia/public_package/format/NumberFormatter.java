package com.lornevia.lornevia.public_package.format;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Patterns;
import android.widget.EditText;
import android.widget.TextView;

import com.lornevia.lornevia.R;
import com.lornevia.lornevia.public_package.cache.ApiConstants;
import com.lornevia.lornevia.public_package.preferences.AppPreferences;

import java.text.DateFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Static helpers shared by the screens: numbers and dates shown in the stored language, the
 * input checks of the forms, and the intents that open links, the dialer and the mail app.
 */
public class NumberFormatter {

    private NumberFormatter() {
    }

    // True when the stored app language is Arabic.
    private static boolean isArabic(Context context) {
        // Any failure while reading the stored language counts as not Arabic, so the text keeps
        // its western digits.
        try {
            return new AppPreferences(context).getLanguage().equalsIgnoreCase(ApiConstants.ARABIC);
        } catch (Exception e) {
            return false;
        }
    }

    // Replaces the western digits and the thousands separator with the Arabic-Indic ones
    // (U+0660 to U+0669, U+066C) when the stored language is Arabic.
    private static String localizeDigits(Context context, String text) {
        if (!isArabic(context)) {
            return text;
        }
        StringBuilder builder = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c >= '0' && c <= '9') {
                // The Arabic-Indic digits run in the same order as '0' to '9', e.g. '7' gives
                // U+0660 + 7 = U+0667.
                builder.append((char) ('\u0660' + (c - '0')));
            } else if (c == ',') {
                // Only the comma is mapped; every other character, a dot included, is kept.
                builder.append('\u066C');
            } else {
                builder.append(c);
            }
        }
        return builder.toString();
    }

    /**
     * Formats a count for display: whole numbers get thousands separators ("1250" gives
     * "1,250"), and the digits follow the stored language. Text that is not a whole number is
     * only localised; null gives "".
     */
    public static String formatNumber(Context context, String number) {
        if (number == null) {
            return "";
        }
        String text = number.trim();
        try {
            // English grouping always writes ',' as the separator, which localizeDigits maps.
            // "-1250" gives "-1,250". A decimal, or a value outside the long range, throws and is
            // shown trimmed but unformatted.
            text = NumberFormat.getIntegerInstance(Locale.ENGLISH).format(Long.parseLong(text));
        } catch (NumberFormatException e) {
            // not a whole number: shown as it is
        }
        return localizeDigits(context, text);
    }

    /**
     * Parses date, written with pattern (e.g. "yyyy-MM-dd HH:mm:ss"), and returns the day in the
     * medium date style of the stored language, e.g. "Mar 5, 2019". Text that does not match the
     * pattern is returned as it is; null gives "".
     */
    public static String formatDate(Context context, String date, String pattern) {
        if (date == null) {
            return "";
        }
        try {
            SimpleDateFormat parser = new SimpleDateFormat(pattern, Locale.ENGLISH);
            // Strict parsing refuses out-of-range fields such as month 13 instead of rolling them
            // into the next year. parse(String) reads from the start and may leave text after a
            // match unread.
            parser.setLenient(false);
            Date parsed = parser.parse(date.trim());
            // localizeDigits changes only western digits, so digits the Arabic format already
            // writes in Arabic-Indic form pass through.
            Locale locale = isArabic(context) ? new Locale("ar") : Locale.ENGLISH;
            return localizeDigits(context, DateFormat.getDateInstance(DateFormat.MEDIUM, locale).format(parsed));
        } catch (Exception e) {
            return date;
        }
    }

    // Sets the "required" error on the view and moves the focus to it; the validators return its false.
    private static boolean refuse(Context context, TextView view) {
        view.setError(context.getResources().getString(R.string.required));
        view.requestFocus();
        return false;
    }

    // Required field: empty or blank text sets the "required" error on the view.
    public static boolean validateNotEmpty(Context context, TextView view) {
        // A field holding only blanks counts as empty. On success any earlier error is cleared.
        if (view.getText() == null || view.getText().toString().trim().length() == 0) {
            return refuse(context, view);
        }
        view.setError(null);
        return true;
    }

    // Required field holding an e-mail address.
    public static boolean validateEmail(Context context, EditText view) {
        if (!validateNotEmpty(context, view)) {
            return false;
        }
        // The address is matched after trimming, so spaces around it are accepted. A bad address
        // shows the same "required" text.
        if (!Patterns.EMAIL_ADDRESS.matcher(view.getText().toString().trim()).matches()) {
            return refuse(context, view);
        }
        return true;
    }

    // Required field holding a phone number.
    public static boolean validatePhone(Context context, EditText view) {
        if (!validateNotEmpty(context, view)) {
            return false;
        }
        if (!Patterns.PHONE.matcher(view.getText().toString().trim()).matches()) {
            return refuse(context, view);
        }
        return true;
    }

    // Login name: required, and without spaces inside.
    public static boolean validateUserName(Context context, EditText view) {
        if (!validateNotEmpty(context, view)) {
            return false;
        }
        // Spaces at the ends are trimmed away first; only an inner space character is refused, not
        // tabs.
        if (view.getText().toString().trim().contains(" ")) {
            return refuse(context, view);
        }
        return true;
    }

    /**
     * The password is required; when confirm is not null it must hold the same text, otherwise
     * the error is set on confirm.
     */
    public static boolean validatePassword(Context context, EditText password, EditText confirm) {
        // The password is not trimmed. A password of only spaces is accepted and compared with
        // confirm exactly as typed.
        if (password.getText() == null || password.getText().toString().length() == 0) {
            return refuse(context, password);
        }
        password.setError(null);
        if (confirm != null) {
            if (!password.getText().toString().equals(confirm.getText().toString())) {
                // The password's error is already cleared, so only confirm shows the mismatch.
                return refuse(context, confirm);
            }
            confirm.setError(null);
        }
        return true;
    }

    // Starts the intent; outside an activity it needs a new task. No app for it: nothing happens.
    private static void start(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            // Without this flag, startActivity from a context that is not an activity throws.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            // Only ActivityNotFoundException is ignored; any other exception reaches the caller.
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
        }
    }

    // Opens the address in the browser (or the app that handles it).
    public static void openUrl(Context context, String url) {
        if (url == null || url.trim().length() == 0) {
            return;
        }
        start(context, new Intent(Intent.ACTION_VIEW, Uri.parse(url.trim())));
    }

    // Calls the number; the caller asks for the CALL_PHONE permission first.
    public static void makeCall(Context context, String number) {
        if (number == null || number.trim().length() == 0) {
            return;
        }
        // Without CALL_PHONE granted, ACTION_CALL throws SecurityException, which start does not
        // catch.
        start(context, new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number.trim())));
    }

    // Opens the mail app with a new message to the address.
    public static void sendEmail(Context context, String email) {
        if (email == null || email.trim().length() == 0) {
            return;
        }
        start(context, new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + email.trim())));
    }

    // Opens the mail app with a new message holding the subject and the text.
    public static void shareByMail(Context context, String subject, String text) {
        // A bare "mailto:" has no recipient. SENDTO with a mailto address offers only mail apps.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        start(context, intent);
    }
}
