/*
 * Reuses the slot-one picker whole, changing only the key taps store under.
 */
package com.mivonia.professionalSpanish.ui.home;

/**
 * Picker for home slot 2.
 */
public class HomeFavoriteFragment2 extends HomeFavoriteFragment1 {

    @Override
    protected String getFavoriteKey() {
        return "Favorite2";
    }
}
