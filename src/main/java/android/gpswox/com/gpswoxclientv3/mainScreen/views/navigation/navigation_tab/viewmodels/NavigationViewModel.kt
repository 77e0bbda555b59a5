/*
 * Exposes the navigation menu items, taken once from NavigationRepository when this view model is
 * created and kept for its lifetime.
 */
package android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.viewmodels

import android.gpswox.com.gpswoxclientv3.models.NavigationItemsId
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel

class NavigationViewModel : ViewModel() {
    private val menuItems = NavigationRepository().navigationButtons()

    fun observeMenuItems(): LiveData<List<NavigationItemsId>> = menuItems
}
