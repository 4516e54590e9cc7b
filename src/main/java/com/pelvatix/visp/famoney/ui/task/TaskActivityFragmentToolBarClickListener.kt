/*
 * Shows a non-cancelable confirmation dialog for deleting the fragment's task. Cancel only
 * dismisses it. The positive button dismisses it, sends a ParentConfirmsTaskDeletion analytics
 * event describing the task, then passes the task and mOriginFragment to
 * mListener.onTaskDeleteClicked.
 */
package com.pelvatix.visp.famoney.ui.task

import android.app.AlertDialog
import android.content.DialogInterface
import android.view.View
import com.pelvatix.visp.famoney.R
import com.pelvatix.visp.famoney.analytics.AnalyticsHelper

private class TaskActivityFragmentToolBarClickListener(private val fragment: TaskActivityFragment) : View.OnClickListener {
    override fun onClick(v: View?) {
        AlertDialog.Builder(fragment.context, R.style.AppAlertDialogTheme)
                .setMessage(fragment.getString(R.string.task_recurring_delete_alert_message))
                .setTitle(fragment.getString(R.string.task_recurring_delete_alert_title))
                .setNegativeButton(fragment.getString(R.string.cancel), { dialogInterface: DialogInterface, i: Int ->
                    dialogInterface.dismiss()
                })
                .setPositiveButton(fragment.getString(R.string.task_recurring_delete_alert_positive_button), { dialogInterface: DialogInterface, i: Int ->
                    dialogInterface.dismiss()

                    // Both values come from mTask.type: exactly "scheduled" gives isRecurring
                    // "Yes", any other type gives "No".
                    var isRecurring : String?
                    var frequency : String?

                    isRecurring =  if(fragment.mTask.type == "scheduled")
                        "Yes"
                    else
                        "No"

                    // Frequency is "weekly" or "monthly" only for those exact types. For example,
                    // type "scheduled" yields isRecurring "Yes" but frequency "none".
                    frequency = when {
                        fragment.mTask.type == "weekly" -> {
                            "weekly"
                        }
                        fragment.mTask.type == "monthly" -> {
                            "monthly"
                        }
                        else -> {
                            "none"
                        }
                    }
                    // approvalRequired is sent in its string form, and the sixth parameter is the
                    // literal "1".
                    AnalyticsHelper.trackChoreManagementEvent("ParentConfirmsTaskDeletion",
                            AnalyticsHelper.constructEventParamsForChore(fragment.mTask.name, fragment.mTask.description, fragment.mTask.rewardAmount?.toString(), fragment.mTask.approvalRequired.toString(), null, "1", isRecurring, frequency))

                    // Runs after the analytics event, so the event is sent before the listener
                    // handles the task.
                    fragment.mListener.onTaskDeleteClicked(fragment.mTask, fragment.mOriginFragment)
                })
                .setCancelable(false)
                .show()
    }
}
