/*
 * Loads icon groups, arrow colours and icon type names from the local database on a background
 * thread when the repository is created, then hands them to IconSelectViewModel on the UI thread.
 * The colour list goes first, then the icon groups, with each entry's selected flag set from
 * selectedIconId, and last the icon type names. Arrow colour choices for the four device states
 * are kept in a single ArrowsColorsModel that the setters change in place and getArrowsColorModel
 * returns as is.
 */
package android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.devices.add_edit_device.icon_select.viewmodels

import android.content.Context
import android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.devices.add_edit_device.icon_select.views.ArrowFragment
import android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.devices.add_edit_device.icon_select.views.IconsFragment
import android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.devices.add_edit_device.icon_select.views.RotatingIconsFragment
import android.gpswox.com.gpswoxclientv3.models.edit_device.ArrowsColorsModel
import android.gpswox.com.gpswoxclientv3.models.edit_device.DeviceIconColors
import android.gpswox.com.gpswoxclientv3.models.edit_device.DeviceIconsGrouped
import android.gpswox.com.gpswoxclientv3.models.edit_device.IconsDataModel
import android.gpswox.com.gpswoxclientv3.models.edit_device.IconsType
import android.gpswox.com.gpswoxclientv3.utils.database.AppDatabase
import android.gpswox.com.gpswoxclientv3.utils.database.daos.DevicesEditDao
import androidx.fragment.app.Fragment
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

class IconSelectRepository(private val appContext: Context, private val viewModel: IconSelectViewModel) {

    private val appDatabase = AppDatabase.getDatabase(appContext)
    private val editDeviceDao = appDatabase.deviceEditDao()


    /**
     * Starts empty and is replaced on the background thread once the query returns; until then
     * setGroupedIconsData would mark no entries.
     */
    private var groupedIconsData = DeviceIconsGrouped()
    private val arrowData = ArrowsColorsModel()

    /**
     * Read when the load finishes, not when the repository is created, so a value set before the
     * query returns still decides which icon is marked selected.
     */
    var selectedIconId: Int = 0


    init {
        fetchIconData()
    }

    private fun fetchIconData() {
        doAsync {
            val result = editDeviceDao.getIconsInfo()
            groupedIconsData = result.deviceIconsGrouped
            uiThread {
                it.setArrowColorsList(result.deviceIconColors)
                // Runs after setArrowColorsList and before setNavFragments, so the colour list and
                // icon data are pushed to the view model before the navigation tabs are built.
                it.setGroupedIconsData(it.selectedIconId)
                it.viewModel.setNavFragments(result.iconsType)
            }
        }
    }

    private fun setGroupedIconsData(selectedIconId: Int){
        for (icon in groupedIconsData.icon) {
            // Only an exact id match is marked; with the default 0 and no icon whose id is 0,
            // every entry ends up unselected.
            icon.selected = (selectedIconId == icon.id)
        }

        for (rotating in groupedIconsData.rotating) {
            // Checked on its own, so if an icon and a rotating icon share the id, say 5, both are
            // marked selected.
            rotating.selected = (selectedIconId == rotating.id)
        }

        val iconsData = IconsDataModel()
        iconsData.deviceIconsGrouped = groupedIconsData

        viewModel.setIconsInfo(iconsData)
    }

    fun prepareNavFragments(iconsType: IconsType) {
        // LinkedHashMap keeps insertion order arrow, rotating, icon; if two type names are equal,
        // the later fragment replaces the earlier value but keeps the first key's position.
        val navFragmentsMap: MutableMap<String, Fragment> = LinkedHashMap()

        navFragmentsMap[iconsType.arrow] = ArrowFragment()
        navFragmentsMap[iconsType.rotating] = RotatingIconsFragment()
        navFragmentsMap[iconsType.icon] = IconsFragment()

        viewModel.setNavigationMap(navFragmentsMap)

    }

    private fun setArrowColorsList(colors: DeviceIconColors) {
        val list = ArrayList<String>()

        // The six colours go in this fixed order, which is the order the arrow colour selectors
        // list them.
        list.add(colors.black)
        list.add(colors.blue)
        list.add(colors.green)
        list.add(colors.orange)
        list.add(colors.red)
        list.add(colors.yellow)

        viewModel.setArrowColorsList(list)
    }

    /*
     ****************************
     - GETTERS AND SETTERS FOR SELECTED ARROWS COLORS
     *****************************
    */

    fun setDeviceMovingColor(color: String) {
        arrowData.icon_moving = color
    }

    fun setDeviceStoppedColor(color: String) {
        arrowData.icon_stopped = color
    }

    fun setDeviceEngineIdleColor(color: String) {
        arrowData.icon_engine = color
    }

    fun setDeviceOfflineColor(color: String) {
        arrowData.icon_offline = color
    }

    /**
     * Returns the same instance the setters change, so later colour choices show up in a model
     * already handed out.
     */
    fun getArrowsColorModel(): ArrowsColorsModel {
        return arrowData
    }

    /**
     * The parameter hides the field; its four values are copied into the repository's own model
     * rather than replacing it.
     */
    fun setArrowsInfoFromIntent(arrowData: ArrowsColorsModel) {
        setDeviceEngineIdleColor(arrowData.icon_engine)
        setDeviceStoppedColor(arrowData.icon_stopped)
        setDeviceOfflineColor(arrowData.icon_offline)
        setDeviceMovingColor(arrowData.icon_moving)
    }
}
