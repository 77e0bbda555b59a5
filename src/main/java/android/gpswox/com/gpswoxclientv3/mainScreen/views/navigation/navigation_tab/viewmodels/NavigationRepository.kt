/*
 * Builds the navigation menu as a list of item ids wrapped in a new MutableLiveData. It may add an
 * add-device entry, then always adds history, tools, setup, support and logout with ids 2 through
 * 6.
 */
package android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.viewmodels

import android.gpswox.com.gpswoxclientv3.R
import android.gpswox.com.gpswoxclientv3.models.NavigationItemsId
import android.gpswox.com.gpswoxclientv3.models.login.ChecklistTemplate
import androidx.lifecycle.MutableLiveData
import com.google.gson.Gson
import net.alexandroid.shpref.ShPref

class NavigationRepository {

    fun navigationButtons(): MutableLiveData<List<NavigationItemsId>> {
        val menuItems = MutableLiveData<List<NavigationItemsId>>()
        val navigationFunctions = mutableListOf<NavigationItemsId>()

        //Get Checklist permissions to addNewDevice coming from template
        val checklistPermStr = ShPref.getString("key_device_name", "")
        // The stored string is parsed as ChecklistTemplate JSON. Only when its edit flag is true
        // is item 1 put at the front, so the list has six entries instead of five.
        if(!checklistPermStr.isNullOrBlank()){
            val gson = Gson()
            val checklistObj = gson.fromJson(checklistPermStr, ChecklistTemplate::class.java)

            if(checklistObj.edit) {
                val addNewDeviceId = NavigationItemsId(R.string.addNewDevice, 1)
                navigationFunctions.add(addNewDeviceId)
            }
        }


        val travelHistoryId = NavigationItemsId(R.string.history, 2)
        val toolsId = NavigationItemsId(R.string.tools, 3)
        val setupId = NavigationItemsId(R.string.setup, 4)
        val supportId = NavigationItemsId(R.string.support, 5)
        val logoutId = NavigationItemsId(R.string.logout, 6)

        navigationFunctions.add(travelHistoryId)
        navigationFunctions.add(toolsId)
        navigationFunctions.add(setupId)
        navigationFunctions.add(supportId)
        navigationFunctions.add(logoutId)

        // The value is set synchronously, so the returned LiveData already holds the list. Calling
        // this off the main thread would make setValue throw.
        menuItems.value = navigationFunctions

        return menuItems
    }

}
