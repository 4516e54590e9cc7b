package com.pelvatix.visp.famoney.ui.onboarding

import android.app.Dialog
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View

import androidx.databinding.DataBindingUtil

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.pelvatix.visp.famoney.R
import com.pelvatix.visp.famoney.analytics.AnalyticsHelper
import com.pelvatix.visp.famoney.databinding.DialogFragmentWelcomeBackBinding

/**
 * onClose runs right after dismiss, from both the exit icon and the next button. A sheet that the
 * system recreates gets the empty default.
 */
class WelcomeBackDialogFragment(val onClose: () -> Unit = {}) : BottomSheetDialogFragment() {

    private val binder: DialogFragmentWelcomeBackBinding by lazy {
        DataBindingUtil.inflate<DialogFragmentWelcomeBackBinding>(LayoutInflater.from(context),
                R.layout.dialog_fragment_welcome_back,
                null,
                false)
    }

    private val bottomSheetBehavior: BottomSheetBehavior<View> by lazy {
        // The bottom-sheet container exists only after setContentView, so this lazy value must not
        // be read before that call.
        BottomSheetBehavior.from(binder.root.parent as View)
    }

    override fun setupDialog(dialog: Dialog, style: Int) {
        super.setupDialog(dialog, style)
        AnalyticsHelper.trackOnBoardingEvent("ParentRegistersAgain")
        dialog.setContentView(binder.root)
        // Not cancelable, so only the two buttons close the sheet, and both run onClose.
        isCancelable = false

        binder.exitIcon.setOnClickListener {
            dismiss()
            onClose()
        }

        binder.nextButton.setOnClickListener {
            dismiss()
            onClose()
        }

        (binder.root.parent as View).setBackgroundColor(Color.TRANSPARENT)
        bottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
    }
}
