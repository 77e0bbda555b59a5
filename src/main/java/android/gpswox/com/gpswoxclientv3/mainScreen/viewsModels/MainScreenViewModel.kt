/*
 * Gives screens the list of navigation fragments, read from a MainScreenRepository of its own
 * whose coroutines run in this view model's scope.
 */
package android.gpswox.com.gpswoxclientv3.mainScreen.viewsModels

import android.app.Application
import android.gpswox.com.gpswoxclientv3.mainScreen.repositorys.MainScreenRepository
import android.gpswox.com.gpswoxclientv3.models.menu.NavigationFragmentItem
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope

class MainScreenViewModel(app: Application) : AndroidViewModel(app) {
    private val repository = MainScreenRepository(app, viewModelScope)

    fun getNavFragments(): List<NavigationFragmentItem> = repository.getNavFragments()
}
