/*
 * On click, closes the SelectAllFragment's reject sheet. It hides the keyboard and
 * choreBackLayout, collapses mRejectChoreLayout to zero peek height and clears
 * mIsConfirmSheetExpanded.
 */
package com.pelvatix.visp.famoney.ui.task

import android.os.Handler
import android.view.View
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.pelvatix.visp.famoney.utils.UiHelper

private class SelectAllFragmentClickListener(private val fragment: SelectAllFragment) : View.OnClickListener {
    override fun onClick(v: View?) {
        Handler().post { UiHelper.hideSoftKeyboard(fragment.activity) }
        fragment.choreBackLayout?.visibility = View.INVISIBLE
        fragment.mRejectChoreLayout?.isHideable = true
        fragment.mRejectChoreLayout?.state = BottomSheetBehavior.STATE_COLLAPSED
        fragment.mRejectChoreLayout?.peekHeight = 0
        // Keeps the fragment's flag in step with the sheet just closed.
        fragment.mIsConfirmSheetExpanded = false
    }
}
