/*
 * Reply to moving devices into a group; only the status code.
 */
package android.gpswox.com.gpswoxclientv3.models.devices

data class PutDevicesGroupResponse(val status: Int = 0)
