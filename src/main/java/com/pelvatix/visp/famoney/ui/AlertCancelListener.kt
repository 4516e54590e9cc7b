package com.pelvatix.visp.famoney.ui

import android.content.DialogInterface

/**
 * OnClickListener that cancels the dialog when its button is clicked
 */
internal object AlertCancelListener : DialogInterface.OnClickListener {

    override fun onClick(di: DialogInterface, i: Int) {
        // Unlike dismiss(), cancel() also fires any OnCancelListener.
        di.cancel()
    }
}
