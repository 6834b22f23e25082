package com.mivonia.professionalSpanish.ui.helper;

/**
 * Implemented by a row's view holder to be told when a drag or swipe picks the row up and when it
 * lets go of it.
 */
public interface ItemTouchHelperViewHolder {

    /**
     * Called when a drag or swipe begins on this row.
     */
    void onItemSelected();

    /**
     * Called once the row has settled after a drag or swipe.
     */
    void onItemClear();
}
