/*
 * Dialog button listener that only dismisses the dialog, which, unlike cancel, skips cancel
 * listeners.
 */
package com.pelvatix.visp.famoney.ui.transfers

import android.content.DialogInterface

internal object DeleteTransactionClickListener : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }
}
