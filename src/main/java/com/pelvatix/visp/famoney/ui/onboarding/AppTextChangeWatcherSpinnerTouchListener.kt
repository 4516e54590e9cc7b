/*
 * Sets the watcher's spinner-touched flag on every touch. It returns false, so the spinner still
 * handles the touch.
 */
package com.pelvatix.visp.famoney.ui.onboarding

import android.view.MotionEvent
import android.view.View

internal class AppTextChangeWatcherSpinnerTouchListener(
        private val watcher: OnBoardingInfoFragment.AppTextChangeWatcher) : View.OnTouchListener {

    override fun onTouch(view: View?, motionEvent: MotionEvent?): Boolean {
        watcher.isSpinnerTouched = true
        return false
    }
}
