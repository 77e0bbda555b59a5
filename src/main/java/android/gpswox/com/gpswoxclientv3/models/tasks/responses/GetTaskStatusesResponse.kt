/*
 * Task statuses, which share TaskOption with the priorities.
 */
package android.gpswox.com.gpswoxclientv3.models.tasks.responses

data class GetTaskStatusesResponse(val items: List<TaskOption> = listOf())
