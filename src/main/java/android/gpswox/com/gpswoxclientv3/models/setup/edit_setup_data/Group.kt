package android.gpswox.com.gpswoxclientv3.models.setup.edit_setup_data

/** An object (device) group; posted back whole (as JSON) with the setup, so the id keeps it the same group. */
data class Group(val id: Int = 0, val title: String = "")
