/*
 * Dialog button listener that cancels the dialog, so any registered cancel listener also runs.
 */
package com.pelvatix.visp.famoney.ui.transfers

import android.content.DialogInterface

internal object CancelClickListener : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.cancel()
    }
}
