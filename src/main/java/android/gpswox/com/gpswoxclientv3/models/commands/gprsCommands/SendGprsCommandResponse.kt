/*
 * Reply to a GPRS command send: a list of error texts, or a message.
 */
package android.gpswox.com.gpswoxclientv3.models.commands.gprsCommands

data class SendGprsCommandResponse(val error: List<String>? = null, val message: String? = null)
