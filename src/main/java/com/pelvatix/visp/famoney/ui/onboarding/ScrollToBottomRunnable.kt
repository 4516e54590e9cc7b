/*
 * Smoothly scrolls the scroll view to y equal to its own bottom edge, with x kept at 0.
 */
package com.pelvatix.visp.famoney.ui.onboarding

import android.widget.ScrollView

internal class ScrollToBottomRunnable(private val view: ScrollView) : Runnable {

    override fun run() {
        view.smoothScrollTo(0, view.bottom)
    }
}
