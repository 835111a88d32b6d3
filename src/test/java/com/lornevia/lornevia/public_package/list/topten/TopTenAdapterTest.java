/*
 * Checks that TopTenAdapter resets a recycled row. A row first bound to an item rated 4 is reused
 * for an item with an empty rating. The stars must then drop to zero, and the icon must show the
 * placeholder logo instead of the picture left from the first item.
 */
package com.lornevia.lornevia.public_package.list.topten;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;

import com.lornevia.lornevia.R;
import com.lornevia.lornevia.public_package.models.MediaItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.Arrays;

/** The top ten's rows in the catalogues' side panel, as its list recycles them. */
@RunWith(RobolectricTestRunner.class)
public class TopTenAdapterTest {

    /**
     * Builds an item with only its rating set. The rating is a string, so "" stands for an item
     * without one.
     */
    private static MediaItem item(String rating) {
        MediaItem item = new MediaItem();
        item.setRating(rating);
        return item;
    }

    @Test
    public void aRecycledRowShowsNoStarsAndThePlaceholderForAnItemWithoutThem() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        ListView list = new ListView(activity);
        TopTenAdapter adapter = new TopTenAdapter(activity, R.layout.home_menu_top_seen_row_item,
                Arrays.asList(item("4"), item("")), 1);
        // A null convertView makes the adapter inflate a new row, and that same row is passed back
        // below to act as a recycled view.
        View row = adapter.getView(0, null, list);
        RatingBar stars = row.findViewById(R.id.rattingBarTopTen);
        ImageView icon = row.findViewById(R.id.iconImg);
        assertEquals(4f, stars.getRating(), 0f);
        // the first item's picture, as its load left it
        icon.setImageResource(R.drawable.icon_boy);

        // Rebinds the same row to the second item; without a reset, the four stars and the icon
        // image set above would stay.
        adapter.getView(1, row, list);
        assertEquals(0f, stars.getRating(), 0f);
        Drawable shown = icon.getDrawable();
        // getCreatedFromResId tells which resource the drawable was built from, so the check does
        // not depend on how it draws.
        assertEquals(R.drawable.logo_toyor_250, Shadows.shadowOf(shown).getCreatedFromResId());
    }
}
