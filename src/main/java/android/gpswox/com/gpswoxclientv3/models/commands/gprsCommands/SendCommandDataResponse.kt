/*
 * Lists the devices that take GPRS commands and those that take SMS commands.
 */
package android.gpswox.com.gpswoxclientv3.models.commands.gprsCommands

data class SendCommandDataResponse(
        val devicesGprs: MutableList<DevicesGpr> = mutableListOf(),
        val devicesSms: List<DevicesSm> = listOf()
)
