/*
 * Loads the task list from the REST service into one LiveData of ApiResponse, sending the stored
 * SSO access token, and keeps the last successful list for error and offline replies. Construction
 * starts the first fetch, and getTasks and refreshGetTasks run it again; the response status
 * (loading, success, error, offline) tells observers which case they got. A MediatorLiveData pairs
 * each non-loading response with the child profile id set through setChildProfileId, and a mapped
 * LiveData turns each pair into TaskStats for that child. The filter methods work only on lists
 * passed in by the caller.
 */
package com.pelvatix.visp.famoney.viewmodel

import android.util.Pair
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModel
import com.pelvatix.visp.famoney.TeenApplication
import com.pelvatix.visp.famoney.api.RestClient
import com.pelvatix.visp.famoney.error.ApiCallback
import com.pelvatix.visp.famoney.error.NMError
import com.pelvatix.visp.famoney.feature_tasks.domain.model.Task
import com.pelvatix.visp.famoney.model.ApiResponse
import com.pelvatix.visp.famoney.model.RequestStatus
import com.pelvatix.visp.famoney.model.TaskCreation
import com.pelvatix.visp.famoney.model.TaskStats
import com.pelvatix.visp.famoney.utils.Commons
import com.pelvatix.visp.famoney.utils.NicoPrefs
import timber.log.Timber

class TaskListViewModel : ViewModel() {

    /**
     * trigger observes this exact object, so only its value is ever replaced; assigning a new
     * MutableLiveData here would leave trigger watching the old one.
     */
    private var mGetTasks = MutableLiveData<ApiResponse<List<TaskCreation>>>()
    /**
     * A copy of the last successful list, null until a fetch succeeds; it is sent as the data of
     * later error and offline responses.
     */
    private var mCachedTasks: List<TaskCreation>? = null
    private var mTaskStats: MutableLiveData<TaskStats>? = null
    private val mChildProfileId = MutableLiveData<String>()

    /**
     * Emits a (response, profile id) pair whenever either source changes, skipping loading states.
     */
    private val trigger = TaskStatsLiveData(mGetTasks, mChildProfileId)

    var taskStatsData: LiveData<TaskStats>

    init {
        // Transformations.map runs only while taskStatsData has an active observer, and it
        // recomputes the stats from each pair the mediator emits.
        taskStatsData = Transformations.map(trigger) { response: Pair<ApiResponse<List<TaskCreation>>,
                                                       String>? ->
            calculateTaskStats(response)
        }
        // When there is no network, this first fetch publishes an OFFLINE response with null data,
        // because nothing has been cached yet.
        fetchTasks()
    }


    /**
     * Get all tasks
     */

    fun getTasks(): MutableLiveData<ApiResponse<List<TaskCreation>>> {
        // Always returns the same LiveData. It fetches again if the last response was ERROR or
        // OFFLINE, or if there is no network; in the no-network case fetchTasks republishes the
        // cache as OFFLINE.
        Timber.d(" Returned future response.. ")
        // if the value of mGetTasks is in error/offline, redo the API call
        if (mGetTasks.value != null && mGetTasks.value?.status == RequestStatus.ERROR) {
            fetchTasks()
            return mGetTasks
        } else if (mGetTasks.value != null && mGetTasks.value?.status ?: null
                == RequestStatus.OFFLINE) {
            fetchTasks()
            return mGetTasks
        }

        // while offline, publish the cached tasks again as an offline response
        if (!TeenApplication.isNetworkConnected()) {
            fetchTasks()
        }

        return mGetTasks
    }

    /**
     * Creates its LiveData on first call and returns that instance afterwards; it is separate from
     * taskStatsData.
     */
    fun getTaskStats(): MutableLiveData<TaskStats> {
        if (mTaskStats == null) {
            mTaskStats = MutableLiveData()
        }
        return mTaskStats!!
    }

    /**
     * Counts only the tasks whose assignee equals the paired profile id, and keeps the response
     * itself in the result so observers can read its status and data.
     */
    private fun calculateTaskStats(response: Pair<*, *>?): TaskStats {
        var pendingTasks = 0
        var totalRewardEarned = 0.0f
        var tasksDone = 0
        var apiResponse: ApiResponse<List<TaskCreation>>? = null
        var profileId: String? = null
        var taskStats: TaskStats

        if (response != null) {
            if (response.first != null && response.second != null) {
                // This first-element cast is unchecked. profileId uses a safe cast, so a second
                // element that is not a String becomes null and falls to the error branch.
                apiResponse = response.first as ApiResponse<List<TaskCreation>>
                profileId = response.second as? String
            }

            if (apiResponse != null && apiResponse.data != null && profileId != null) {
                for (task in apiResponse.data!!) {
                    if (task.assignee == profileId) {
                        // Status is lowercased before it is matched. For example, for one child a
                        // PAID task with a paid date and reward "5", an APPROVED task with no paid
                        // date, and a PENDING task give tasksDone 2, totalRewardEarned 5.0 and
                        // pendingTasks 1.
                        when (task.status.toLowerCase()) {
                            Commons.PAID, Commons.APPROVED -> {
                                tasksDone++
                                if (task.paidDateTime != null) {
                                    // A reward counts only for done tasks that carry a paid date.
                                    totalRewardEarned += java.lang.Float.valueOf(task.rewardAmount)
                                }
                            }
                            Commons.PENDING -> {
                                pendingTasks++
                            }
                        }
                    }
                }
                taskStats = TaskStats(pendingTasks, totalRewardEarned, tasksDone,
                        apiResponse)

            } else {
                // A null response, a null list or a null profile id all give zero counts with an
                // error response that holds an empty NMError message and no data.
                taskStats = TaskStats(0, 0f, 0,
                        ApiResponse.error(NMError(""),
                                null))
            }
        } else {
            taskStats = TaskStats(0, 0f, 0,
                    ApiResponse.error(NMError(""),
                            null))
        }
        return taskStats
    }

    inner class TaskStatsLiveData(first: LiveData<ApiResponse<List<TaskCreation>>>,
                                  second: LiveData<String>) : MediatorLiveData<Pair<ApiResponse<List<TaskCreation>>, String>>() {

        init {
            // A null status or LOADING is ignored, so the empty placeholder set when a fetch
            // starts never yields zero stats.
            this.addSource(first) { response: ApiResponse<List<TaskCreation>>? ->

                if (response?.status != null && response.status != RequestStatus.LOADING) {
                    /**
                     * Make sure every time one value is updated, set together with other one.
                     */
                    value = Pair.create(response, second.value)
                }
            }

            // A new id is paired with the current response even before any response exists, and
            // calculateTaskStats turns that into error stats. It waits only while a fetch is
            // LOADING.
            this.addSource(second) { profileId: String? ->
                if (first.value?.status != RequestStatus.LOADING) {
                    value = Pair.create(first.value, profileId)
                }
            }
        }
    }

    override fun onCleared() {
        super.onCleared()
        Timber.d("TaskListViewModel Freeing up.")

    }


    private fun fetchTasks() {
        if (TeenApplication.isNetworkConnected()) {
            // LOADING is published first, with an empty list, so observers see a fetch in progress
            // and trigger skips it.
            mGetTasks.value = ApiResponse.loading(emptyList())
            // The header is read from preferences on each call, so a refreshed token is used by
            // the next fetch.
            val authInfo = "Bearer " + NicoPrefs.getSSOAccessToken()
            val call = RestClient.famMoneyWebService().getTasks(authInfo)
            call.enqueue(object : ApiCallback<List<TaskCreation>>() {

                override fun onFailure(error: NMError) {
                    // The error carries the cached list, or null if no fetch has succeeded yet.
                    mGetTasks.value = ApiResponse.error(error, mCachedTasks)
                }

                override fun onSuccess(responseTasks: List<TaskCreation>) {
                    // The list is copied into a new ArrayList, so the cache is a separate list
                    // from the one in the response.
                    mCachedTasks = ArrayList(responseTasks)
                    mGetTasks.value = ApiResponse.success(responseTasks)
                    // getTasks() returns this same LiveData, so the success value is set a second
                    // time.
                    getTasks().value = ApiResponse.success(responseTasks)
                }
            })
        } else {
            // Offline publishes the cache, or null data when nothing was ever fetched.
            if (mCachedTasks != null) {
                mGetTasks.value = ApiResponse.offline(mCachedTasks)
            } else {
                mGetTasks.value = ApiResponse.offline(null)
            }
        }
    }

    private companion object {
        private const val INT_ZERO = 0
    }

    /**
     * Reads only the current response. Before the first response, or when its data is null, the
     * result is an empty list.
     */
    fun filterTasksByChildId(childId: String): List<TaskCreation> {
        var filteredTask: List<TaskCreation> = emptyList()
        if (mGetTasks.value != null) {
            filteredTask = mGetTasks.value?.data?.filter { it.assignee == childId } ?: emptyList()
        }

        return filteredTask
    }

    /**
     * This method may be called from other parts of application where
     * mGetTask api needs to re-fetched..
     */
    fun refreshGetTasks() {
        fetchTasks()
    }

    /**
     * Feeds the second source of trigger, so a new id recomputes taskStatsData from the current
     * response.
     */
    fun setChildProfileId(profileId: String?) {
        mChildProfileId.value = profileId
    }

    /**
     * A null child or Commons.FAMILY_FILTER means all assignees. Keeps PENDING tasks, matched by
     * exact case-sensitive status, whose chore history has an activity that lowercases to ASSIGNED
     * or EDITED.
     */
    fun filterAssignedChores(choresList: List<TaskCreation>, mFilteredChild: String?): List<TaskCreation>{
        return if ((mFilteredChild != null) && (mFilteredChild != Commons.FAMILY_FILTER)) {
            choresList.filter {
                (it.status == Commons.PENDING) && (it.assignee == mFilteredChild)
                        && (it.choreHistory?.filter { activity ->
                    (activity.activity.toLowerCase()== Commons.ASSIGNED || activity.activity.toLowerCase()== Commons.EDITED)
                }?.size!! > 0) }
        }
        else {
            choresList.filter {
                (it.status == Commons.PENDING) && (it.choreHistory?.filter { activity ->
                    (activity.activity.toLowerCase()== Commons.ASSIGNED || activity.activity.toLowerCase()== Commons.EDITED)
                }?.size!! > 0) }
        }
    }

    /**
     * Uses the same child rule as filterAssignedChores and keeps MISSED tasks that have a
     * non-empty chore history.
     */
    fun filterMissedChores(choresList: List<TaskCreation>, mFilteredChild: String?): List<TaskCreation>{
        return if (mFilteredChild!= null && mFilteredChild != Commons.FAMILY_FILTER) {
            choresList.filter {
                (it.status == Commons.MISSED) && (it.assignee == mFilteredChild)
                        && (it.choreHistory?.size!! > 0)
            }
        }
        else {
            choresList.filter {
                (it.status == Commons.MISSED ) && (it.choreHistory?.size!! > 0)  }
        }
    }

    /**
     * Works on the domain Task model and keeps MISSED tasks without checking any history.
     */
    fun filterMissedDomainChores(choresList: List<Task>, mFilteredChild: String?): List<Task>{
        return if (mFilteredChild!= null && mFilteredChild != Commons.FAMILY_FILTER) {
            choresList.filter {
                (it.status == Commons.MISSED) && (it.assignee == mFilteredChild) }
        }
        else {
            choresList.filter { (it.status == Commons.MISSED) }
        }
    }

    /**
     * Keeps tasks whose status is COMPLETED and whose chore history is non-empty, using the same
     * child rule.
     */
    fun filterPendingChores(choresList: List<TaskCreation>, mFilteredChild: String?) : List<TaskCreation>{
        return if ((mFilteredChild != null) && (mFilteredChild != Commons.FAMILY_FILTER)) {
            choresList.filter {
                (it.status == Commons.COMPLETED) && (it.assignee == mFilteredChild)
                        && (it.choreHistory?.size!! > 0)
            }
        }
        else {
            choresList.filter {
                (it.status == Commons.COMPLETED) && (it.choreHistory?.size!! > 0) }
        }
    }
    /**
     * Keeps APPROVED tasks whose first history entry has an activity that lowercases to PAID. A
     * null or empty history excludes the task.
     */
    fun filterApprovedChores(choresList: List<Task>, mFilteredChild: String?) : List<Task>{
        return if ((mFilteredChild != null) && (mFilteredChild != Commons.FAMILY_FILTER)) {
            choresList.filter {
                (it.status == Commons.APPROVED) && (it.assignee == mFilteredChild)
                        && (it.history?.firstOrNull()?.activity?.toLowerCase()== Commons.PAID) }
        }
        else {
            choresList.filter {
                (it.status == Commons.APPROVED) &&
                        (it.history?.firstOrNull()?.activity?.toLowerCase()== Commons.PAID) }
        }
    }

}
