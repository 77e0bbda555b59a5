/*
 * Everything the settings form needs: current values plus the choices for each field.
 */
package android.gpswox.com.gpswoxclientv3.models.setup.edit_setup_data

/**
 * The mutable lists can be changed in place by the form; weekdays holds objects that have no
 * fields.
 */
data class EditSetupDataResponse(
        val item: Item = Item(),
        val unitsOfDistance: MutableList<UnitsOfDistance> = mutableListOf(),
        val unitsOfCapacity: MutableList<UnitsOfCapacity> = mutableListOf(),
        val unitsOfAltitude: MutableList<UnitsOfAltitude> = mutableListOf(),
        val weekStartDays: MutableList<WeekStartDay> = mutableListOf(),
        val weekdays: List<Weekday> = listOf(),
        val timezones: MutableList<Timezone> = mutableListOf(),
        val groups: List<Group> = listOf(),
        val dstData: DSTData = DSTData(),
        val smsGatewayData: SmsGatewayData = SmsGatewayData()
)
