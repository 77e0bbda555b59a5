package android.gpswox.com.gpswoxclientv3.models.setup.edit_setup_data

/** The user's current settings. */
data class Item(
        val unitOfDistance: String = "",
        val unitOfCapacity: String = "",
        val unitOfAltitude: String = "",
        val weekStartDay: Int = 0,
        val timezoneId: Int = 0
)
