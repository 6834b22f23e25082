package com.mivonia.professionalSpanish.utils;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Reports taps and long presses on the rows of a RecyclerView with the row's adapter position. It
 * only watches the touches and never consumes them, so a row's own click listener still runs.
 */
public class RecyclerTouchListener implements RecyclerView.OnItemTouchListener {

    private final GestureDetector gestureDetector;
    private final ClickListener clickListener;

    public RecyclerTouchListener(Context context, final RecyclerView recyclerView, final ClickListener clickListener) {
        this.clickListener = clickListener;
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Returning true makes the detector report true for the finger-up event of a
                // single tap. This is how onInterceptTouchEvent recognises a tap.
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                // The long press fires from the detector's own timer, so the row is found from the
                // position of the press.
                View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
                if (child != null && clickListener != null) {
                    // The position may be RecyclerView.NO_POSITION (-1) while the adapter's data
                    // is changing. The listener receives it as is.
                    clickListener.onLongClick(child, recyclerView.getChildAdapterPosition(child));
                }
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
        // Every event goes to the detector, so it sees the whole gesture from its first touch.
        boolean tapped = gestureDetector.onTouchEvent(e);
        // Looked up for every event, but only used when the detector reported a tap.
        View child = rv.findChildViewUnder(e.getX(), e.getY());
        if (tapped && child != null && clickListener != null) {
            clickListener.onClick(child, rv.getChildAdapterPosition(child));
        }
        // false leaves the event to the row, so its own click listener fires too.
        return false;
    }

    /**
     * Only called after onInterceptTouchEvent returns true, which it never does.
     */
    @Override
    public void onTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }

    public interface ClickListener {
        /**
         * position is the adapter position of the touched row.
         */
        void onClick(View view, int position);

        void onLongClick(View view, int position);
    }
}
