/*
 * Marks a task as complete through the REST service and reports progress to observers through a
 * single-live event. `completeTaskById` first posts a loading state, then enqueues the request,
 * and the callback later posts either a success with the returned task or an error.
 */
package com.pelvatix.visp.famoney.viewmodel

import androidx.lifecycle.ViewModel

import com.pelvatix.visp.famoney.api.RestClient
import com.pelvatix.visp.famoney.error.ApiCallback
import com.pelvatix.visp.famoney.error.NMError
import com.pelvatix.visp.famoney.model.ApiResponse
import com.pelvatix.visp.famoney.model.TaskCreation
import com.pelvatix.visp.famoney.utils.NicoPrefs
import com.pelvatix.visp.famoney.utils.SingleLiveEvent

import timber.log.Timber

class UpdateTaskViewModel : ViewModel() {

    var mTask = SingleLiveEvent<ApiResponse<TaskCreation>>()

    private var mImageUrl: String? = null

    override fun onCleared() {
        super.onCleared()
        Timber.d("UpdateTaskViewModel Freeing up.")
    }

    fun removeImage() {
        mImageUrl = null
    }

    /**
     * Sends a bearer token read from prefs, along with the task's id, its last-updated time, the
     * optional image id and the child notes. The call is enqueued, so the result reaches `mTask`
     * later on the callback.
     */
    fun completeTaskById(task: TaskCreation, imageId: String?) {
        try {
            mTask?.value = ApiResponse.loading(null)
            RestClient.famMoneyWebService()
                    .completeTask(
                            "Bearer " + NicoPrefs.getSSOAccessToken(),
                            task.id,
                            task.lastUpdatedDateTime, imageId, task.childNotes
                    ).enqueue(object : ApiCallback<TaskCreation>() {
                        override fun onFailure(error: NMError) {
                            mTask?.value = ApiResponse.error(error)
                        }

                        override fun onSuccess(taskCreation: TaskCreation) {
                            mTask?.value = ApiResponse.success(taskCreation)
                        }
                    })

        } catch (e: Exception) {
            // Exceptions raised while building or enqueuing the request are only logged, and no
            // error state is posted for them.
            Timber.d("completeTaskById Ex:${e}")
        }

    }
}
