package com.pelvatix.visp.famoney.utils;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationBarView;

/**
 * Settings for the landing screen's bottom navigation.
 */
public class BottomNavigationViewHelper {

    private BottomNavigationViewHelper() {
    }

    /**
     * Turns off "shifting" mode, in which the selected item grows and moves while the others lose
     * their labels: every item keeps its place and its label.
     */
    public static void disableShiftMode(BottomNavigationView view) {
        view.setLabelVisibilityMode(NavigationBarView.LABEL_VISIBILITY_LABELED);
        view.setItemHorizontalTranslationEnabled(false);
    }
}
