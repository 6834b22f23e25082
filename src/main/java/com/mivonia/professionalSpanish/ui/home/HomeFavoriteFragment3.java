/*
 * Same picker as slot one, but a tap stores under Favorite3 instead.
 */
package com.mivonia.professionalSpanish.ui.home;

/**
 * Picker for home slot 3.
 */
public class HomeFavoriteFragment3 extends HomeFavoriteFragment1 {

    @Override
    protected String getFavoriteKey() {
        return "Favorite3";
    }
}
