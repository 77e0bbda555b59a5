/*
 * Connects the tasks screen's shared view model to the local device database and the remote task
 * API. Every method starts one background job, either an Anko doAsync database read or an enqueued
 * Retrofit call. Its callback hands the result to a view model setter, or reports a message
 * through setGlobalError. Task listing is paged. fetchTasks and filterTask share allTaskPages and
 * nextTaskPage: filterTask restarts from page 1, and each successful page response advances the
 * counter, so later fetchTasks calls continue from where the latest list stopped. Status,
 * priority, create, update and delete calls do not read or change that paging state.
 */
package android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.tools.tasks

import android.app.Application
import android.gpswox.com.gpswoxclientv3.R
import android.gpswox.com.gpswoxclientv3.models.SuccessResponse
import android.gpswox.com.gpswoxclientv3.models.tasks.AddTaskItem
import android.gpswox.com.gpswoxclientv3.models.tasks.TaskData
import android.gpswox.com.gpswoxclientv3.models.tasks.responses.GetTaskParameters
import android.gpswox.com.gpswoxclientv3.models.tasks.responses.GetTaskPrioritiesResponse
import android.gpswox.com.gpswoxclientv3.models.tasks.responses.GetTaskStatusesResponse
import android.gpswox.com.gpswoxclientv3.models.tasks.responses.GetTasksResponse
import android.gpswox.com.gpswoxclientv3.models.tasks.responses.wrap
import android.gpswox.com.gpswoxclientv3.utils.database.AppDatabase
import android.gpswox.com.gpswoxclientv3.utils.networking.NetworkingHelper
import android.gpswox.com.gpswoxclientv3.utils.networking.NetworkingManager
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Holds no task data itself; results live in the view model passed in, and app supplies the
 * database context and error strings.
 */
class TasksRepository(private val viewModel: TasksSharedViewModel, private val app: Application) {

    private val database = AppDatabase.getDatabase(app)
    private val devicesDao = database.devicesDao()

    /**
     * Starts at 2 so that the first fetchTasks call passes its guard (2 >= 1) before any response
     * has reported a real page count.
     */
    private var allTaskPages: Int = 2
    /**
     * Page number sent with the next list request. For example, if page 1 reports lastPage 3, this
     * becomes 2, then 3, then 4. After that the guard (3 >= 4) fails, and fetchTasks makes no
     * request until filterTask resets it.
     */
    private var nextTaskPage: Int = 1

    fun getAllDevicesList() {
        // The DAO query runs off the main thread inside doAsync, and uiThread posts the result
        // back so that setAllDevicesList is called on the main thread.
        doAsync {
            val result = devicesDao.getAllIndividualDevices()
            uiThread {
                viewModel.setAllDevicesList(result)
            }
        }
    }

    /**
     * Requests the page held in nextTaskPage with the given filter, and passes only that page's
     * data to setAllTaskList.
     */
    fun fetchTasks(taskParameters: GetTaskParameters) {
       // A page is requested only while nextTaskPage does not pass the last page of the latest
       // response; filterTask resets the counter.
       if (allTaskPages >= nextTaskPage) {
            val call: Call<GetTasksResponse> =
                    NetworkingManager().getTasks(nextTaskPage, taskParameters.wrap())
            call.enqueue(object : Callback<GetTasksResponse> {
                override fun onFailure(call: Call<GetTasksResponse>, t: Throwable) {
                    // localizedMessage can be null, so the generic error string resource is shown
                    // instead.
                    viewModel.setGlobalError(t.localizedMessage
                            ?: app.getString(R.string.errorHappened))
                }

                override fun onResponse(call: Call<GetTasksResponse>, response: Response<GetTasksResponse>) {
                    if (response.isSuccessful) {
                        response.body()?.let {
                            // Each response replaces the page limit, so the guard follows the page
                            // count reported for the current filter rather than the initial 2.
                            allTaskPages = it.items.lastPage
                            // The counter advances only after a successful response with a body. A
                            // failed or empty page keeps its number and is requested again by the
                            // next fetchTasks call.
                            nextTaskPage += 1
                            viewModel.setAllTaskList(it.items.data)
                        }
                                ?: run {
                                    // A successful status with no body is still treated as an
                                    // error, using the HTTP status message.
                                    viewModel.setGlobalError(response.message())
                                }
                    } else if (response.errorBody() != null) {
                        // The error body was checked for null just above; NetworkingHelper turns
                        // it into the message the view model shows.
                        viewModel.setGlobalError(NetworkingHelper.handleErrorBody(response.errorBody()!!))
                    } else {
                        viewModel.setGlobalError(app.getString(R.string.errorHappened))
                    }
                }

            })
        }
    }

    /**
     * Resets paging and requests page 1 without the page guard. A new filter therefore always
     * loads its first page, even when the previous list had run out of pages. On success
     * nextTaskPage becomes 2 and allTaskPages takes the new filter's last page.
     */
    fun filterTask(taskParameters: GetTaskParameters) {
        nextTaskPage = 1

        val call: Call<GetTasksResponse> =
                NetworkingManager().getTasks(nextTaskPage, taskParameters.wrap())
        call.enqueue(object : Callback<GetTasksResponse> {
            override fun onFailure(call: Call<GetTasksResponse>, t: Throwable) {
                viewModel.setGlobalError(t.localizedMessage
                        ?: app.getString(R.string.errorHappened))
            }

            override fun onResponse(call: Call<GetTasksResponse>, response: Response<GetTasksResponse>) {
                if (response.isSuccessful) {
                    response.body()?.let {
                        // Same bookkeeping as fetchTasks, so that a following fetchTasks call
                        // continues paging this filtered list.
                        allTaskPages = it.items.lastPage
                        nextTaskPage += 1
                        viewModel.setAllTaskList(it.items.data)
                    }
                            ?: run {
                                viewModel.setGlobalError(response.message())
                            }
                } else if (response.errorBody() != null) {
                    viewModel.setGlobalError(NetworkingHelper.handleErrorBody(response.errorBody()!!))
                } else {
                    viewModel.setGlobalError(app.getString(R.string.errorHappened))
                }
            }

        })
    }

    /**
     * Not paged: the full items list from the response goes straight to setTaskStatuses, and
     * failures are reported the same way as in the task list calls.
     */
    fun fetchTasksStatuses() {
        val call: Call<GetTaskStatusesResponse> =
                NetworkingManager().getTasksStatuses()
        call.enqueue(object : Callback<GetTaskStatusesResponse> {
            override fun onFailure(call: Call<GetTaskStatusesResponse>, t: Throwable) {
                viewModel.setGlobalError(t.localizedMessage
                        ?: app.getString(R.string.errorHappened))
            }

            override fun onResponse(call: Call<GetTaskStatusesResponse>, response: Response<GetTaskStatusesResponse>) {
                if (response.isSuccessful) {
                    response.body()?.let {
                        viewModel.setTaskStatuses(it.items)
                    }
                            ?: run {
                                viewModel.setGlobalError(response.message())
                            }
                } else if (response.errorBody() != null) {
                    viewModel.setGlobalError(NetworkingHelper.handleErrorBody(response.errorBody()!!))
                } else {
                    viewModel.setGlobalError(app.getString(R.string.errorHappened))
                }
            }

        })
    }

    /**
     * Same flow as fetchTasksStatuses, but the items go to setTaskPriorities.
     */
    fun fetchTaskPriorities() {
        val call: Call<GetTaskPrioritiesResponse> =
                NetworkingManager().getTaskPriorities()
        call.enqueue(object : Callback<GetTaskPrioritiesResponse> {
            override fun onFailure(call: Call<GetTaskPrioritiesResponse>, t: Throwable) {
                viewModel.setGlobalError(t.localizedMessage
                        ?: app.getString(R.string.errorHappened))
            }

            override fun onResponse(call: Call<GetTaskPrioritiesResponse>, response: Response<GetTaskPrioritiesResponse>) {
                if (response.isSuccessful) {
                    response.body()?.let {
                        viewModel.setTaskPriorities(it.items)
                    }
                            ?: run {
                                viewModel.setGlobalError(response.message())
                            }
                } else if (response.errorBody() != null) {
                    viewModel.setGlobalError(NetworkingHelper.handleErrorBody(response.errorBody()!!))
                } else {
                    viewModel.setGlobalError(app.getString(R.string.errorHappened))
                }
            }

        })
    }

    /**
     * id is converted with toInt before the request is built, so a non-numeric id throws
     * NumberFormatException and no call is made.
     */
    fun updateTask(id: String, taskData: AddTaskItem) {
        val call: Call<TaskData> =
                NetworkingManager().editTask(id.toInt(), taskData.wrap())
        call.enqueue(object : Callback<TaskData> {
            override fun onFailure(call: Call<TaskData>, t: Throwable) {
                viewModel.setGlobalError(t.localizedMessage
                        ?: app.getString(R.string.errorHappened))
            }

            override fun onResponse(call: Call<TaskData>, response: Response<TaskData>) {
                if (response.isSuccessful) {
                    response.body()?.let {
                        // The server's returned TaskData, not the local taskData, is what the view
                        // model merges into its list.
                        viewModel.updateTaskListAfterCall(it)
                    }
                            ?: run {
                                viewModel.setGlobalError(response.message())
                            }
                } else if (response.errorBody() != null) {
                    viewModel.setGlobalError(NetworkingHelper.handleErrorBody(response.errorBody()!!))
                } else {
                    viewModel.setGlobalError(app.getString(R.string.errorHappened))
                }
            }

        })
    }

    /**
     * Uses the same success path as updateTask: the created task returned by the server goes to
     * updateTaskListAfterCall.
     */
    fun createTask(taskData: AddTaskItem) {
        val call: Call<TaskData> =
                NetworkingManager().addTask(taskData.wrap())
        call.enqueue(object : Callback<TaskData> {
            override fun onFailure(call: Call<TaskData>, t: Throwable) {
                viewModel.setGlobalError(t.localizedMessage
                        ?: app.getString(R.string.errorHappened))
            }

            override fun onResponse(call: Call<TaskData>, response: Response<TaskData>) {
                if (response.isSuccessful) {
                    response.body()?.let {
                        viewModel.updateTaskListAfterCall(it)
                    }
                            ?: run {
                                viewModel.setGlobalError(response.message())
                            }
                } else if (response.errorBody() != null) {
                    viewModel.setGlobalError(NetworkingHelper.handleErrorBody(response.errorBody()!!))
                } else {
                    viewModel.setGlobalError(app.getString(R.string.errorHappened))
                }
            }

        })
    }

    /**
     * The request uses the task's id converted to Int, and on success the list is updated from the
     * local task object.
     */
    fun deleteTask(task: TaskData) {
        val call: Call<SuccessResponse> =
                NetworkingManager().deleteTask(task.id.toInt())
        call.enqueue(object : Callback<SuccessResponse> {
            override fun onFailure(call: Call<SuccessResponse>, t: Throwable) {
                viewModel.setGlobalError(t.localizedMessage
                        ?: app.getString(R.string.errorHappened))
            }

            override fun onResponse(call: Call<SuccessResponse>, response: Response<SuccessResponse>) {
                if (response.isSuccessful) {
                    response.body()?.let {
                        // The SuccessResponse contents are not inspected. Any non-null body on a
                        // successful status counts as a completed delete, and the original task
                        // argument is what gets removed.
                        viewModel.updateTaskListAfterDelete(task)
                    }
                            ?: run {
                                viewModel.setGlobalError(response.message())
                            }
                } else if (response.errorBody() != null) {
                    viewModel.setGlobalError(NetworkingHelper.handleErrorBody(response.errorBody()!!))
                } else {
                    viewModel.setGlobalError(app.getString(R.string.errorHappened))
                }
            }
        })
    }



}
