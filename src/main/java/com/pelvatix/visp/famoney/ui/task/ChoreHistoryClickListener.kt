/*
 * Handles a tap on a task-history row by computing a chore history from the bound task through
 * Commons. The result goes to the fragment's listener, tagged with TaskHistoryFragment's simple
 * class name.
 */
package com.pelvatix.visp.famoney.ui.task

import android.view.View
import com.pelvatix.visp.famoney.feature_tasks.domain.model.Task
import com.pelvatix.visp.famoney.utils.Commons
import java.text.ParseException
import timber.log.Timber

/** Passes the recalculated task to the fragment's listener. */
internal class ChoreHistoryClickListener(
    private val adapter: TaskHistoryFragment.TasksRecyclerViewAdapter,
    private val task: Task
) : View.OnClickListener {
    override fun onClick(v: View) {
        try {
            val calculatedTask = Commons.calculateChoreHistoryList(task)
            // If no listener is attached to the fragment, the safe call drops the computed result
            // and nothing else happens.
            adapter.fragment.mListener?.onChoreActivityClicked(
                calculatedTask,
                TaskHistoryFragment::class.java.simpleName
            )
        } catch (e: ParseException) {
            // A ParseException from the calculation is only logged, so the tap has no visible
            // effect.
            Timber.e("Parse Exception")
        }
    }
}
