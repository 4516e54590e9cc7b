package com.pelvatix.visp.famoney.ui.onboarding

import android.content.DialogInterface

/**
 * "Stay" in the leave-activation dialog: the dialog closes and the kid stays on the screen.
 */
internal object ExitDialogStayListener : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }
}
