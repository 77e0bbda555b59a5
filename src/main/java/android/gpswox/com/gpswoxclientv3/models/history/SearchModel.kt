/*
 * Lets the device search dialog list and filter devices by name.
 */
package android.gpswox.com.gpswoxclientv3.models.history

import android.gpswox.com.gpswoxclientv3.models.devices.Device
import ir.mirrajabi.searchdialog.core.Searchable

class SearchModel(val device: Device) : Searchable {
    /**
     * An unnamed device gets an empty title, so it still appears in the list but matches no search
     * text.
     */
    override fun getTitle(): String = device.name ?: ""
}
