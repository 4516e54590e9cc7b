/*
 * Stateless shared button listener that only cancels its dialog.
 */
package com.pelvatix.visp.famoney.ui.task

import android.content.DialogInterface

object DeleteDialogCancelListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.cancel()
    }
}
