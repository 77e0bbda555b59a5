/*
 * Device state colours for map arrows, and the language list read from LocalLoginActivityData.
 * getDeviceStatusColor resolves the resource that getDeviceArrowColor picks into a colour int.
 */
package android.gpswox.com.gpswoxclientv3.utils.helpers

import android.content.Context
import android.gpswox.com.gpswoxclientv3.R
import android.gpswox.com.gpswoxclientv3.login.repository.local.LocalLoginActivityData
import android.gpswox.com.gpswoxclientv3.models.AppLanguage
import android.gpswox.com.gpswoxclientv3.models.devices.Device
import android.gpswox.com.gpswoxclientv3.models.edit_device.ArrowsColorsModel
import androidx.core.content.ContextCompat

object OthersHelpers {
    fun getLanguagesList(context: Context): List<AppLanguage> = LocalLoginActivityData(context).getLanguagesList()

    fun getDeviceStatusColor(context: Context, device: Device): Int =
        ContextCompat.getColor(context, getDeviceArrowColor(device))

    /** Colour resource of the device's state (offline, moving, engine idle, stopped) as named in its icon_colors. */
    fun getDeviceArrowColor(device: Device): Int {
        val colors = device.icon_colors ?: ArrowsColorsModel()
        // The checks run in order, so an offline device is shown as offline even when moving. A
        // null speed counts as 0 and a null engine status as off; for example, online with speed 0
        // and the engine on picks icon_engine.
        val name = when {
            device.online == "offline" -> colors.icon_offline
            (device.speed ?: 0) > 0 -> colors.icon_moving
            device.engine_status == true -> colors.icon_engine
            else -> colors.icon_stopped
        }
        // A null or unlisted colour name gives arrow_black.
        return when (name) {
            "green" -> R.color.arrow_green
            "red" -> R.color.arrow_red
            "yellow" -> R.color.arrow_yellow
            "blue" -> R.color.arrow_blue
            "orange" -> R.color.arrow_orange
            else -> R.color.arrow_black
        }
    }
}
