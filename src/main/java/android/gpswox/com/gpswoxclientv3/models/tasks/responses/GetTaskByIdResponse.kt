/*
 * Reply for one task, nested under item.
 */
package android.gpswox.com.gpswoxclientv3.models.tasks.responses

import android.gpswox.com.gpswoxclientv3.models.tasks.TaskData

data class GetTaskByIdResponse(val item: TaskData = TaskData())
