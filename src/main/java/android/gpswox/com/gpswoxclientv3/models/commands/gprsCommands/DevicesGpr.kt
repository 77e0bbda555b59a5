package android.gpswox.com.gpswoxclientv3.models.commands.gprsCommands

/** A device that takes GPRS commands; value is its name. */
data class DevicesGpr(val id: String = "", val value: String = "")
