package com.pelvatix.visp.famoney.utils;

import android.view.View;

/**
 * Gives views without text of their own (progress bars, images) something a screen reader says.
 */
public class AccessibilityUtil {

    /**
     * Does nothing for a null view.
     */
    public void setAccessibilityText(View view, String text) {
        if (view == null) {
            return;
        }
        view.setContentDescription(text);
        view.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
    }
}
