/*
 * Keeps task-related selections in LiveData and runs the delete-task request against the web
 * service. deleteTask records the id and publishes a loading state, and its callback then
 * publishes success or error. retryTask runs that delete again with the recorded id. Frequency can
 * be replaced or cleared by any screen sharing this instance.
 */
package com.pelvatix.visp.famoney.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.pelvatix.visp.famoney.api.RestClient
import com.pelvatix.visp.famoney.error.ApiCallback
import com.pelvatix.visp.famoney.error.NMError
import com.pelvatix.visp.famoney.feature_tasks.domain.model.Task
import com.pelvatix.visp.famoney.model.ApiResponse
import com.pelvatix.visp.famoney.model.MultipleDateFrequency
import com.pelvatix.visp.famoney.model.TaskCreation
import com.pelvatix.visp.famoney.utils.NicoPrefs

import retrofit2.Call

/**
 * Shares task, task list and frequency state between screens. setDomainTask uses the domain Task, while
 * setNewTask uses the model Task.
 */
class SetTaskViewModel : ViewModel() {

    private val taskVal = MutableLiveData<TaskCreation>()

    private val domainTaskVal = MutableLiveData<Task>()

    private val taskListVal: MutableLiveData<ArrayList<TaskCreation>> = MutableLiveData()

    private val frequencyVal: MutableLiveData<MultipleDateFrequency> = MutableLiveData()

    private val createTaskVal = MutableLiveData<com.pelvatix.visp.famoney.model.Task>()

    private val createTaskListVal = MutableLiveData<ArrayList<com.pelvatix.visp.famoney.model.Task>>()

    private val _deleteTaskResponse = MutableLiveData<ApiResponse<TaskCreation>>()
    val deleteTaskResponse: LiveData<ApiResponse<TaskCreation>>
        get() = _deleteTaskResponse

    /**
     * Assigned only in the delete failure path, so reading it before any delete has failed throws
     * UninitializedPropertyAccessException.
     */
    lateinit var deleteTaskCallClone: Call<TaskCreation>

    /**
     * Holds the callback of the latest deleteTask call; each new call replaces it.
     */
    lateinit var apiCallback: ApiCallback<*>

    /**
     * Kept so retryTask can issue the delete again without the caller passing the id.
     */
    var taskToDeleteId = ""

    var originFragment: String = ""

    val task: LiveData<TaskCreation>
        get() = taskVal

    val domainTask: LiveData<Task>
        get() = domainTaskVal

    val frequency: LiveData<MultipleDateFrequency>
        get() = frequencyVal

    val taskList: LiveData<ArrayList<TaskCreation>>
        get() = taskListVal

    val newTask: LiveData<com.pelvatix.visp.famoney.model.Task>
        get() = createTaskVal

    /**
     * Accepts null, which lets a screen clear the shared task.
     */
    fun setTask(value: TaskCreation?) {
        taskVal.value = value
    }

    fun setDomainTask(value: Task?) {
        domainTaskVal.value = value
    }

    fun setTaskList(value: ArrayList<TaskCreation>) {
        taskListVal.value = value
    }

    fun setNewTask(value: com.pelvatix.visp.famoney.model.Task) {
        createTaskVal.value = value
    }

    fun deleteTask(taskToDeleteId: String) {
        this.taskToDeleteId = taskToDeleteId

        // Observers see loading before the asynchronous result, which later replaces it with
        // success or error.
        _deleteTaskResponse.value = ApiResponse.loading(null)
        // The access token is read at call time, so a retry uses whatever token is stored at that
        // moment.
        val call = RestClient.famMoneyWebService().deleteTask(
            "Bearer ${NicoPrefs.getSSOAccessToken()}",
            taskToDeleteId
        )

        apiCallback = object : ApiCallback<TaskCreation>() {
            override fun onFailure(error: NMError?) {
                // keep a fresh copy of the call so it can be retried later
                deleteTaskCallClone = call.clone()
                _deleteTaskResponse.value = ApiResponse.error(error)
            }

            override fun onSuccess(response: TaskCreation) {
                _deleteTaskResponse.value = ApiResponse.success(response)
            }
        }.also {
            // also enqueues the same callback object that was just stored in apiCallback, so the
            // field and the running call share one instance.
            call.enqueue(it)
        }
    }

    /**
     * Only DELETE is handled, and it builds a fresh call through deleteTask rather than reusing a
     * spent one; EDIT, CREATE, REJECT and APPROVE throw NotImplementedError.
     */
    fun retryTask(taskType: TaskType) {
        when (taskType) {
            TaskType.DELETE -> deleteTask(this.taskToDeleteId)
            else -> throw NotImplementedError()
        }
    }

    fun updateFrequency(frequency: MultipleDateFrequency?) {
        frequencyVal.value = frequency
    }

    fun clearFrequency() {
        frequencyVal.value = null
    }
}
