/*
 * Runs the chore history calculation for the bound task when tapped, without passing its result
 * on. A ParseException is logged rather than thrown.
 */
package com.pelvatix.visp.famoney.ui.task

import android.view.View
import com.pelvatix.visp.famoney.feature_tasks.domain.model.Task
import com.pelvatix.visp.famoney.utils.Commons
import java.text.ParseException
import timber.log.Timber

internal class ChoreHistoryQuietClickListener(
    private val task: Task
) : View.OnClickListener {
    override fun onClick(v: View) {
        try {
            Commons.calculateChoreHistoryList(task)
        } catch (e: ParseException) {
            Timber.e("Parse Exception")
        }
    }
}
