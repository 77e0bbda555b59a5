/*
 * One page of tasks, nested under items.
 */
package android.gpswox.com.gpswoxclientv3.models.tasks.responses

import android.gpswox.com.gpswoxclientv3.models.setup.Page
import android.gpswox.com.gpswoxclientv3.models.tasks.TaskData

data class GetTasksResponse(val items: Page<TaskData> = Page())
