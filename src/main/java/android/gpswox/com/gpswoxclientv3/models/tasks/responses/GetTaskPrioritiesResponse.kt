/*
 * Task priorities offered by the server, listed under items.
 */
package android.gpswox.com.gpswoxclientv3.models.tasks.responses

data class GetTaskPrioritiesResponse(val items: List<TaskOption> = listOf())

/** A task priority or status. */
data class TaskOption(val id: Int = 0, val title: String = "")
