package android.gpswox.com.gpswoxclientv3.models.commands.gprsCommands

/** A device that takes SMS commands; value is its name. */
data class DevicesSm(val id: Int = 0, val value: String = "")
