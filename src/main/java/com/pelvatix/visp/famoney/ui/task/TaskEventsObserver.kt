/*
 * Reacts to each task list API response for TaskHistoryFragment by updating its progress view, its
 * mAllTasks list and the adapter it selects. Whenever mAllTasks is replaced, initData runs before
 * setAdapter. SUCCESS always ends with setAdapter(-1). ERROR and OFFLINE reload any returned data,
 * and call setAdapter(1) when no data came back.
 */
package com.pelvatix.visp.famoney.ui.task

import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import com.pelvatix.visp.famoney.R
import com.pelvatix.visp.famoney.model.ApiResponse
import com.pelvatix.visp.famoney.model.RequestStatus
import com.pelvatix.visp.famoney.model.TaskCreation
import com.pelvatix.visp.famoney.utils.Commons
import com.pelvatix.visp.famoney.viewmodel.TaskListViewModel
import timber.log.Timber

/** Handles task list API responses and loads the tasks into the fragment. */
internal class TaskEventsObserver(
    private val activity: FragmentActivity,
    private val fragment: TaskHistoryFragment,
    private val taskListViewModel: TaskListViewModel
) : Observer<ApiResponse<List<TaskCreation>>> {
    override fun onChanged(response: ApiResponse<List<TaskCreation>>) {
        // Responses that arrive after the fragment is detached from its activity are ignored.
        if (!fragment.isAdded) return

        val status = response.status
        val data = response.data
        when (status) {
            RequestStatus.SUCCESS -> {
                Timber.d("Get Tasks success. ")

                fragment.mProgress?.visibility = View.GONE
                // Null data leaves mAllTasks null, while a non-null list is copied into a new
                // ArrayList.
                fragment.mAllTasks = data?.let { ArrayList(it) }

                fragment.initData()
                fragment.setAdapter(-1)
            }

            RequestStatus.LOADING -> Timber.d("Get Tasks loading..")

            RequestStatus.ERROR -> {
                Timber.d("Get Tasks error. ")
                fragment.mProgress?.visibility = View.GONE

                val nmError = response.nmError
                if (nmError != null) {
                    val errorCode = nmError.code
                    // Codes 0, timeout, database and service-unavailable are treated as
                    // connectivity failures and get at most a toast. Any other code opens a dialog
                    // with the formatted message.
                    if (errorCode == 0 || errorCode == Commons.TIMEOUT_ERROR || errorCode == Commons.DATABASE_ERROR || errorCode == Commons.SERVICE_UNAVAILABLE) {
                        // The toast appears only while mCount is 0 and data is non-null, and
                        // mCount is then bumped, so later errors of this kind stay silent.
                        if (fragment.activity != null && fragment.mCount == 0) {
                            if (data != null) {
                                Commons.showToast(
                                    fragment.activity!!,
                                    activity.getString(R.string.toast_network_error)
                                )
                                fragment.mCount++
                            }
                        }
                    } else {
                        Commons.showGenericErrorDialog(
                            fragment.mContext,
                            Commons.getFormattedErrorMessage(fragment.mContext, nmError),
                            nmError
                        )
                    }
                } else {
                    // Without error details, a generic dialog is still shown.
                    Commons.showGenericErrorDialog(fragment.mContext)
                }

                if (data != null) {
                    fragment.mAllTasks = ArrayList(data)
                    fragment.initData()

                    // The error code becomes the adapter argument; for example, a timeout with
                    // data gives setAdapter(Commons.TIMEOUT_ERROR). With data but no error object,
                    // setAdapter is not called.
                    if (nmError != null) {
                        fragment.setAdapter(nmError.code)
                    }
                } else {
                    fragment.setAdapter(1)
                }
            }
            RequestStatus.OFFLINE -> {
                Timber.d("Get Tasks offline. ")
                fragment.mProgress?.visibility = View.GONE
                if (fragment.activity != null) {
                    // Unlike the ERROR toast, this message is not gated by mCount. Each increment
                    // here also suppresses later ERROR toasts.
                    fragment.showNetworkError("Tasks")
                    fragment.mCount++
                }

                if (data != null) {
                    fragment.mAllTasks = ArrayList(data)
                    fragment.initData()
                    fragment.setAdapter(-1)
                } else {
                    fragment.setAdapter(1)
                }
            }
            else -> {}
        }
    }
}
