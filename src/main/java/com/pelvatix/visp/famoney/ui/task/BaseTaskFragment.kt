/*
 * Gives task screens four view models taken from the host activity's ViewModelProviders scope in
 * onCreate. Because of this, every fragment of the same activity gets the same instances and
 * shares their state. Subclasses reach them through the protected fields once onCreate has run.
 */
package com.pelvatix.visp.famoney.ui.task

import android.os.Bundle
import androidx.lifecycle.ViewModelProviders
import com.pelvatix.visp.famoney.ui.activity.BaseFragment
import com.pelvatix.visp.famoney.viewmodel.AccountViewModel
import com.pelvatix.visp.famoney.viewmodel.AllAwaitingApprovalTaskViewModel
import com.pelvatix.visp.famoney.viewmodel.SetTaskViewModel
import com.pelvatix.visp.famoney.viewmodel.TaskListViewModel

open class BaseTaskFragment : BaseFragment() {

    /**
     * Each of these stays null until onCreate runs, and stays null if the fragment has no activity
     * then, so subclasses must check for null before use.
     */
    protected var mAwaitingTaskViewModel: AllAwaitingApprovalTaskViewModel? = null
    protected var mTaskListViewModel: TaskListViewModel? = null
    protected var mSetTaskViewModel: SetTaskViewModel? = null
    protected var mAccountViewModel: AccountViewModel? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Scoping to the activity, not the fragment, is what makes sibling fragments share these
        // instances.
        activity?.let {
            mAwaitingTaskViewModel = ViewModelProviders.of(it).get(AllAwaitingApprovalTaskViewModel::class.java)
            mTaskListViewModel = ViewModelProviders.of(it).get(TaskListViewModel::class.java)
            mSetTaskViewModel = ViewModelProviders.of(it).get(SetTaskViewModel::class.java)
            mAccountViewModel = ViewModelProviders.of(it).get(AccountViewModel::class.java)
        }
    }
}
