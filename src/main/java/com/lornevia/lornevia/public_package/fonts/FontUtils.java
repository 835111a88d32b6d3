/*
 * Sets a font loaded from the app's assets on a text view, and picks the file from the language
 * saved in AppPreferences: "Arabic" selects questFontFileAlt, and any other value, the empty
 * default included, selects questFontFile.
 */
package com.lornevia.lornevia.public_package.fonts;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lornevia.lornevia.public_package.preferences.AppPreferences;

public class FontUtils {

    public static String neoSansFontFile="NeoSansArabic.ttf";
    /**
     * Public, static and not final, so code elsewhere can change the file name, and every later
     * applyFont call loads the new name.
     */
    public static String questFontFile="Questv1-Bold.otf";

    public static String neoSansFontFileAlt="NeoSansArabic.ttf";
    /**
     * Names the same asset as neoSansFontFile, so an Arabic setting gets that font.
     */
    public static String questFontFileAlt="NeoSansArabic.ttf";

    public static boolean applyFont(Context context, View view) {
        String lang = new AppPreferences(context).getLanguage();
        String fontFile = questFontFile;
        switch (lang) {
            case "Arabic":
                fontFile = questFontFileAlt;
                break;
        }

        // A new Typeface is built from the asset on each call; none is kept between calls.
        Typeface typeface = Typeface.createFromAsset(context.getAssets(), fontFile);

        // A view outside the TextView family keeps its typeface, and the method returns true
        // either way.
        if (view instanceof TextView) {
            ((TextView) view).setTypeface(typeface);
        } else if ((view instanceof EditText)) {
            ((EditText) view).setTypeface(typeface);
        } else if ((view instanceof Button)) {
            ((Button) view).setTypeface(typeface);
        }
        return true;
    }
}
