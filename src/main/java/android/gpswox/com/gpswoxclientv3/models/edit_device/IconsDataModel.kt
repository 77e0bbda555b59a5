/*
 * Gathers the icon parts of the edit form for the icon picker.
 */
package android.gpswox.com.gpswoxclientv3.models.edit_device

/**
 * The same three fields as in EditDeviceResponse, so they can be copied over one to one.
 */
data class IconsDataModel(
        var deviceIconsGrouped: DeviceIconsGrouped = DeviceIconsGrouped(),
        var deviceIconColors: DeviceIconColors = DeviceIconColors(),
        var iconsType: IconsType = IconsType()
)
