/*
 * Holds the device icon picker's state: the pages shown, the plain icon list, the arrow colours
 * and the result sent back to the form. Selection state such as the chosen icon id and the arrow
 * colours being edited lives in IconSelectRepository, and this view model publishes snapshots of
 * it. The colour setters change only the repository, so observers of arrowInfo see the changes
 * only after saveArrowsSelections.
 */
package android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.devices.add_edit_device.icon_select.viewmodels

import android.app.Application
import android.gpswox.com.gpswoxclientv3.models.edit_device.ArrowsColorsModel
import android.gpswox.com.gpswoxclientv3.models.edit_device.IconsDataModel
import android.gpswox.com.gpswoxclientv3.models.edit_device.IconsType
import androidx.fragment.app.Fragment
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

class IconSelectViewModel(app: Application) : AndroidViewModel(app) {
    val navFragments = MutableLiveData<HashMap<String, Fragment>>()
    private val selectedIconForResult = MutableLiveData<Map<Int, String>?>()
    private val arrowInfo = MutableLiveData<ArrowsColorsModel>()
    private val arrowInfoFromIntent = MutableLiveData<ArrowsColorsModel?>()
    private val arrowColorsList = MutableLiveData<List<String>>()
    private val iconsInfo = MutableLiveData<IconsDataModel>()
    // Last: the repository starts loading at once and calls back into the fields above.
    private val repository = IconSelectRepository(app, this)

    fun setSelectedIconId(id: Int) {
        // Kept in the repository, so getSelectedIconId reads back the same value.
        repository.selectedIconId = id
    }

    fun getSelectedIconId() = repository.selectedIconId

    fun setArrowInfo(model: ArrowsColorsModel) {
        // Observers get the repository's model after it has taken the passed colours, not the
        // argument itself.
        repository.setArrowsInfoFromIntent(model)
        arrowInfoFromIntent.value = repository.getArrowsColorModel()
    }

    fun observeSelectedIconId(): LiveData<Map<Int, String>?> = selectedIconForResult

    /**
     * A map keyed by icon id; null clears the result.
     */
    fun setSelectedIconIdForResult(map: Map<Int, String>?) {
        selectedIconForResult.value = map
    }

    fun observeArrowInfo(): LiveData<ArrowsColorsModel> = arrowInfo

    fun observeArrowInfoFromIntent(): LiveData<ArrowsColorsModel?> = arrowInfoFromIntent

    fun getArrowColorsList(): LiveData<List<String>> = arrowColorsList

    fun setArrowColorsList(list: ArrayList<String>) {
        arrowColorsList.value = list
    }

    fun setDeviceMovingColor(color: String) = repository.setDeviceMovingColor(color)

    fun setDeviceStoppedColor(color: String) = repository.setDeviceStoppedColor(color)

    fun setDeviceEngineIdleColor(color: String) = repository.setDeviceEngineIdleColor(color)

    fun setDeviceOfflineColor(color: String) = repository.setDeviceOfflineColor(color)

    fun saveArrowsSelections() {
        // Publishes the repository's current colours, including every setter change since the last
        // save.
        arrowInfo.value = repository.getArrowsColorModel()
    }

    fun observeIconsInfo(): LiveData<IconsDataModel> = iconsInfo

    fun setIconsInfo(model: IconsDataModel) {
        iconsInfo.value = model
    }

    /**
     * The repository builds the pages for the given icon types.
     */
    fun setNavFragments(iconsType: IconsType) = repository.prepareNavFragments(iconsType)

    // A LinkedHashMap keeps the page order arrow, rotating, icon that the bottom items assume.
    fun setNavigationMap(map: MutableMap<String, Fragment>) {
        navFragments.value = LinkedHashMap(map)
    }
}
