/*
 * Counts finger lifts on the tutorial pager. The first lift schedules a reset 2000 ms later, and a
 * tenth lift before that reset cancels it and zeroes the count.
 */
package com.pelvatix.visp.famoney.ui

import android.view.MotionEvent
import android.view.View

// Ten taps in a row reveal the environment selector and the alternate login button
internal class TutorialTouchListener(private val fragment: SignInFragment) : View.OnTouchListener {
    override fun onTouch(view: View, event: MotionEvent): Boolean {
        if(event.action == MotionEvent.ACTION_UP) {
            if(fragment.mCounter == 0)
                // Scheduled only on the first tap, so the window is timed from that tap.
                fragment.mHandler.postDelayed(fragment.mRunnable,2000L)
            fragment.mCounter++
            if(fragment.mCounter == 10) {
                fragment.mHandler.removeCallbacks(fragment.mRunnable)
                fragment.mCounter = 0
                fragment.mSelectedEnv?.visibility = View.VISIBLE
                fragment.mAlternateLogin?.visibility = View.VISIBLE
            }
        }
        // Returning false leaves the event to the pager, so swiping still works.
        return false
    }
}
