/*
 * A shared, stateless dialog button handler that dismisses the dialog, whichever button was
 * pressed.
 */
package com.pelvatix.visp.famoney.ui.onboarding

import android.content.DialogInterface

object OnRequestPermissionsDismissListener : DialogInterface.OnClickListener {

    override fun onClick(di: DialogInterface, i: Int) {
        di.dismiss()
    }
}
