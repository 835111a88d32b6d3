/*
 * Lets a ListView inside a scrolling parent measure itself at the full height of all its rows
 * instead of one screen's worth.
 */
package com.lornevia.lornevia.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

public class MyListView extends ListView {

    public MyListView(Context context, AttributeSet attrs) {
        super(context, attrs);        
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) 
    {
        // Let the list take the full height of all its rows
        int newHeightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        // MeasureSpec packs the mode into the top two bits, so the size must fit in 30 bits;
        // Integer.MAX_VALUE >> 2 is the largest such size, and AT_MOST lets the list shrink to its
        // content.
        super.onMeasure(widthMeasureSpec, newHeightMeasureSpec);
    }
}
