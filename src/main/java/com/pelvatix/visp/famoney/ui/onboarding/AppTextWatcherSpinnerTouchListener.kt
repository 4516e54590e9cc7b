/*
 * Hides the soft keyboard when a touch on the spinner ends with ACTION_UP. It returns false, so
 * the spinner still receives the touch.
 */
package com.pelvatix.visp.famoney.ui.onboarding

import android.view.MotionEvent
import android.view.View

internal class AppTextWatcherSpinnerTouchListener(
        private val watcher: OnBoardingInfoFragment.AppTextWatcher) : View.OnTouchListener {

    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        if (event?.action == MotionEvent.ACTION_UP) {

            watcher.fragment.hideSoftKeyboard()
        }
        return false
    }
}
