package android.gpswox.com.gpswoxclientv3.models.devices

/**
 * Devices with fresh data, returned by the update call.
 */
data class UpdateDevicesResponse(val items: List<Device> = listOf())
