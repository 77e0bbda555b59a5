/*
 * Holds the task list and the device, priority and status lists a task screen needs, while
 * TasksRepository loads data and reports back through the set methods. getAllTasks fetches with
 * the current parameters, and its result is appended. getFilteredTasks stores new parameters and
 * marks the next result to replace the list. The loading flag stays up from a request until its
 * list or an error arrives. All updates use setValue, so the repository must call back on the main
 * thread.
 */
package android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.tools.tasks

import android.app.Application
import android.gpswox.com.gpswoxclientv3.models.devices.Device
import android.gpswox.com.gpswoxclientv3.models.tasks.TaskData
import android.gpswox.com.gpswoxclientv3.models.tasks.responses.GetTaskParameters
import android.gpswox.com.gpswoxclientv3.models.tasks.responses.TaskOption
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

/** Task list paged by [TasksRepository]; next pages are appended, a new filter replaces the list. */
open class TasksSharedViewModel(app: Application) : AndroidViewModel(app) {
    protected val repo = TasksRepository(this, app)
    private val errorMessage = MutableLiveData<String>()
    private val allTaskList = MutableLiveData<List<TaskData>>()
    protected val devicesList = MutableLiveData<List<Device>>()
    protected val taskPriorities = MutableLiveData<List<TaskOption>>()
    private val taskStatuses = MutableLiveData<List<TaskOption>>()
    private var parameters = GetTaskParameters()
    /**
     * Lets callers check isLoading and avoid sending a second page request while one is pending.
     */
    private var loading = false
    /**
     * Read by the next setAllTaskList and then cleared, so only the first result after a filter
     * replaces the list.
     */
    private var replaceList = false

    fun getAllTasks() {
        loading = true
        repo.fetchTasks(parameters)
    }

    fun getFilteredTasks(title: String, invoiceNumber: String) {
        parameters = GetTaskParameters(title, invoiceNumber)
        loading = true
        replaceList = true
        repo.filterTask(parameters)
    }

    fun isLoading() = loading

    fun observeErrorMessage(): LiveData<String> = errorMessage
    fun observeAllTaskList(): LiveData<List<TaskData>> = allTaskList

    fun setAllTaskList(list: List<TaskData>) {
        // For example, with 20 tasks shown and a next page of 20, the list grows to 40. After a
        // filter it holds just the new 20.
        allTaskList.value = if (replaceList) list else allTaskList.value.orEmpty() + list
        replaceList = false
        loading = false
    }

    fun setGlobalError(message: String) {
        // An error also clears loading, so the next request is not blocked.
        loading = false
        errorMessage.value = message
    }

    fun setAllDevicesList(list: List<Device>?) {
        devicesList.value = list.orEmpty()
    }

    fun setTaskStatuses(items: List<TaskOption>) {
        taskStatuses.value = items
    }

    fun setTaskPriorities(items: List<TaskOption>) {
        taskPriorities.value = items
    }

    /** A saved task replaces the row with its id, or is appended. */
    open fun updateTaskListAfterCall(task: TaskData) {
        val list = allTaskList.value.orEmpty()
        allTaskList.value = if (list.any { it.id == task.id }) list.map { if (it.id == task.id) task else it } else list + task
    }

    fun updateTaskListAfterDelete(task: TaskData) {
        allTaskList.value = allTaskList.value.orEmpty().filter { it.id != task.id }
    }
}
