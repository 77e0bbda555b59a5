package android.gpswox.com.gpswoxclientv3.models.setup.edit_setup_data

/** id is "server", "app", "plivo", "get" or "post". */
data class RequestMethodSelect(val id: String = "", val title: String = "")
