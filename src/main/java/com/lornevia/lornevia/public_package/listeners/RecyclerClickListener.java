package com.lornevia.lornevia.public_package.listeners;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Item touch listener of a RecyclerView that reports a tap on a row as onItemClick and a long
 * press as onLongItemClick, with the row view and its adapter position.
 */
public class RecyclerClickListener implements RecyclerView.OnItemTouchListener {

    public interface OnItemClickListener {
        void onItemClick(View view, int position);

        void onLongItemClick(View view, int position);
    }

    private OnItemClickListener listener;
    private GestureDetector gestureDetector;

    /**
     * With a null listener, both taps and long presses are dropped.
     */
    public RecyclerClickListener(Context context, final RecyclerView recyclerView, OnItemClickListener listener) {
        this.listener = listener;
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Returning true makes gestureDetector.onTouchEvent return true on the up event of
                // a tap, which is when onItemClick fires.
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                // The row is looked up under the press point when the long press fires, not when
                // the finger went down.
                View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
                if (child != null && RecyclerClickListener.this.listener != null) {
                    int position = recyclerView.getChildAdapterPosition(child);
                    // NO_POSITION means the row no longer maps to an adapter item, for example
                    // while it is being removed, so nothing is reported.
                    if (position != RecyclerView.NO_POSITION) {
                        RecyclerClickListener.this.listener.onLongItemClick(child, position);
                    }
                }
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView view, MotionEvent e) {
        // Because of the short circuit, the detector only sees events over a row, and a press that
        // starts between rows never becomes a long press.
        View child = view.findChildViewUnder(e.getX(), e.getY());
        // A tap on a row is reported here; the touch itself is left to the RecyclerView.
        if (child != null && listener != null && gestureDetector.onTouchEvent(e)) {
            int position = view.getChildAdapterPosition(child);
            if (position != RecyclerView.NO_POSITION) {
                listener.onItemClick(child, position);
            }
        }
        // Returning false lets the RecyclerView keep scrolling, and the row's own views still
        // receive the touch.
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView view, MotionEvent motionEvent) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}
