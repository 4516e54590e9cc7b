/*
 * Drives the task form's yes/no approval selection from a switch. Switching on selects yes at
 * once. Switching off opens a dialog that cannot be dismissed from outside, and its two buttons
 * select yes or no. When an existing task is being edited, each path refreshes the save button.
 */
package com.pelvatix.visp.famoney.ui.task

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.widget.CompoundButton

import com.pelvatix.visp.famoney.R

/**
 * Reads and writes the fragment's fields directly, and casts mContext to Context, so mContext must
 * not be null.
 */
class ApprovalToggleListener(private val fragment: TaskCreateFragment) :
    CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(compoundButton: CompoundButton, isChecked: Boolean) {
        if (isChecked) {
            fragment.setYesBtnSelected()
            // The refresh here happens only in edit mode; the refresh at the end of the method
            // runs for every toggle.
            if (fragment.mIsEditTask && fragment.mTaskToEdit != null) {
                fragment.updateSaveButtonInEditChore()
            }
        } else {
            // Turning approval off asks for confirmation; cancelling keeps it on
            AlertDialog.Builder(
                fragment.mContext as Context, R.style.AppAlertDialogTheme
            )
                .setMessage(fragment.resources.getString(R.string.negative_wallet_balance_desc))
                .setCancelable(false)
                .setNegativeButton(
                    fragment.getString(R.string.cancel),
                    DialogInterface.OnClickListener { dialogInterface, which ->
                        fragment.setYesBtnSelected()
                        if (fragment.mIsEditTask && fragment.mTaskToEdit != null) {
                            fragment.updateSaveButtonInEditChore()
                        }
                        dialogInterface.dismiss()
                    })
                .setPositiveButton(
                    fragment.getString(R.string.next_text),
                    DialogInterface.OnClickListener { dialogInterface, which ->
                        fragment.setNoBtnSelected()
                        // The "next" button accepts switching approval off.
                        if (fragment.mIsEditTask && fragment.mTaskToEdit != null) {
                            fragment.updateSaveButtonInEditChore()
                        }
                        dialogInterface.dismiss()
                    })
                .create().apply {
                    // The message set here replaces the one given to the builder, so reminder_text
                    // is what appears.
                    setTitle(fragment.resources.getString(R.string.reminder))
                    setMessage(fragment.resources.getString(R.string.reminder_text))
                    show()
                }
        }
        // show() does not wait for the user, so this runs before any dialog button is pressed.
        fragment.updateSaveButtonInEditChore()
    }
}
