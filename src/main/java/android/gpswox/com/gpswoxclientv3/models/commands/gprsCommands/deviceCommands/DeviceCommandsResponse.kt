/*
 * Describes the commands a device accepts, each with its parameters; a "select" parameter offers
 * its choices as options.
 */
package android.gpswox.com.gpswoxclientv3.models.commands.gprsCommands.deviceCommands

/** One command a device accepts. */
data class DeviceCommandsResponse(
        val title: String = "",
        val type: String = "",
        val attributes: List<Attribute> = listOf()
)

/** A parameter of a command; type is "text", "string" or "select". */
data class Attribute(
        val type: String = "",
        val name: String = "",
        val title: String? = null,
        val description: String? = null,
        val default: String = "",
        val options: List<Option> = listOf()
)

/**
 * One choice of a select parameter: the id is the value, the title is what is shown.
 */
data class Option(val id: String = "", val title: String = "")
