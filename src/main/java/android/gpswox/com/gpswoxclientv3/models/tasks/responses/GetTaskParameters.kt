package android.gpswox.com.gpswoxclientv3.models.tasks.responses

/** Filters of get_tasks; property names are the query keys. */
data class GetTaskParameters(val title: String = "", val invoice_number: String = "")
