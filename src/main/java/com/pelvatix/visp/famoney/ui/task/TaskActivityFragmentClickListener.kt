/*
 * On click, records the fragment's mTask as the only rejected task, then hides choreBackLayout and
 * collapses the reject sheet. It also hides the soft keyboard and sends a
 * ParentCancelsTaskRejection analytics event built from that task.
 */
package com.pelvatix.visp.famoney.ui.task

import android.os.Handler
import android.view.View
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.pelvatix.visp.famoney.analytics.AnalyticsHelper
import com.pelvatix.visp.famoney.utils.UiHelper

private class TaskActivityFragmentClickListener(private val fragment: TaskActivityFragment) : View.OnClickListener {
    override fun onClick(v: View?) {
        // A fresh list each click, so mTaskListReject[0] below is always this mTask.
        fragment.mTaskListReject = ArrayList()
        fragment.mTaskListReject.add(fragment.mTask)
        fragment.choreBackLayout.visibility = View.INVISIBLE
        fragment.mRejectChoreLayout.isHideable = true
        fragment.mRejectChoreLayout.state =  BottomSheetBehavior.STATE_COLLAPSED
        Handler().post { UiHelper.hideSoftKeyboard(fragment.activity) }
        // Only name, description, reward amount as text and assignee are filled; the other chore
        // parameters are null.
        AnalyticsHelper.trackChoreManagementEvent("ParentCancelsTaskRejection",
                AnalyticsHelper.constructEventParamsForChore(fragment.mTaskListReject[0].name,
                        fragment.mTaskListReject[0].description, fragment.mTaskListReject[0].rewardAmount?.toString(),
                        null, fragment.mTaskListReject[0].assignee, null, null, null))
    }
}
