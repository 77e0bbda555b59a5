/*
 * Selectable device icons, split into the plain kind and the rotating kind.
 */
package android.gpswox.com.gpswoxclientv3.models.edit_device

data class DeviceIconsGrouped(val icon: List<Icon> = listOf(), val rotating: List<Rotating> = listOf())

/** A selectable device icon; [path] is relative to the server root. */
data class Icon(val id: Int = 0, val path: String = "", var selected: Boolean = false) {
    /**
     * Read-only view of selected, which stays writable for the picker.
     */
    val isSelected: Boolean get() = selected
}

/**
 * Rotating icons have the same fields, so the class is shared.
 */
typealias Rotating = Icon
