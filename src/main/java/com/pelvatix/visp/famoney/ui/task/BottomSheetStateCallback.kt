/*
 * Watches the reject-chore bottom sheet on the task screen. Collapsing sets its peek height to
 * zero, and starting a drag snaps it fully open and raises the keyboard. Slide progress is
 * ignored.
 */
package com.pelvatix.visp.famoney.ui.task

import android.os.Handler
import android.view.View

import com.google.android.material.bottomsheet.BottomSheetBehavior

import com.pelvatix.visp.famoney.utils.UiHelper

class BottomSheetStateCallback(private val fragment: TaskFragment) : BottomSheetBehavior.BottomSheetCallback() {
    override fun onStateChanged(bottomSheet: View, newState: Int) {
        if (newState == BottomSheetBehavior.STATE_COLLAPSED) {
            if (fragment.rejectChoreLayout != null) {
                // With a peek height of 0, a collapsed sheet leaves nothing visible.
                fragment.rejectChoreLayout!!.peekHeight = 0
            }
            return
        }
        if (newState == BottomSheetBehavior.STATE_DRAGGING) {
            if (fragment.rejectChoreLayout != null) {
                // A drag is turned straight into full expansion rather than following the finger.
                fragment.rejectChoreLayout!!.setState(BottomSheetBehavior.STATE_EXPANDED)
            }
            // Posting delays opening the keyboard until after this callback returns.
            Handler().post(Runnable { UiHelper.openSoftKeyboard(fragment.activity) })
        }
    }

    override fun onSlide(
        bottomSheet: View,
        slideOffset: Float,
    ) {
    }
}
