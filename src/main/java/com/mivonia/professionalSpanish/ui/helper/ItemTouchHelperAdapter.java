package com.mivonia.professionalSpanish.ui.helper;

/**
 * Implemented by the favourites adapters: SimpleItemTouchHelperCallback reports a dragged row's
 * move and a swiped row's dismissal through it.
 */
public interface ItemTouchHelperAdapter {

    /**
     * Called on every step a dragged row passes another row.
     */
    void onItemMove(int fromPosition, int toPosition);

    /**
     * position is the swiped row's position in the adapter.
     */
    void onItemDismiss(int position);
}
