package android.gpswox.com.gpswoxclientv3.models.edit_device

/** Arrow colour name per device state. */
data class ArrowsColorsModel(
        var icon_moving: String = "",
        var icon_stopped: String = "",
        var icon_engine: String = "",
        var icon_offline: String = ""
)
