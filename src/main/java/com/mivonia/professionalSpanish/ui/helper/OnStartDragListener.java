package com.mivonia.professionalSpanish.ui.helper;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Asked by an adapter to start dragging a row by hand, for example when a pinned row is touched.
 */
public interface OnStartDragListener {

    /**
     * Needed because SimpleItemTouchHelperCallback turns long-press dragging off.
     */
    void onStartDrag(RecyclerView.ViewHolder viewHolder);
}
