/*
 * Backs the add-task form. The screen fills addTaskItem, starts loads and the save through the
 * shared repo, and watches the results as LiveData. A saved task reaches the screen through
 * saveObject, which updateTaskListAfterCall sets.
 */
package com.gpswox.android.Tasks.addTask

import android.app.Application
import android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.tools.tasks.TasksSharedViewModel
import android.gpswox.com.gpswoxclientv3.models.devices.Device
import android.gpswox.com.gpswoxclientv3.models.tasks.AddTaskItem
import android.gpswox.com.gpswoxclientv3.models.tasks.TaskData
import android.gpswox.com.gpswoxclientv3.models.tasks.responses.TaskOption
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

/** The add-task form: devices from the local database, priorities and the save through [TasksSharedViewModel]'s repository. */
class AddTaskViewModel(app: Application) : TasksSharedViewModel(app) {
    val addTaskItem = AddTaskItem()
    private val saveObject = MutableLiveData<TaskData>()

    fun getDevicesList() = repo.getAllDevicesList()
    fun getTaskPriorities() = repo.fetchTaskPriorities()
    /**
     * Sends whatever addTaskItem holds at that moment, so the form must be filled before calling.
     */
    fun saveTask() = repo.createTask(addTaskItem)

    fun observeDevicesList(): LiveData<List<Device>> = devicesList
    fun observeTaskPriorities(): LiveData<List<TaskOption>> = taskPriorities
    fun observeSaveObject(): LiveData<TaskData> = saveObject

    override fun updateTaskListAfterCall(task: TaskData) {
        // Setting value must happen on the main thread.
        saveObject.value = task
    }
}
