package com.mivonia.professionalSpanish.utils;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

/**
 * Vertical list layout of the favourites shortcut list.
 */
public class MyLinearLayoutManager extends LinearLayoutManager {

    /**
     * Keeps LinearLayoutManager's default: a vertical, top-to-bottom layout.
     */
    public MyLinearLayoutManager(Context context) {
        super(context);
    }
}
