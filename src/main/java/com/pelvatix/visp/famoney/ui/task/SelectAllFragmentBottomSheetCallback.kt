/*
 * Reacts to state changes of the SelectAllFragment's mRejectChoreLayout sheet. Collapsing drops
 * its peek height to zero. Starting a drag forces the sheet fully expanded and then opens the soft
 * keyboard.
 */
package com.pelvatix.visp.famoney.ui.task

import android.os.Handler
import android.view.View
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.pelvatix.visp.famoney.utils.UiHelper

private class SelectAllFragmentBottomSheetCallback(private val fragment: SelectAllFragment) : BottomSheetBehavior.BottomSheetCallback() {
    override fun onStateChanged(bottomSheet: View, newState: Int) {
        when {
            newState == BottomSheetBehavior.STATE_COLLAPSED -> {
                fragment.mRejectChoreLayout?.peekHeight = 0
            }
            newState == BottomSheetBehavior.STATE_DRAGGING -> {
                fragment.mRejectChoreLayout?.state = BottomSheetBehavior.STATE_EXPANDED
                // Posting to the current thread's looper runs the keyboard call after this
                // callback returns.
                Handler().post { UiHelper.openSoftKeyboard(fragment.activity) }
            }
        }
    }

    override fun onSlide(bottomSheet: View, slideOffset: Float) { /* NOP */
    }
}
