/*
 * Loads and saves the account setup screen: one call fills every form list, four paged lists load
 * one page per call, and postNewObject sends the edited settings. Each result is handed to
 * SetupSharedViewModel through its setters, and every error ends in setGlobalActivityError, with a
 * default text when the message is null. The Paging objects keep each list's position for the
 * repository's lifetime, so repeated fetch calls walk forward page by page until the last one.
 */
package android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.setup

import android.app.Application
import android.gpswox.com.gpswoxclientv3.R
import android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.setup.main.MainSetupFragment
import android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.setup.objects.ObjectSetupFragment
import android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.setup.sms.SmsSetupFragment
import android.gpswox.com.gpswoxclientv3.models.setup.Page
import android.gpswox.com.gpswoxclientv3.models.setup.SaveSetupDataObject
import android.gpswox.com.gpswoxclientv3.models.tasks.responses.wrap
import android.gpswox.com.gpswoxclientv3.utils.networking.NetworkingHelper
import android.gpswox.com.gpswoxclientv3.utils.networking.NetworkingManager
import android.gpswox.com.gpswoxclientv3.utils.networking.fetch
import androidx.fragment.app.Fragment
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Must not call the view model from its constructor: the view model is still being built. Retrofit
 * calls back on the main thread.
 */
class SetupRepository(private val viewModel: SetupSharedViewModel, private val app: Application) {

    /** Next page to ask for and the last page the server reported, per paged list. */
    private class Paging(var next: Int = 1, var last: Int = 1)

    /**
     * Each list has its own counters, so loading one list never moves another's page.
     */
    private val drivers = Paging()
    private val events = Paging()
    private val gprsTemplates = Paging()
    private val smsTemplates = Paging()

    /**
     * The localized tab titles are the keys, and the linked map keeps the tabs in the order main,
     * objects, sms.
     */
    fun getNavFragments(): MutableMap<String, Fragment> = linkedMapOf(
        app.getString(R.string.setup_tab_main) to MainSetupFragment.newInstance(),
        app.getString(R.string.setup_tab_objects) to ObjectSetupFragment.newInstance(),
        app.getString(R.string.setup_tab_sms) to SmsSetupFragment.newInstance()
    )

    fun fetchEditSetupData() {
        NetworkingManager.invoke().getSetupData().fetch(app, ::onError) {
            // The current values go first so the list setters can put them at the front.
            viewModel.setExistingDataItem(it.item)
            viewModel.setUnitsOfDistanceFullList(it.unitsOfDistance)
            viewModel.setUnitsOfCapacityFullList(it.unitsOfCapacity)
            viewModel.setUnitsOfAltitudeFullList(it.unitsOfAltitude)
            viewModel.setStartWeekdays(it.weekStartDays)
            viewModel.setWeekdays(it.weekdays)
            viewModel.setTimezones(it.timezones)
            viewModel.setGroups(it.groups)
            viewModel.setDayLightSavingTimeData(it.dstData)
            viewModel.setSmsGatewayData(it.smsGatewayData)
        }
    }

    /**
     * Each list passes its request, the way to reach the page inside the response, and its view
     * model setter.
     */
    fun fetchDriversData() = fetchPage(drivers, { getUserDrivers(it) }, { it.items.drivers }, viewModel::setDriversData)

    fun fetchEvents() = fetchPage(events, { getCustomEvents(it) }, { it.items.customEvents }, viewModel::setEventsData)

    fun fetchGprsTemplates() =
        fetchPage(gprsTemplates, { getUserGprsTemplates(it) }, { it.items.userGprsTemplates }, viewModel::setGprsTemplatesData)

    fun fetchSmsTemplates() =
        fetchPage(smsTemplates, { getUserSmsTemplates(it) }, { it.items.userSmsTemplates }, viewModel::setSmsTemplatesData)

    /** The view model's setter clears isLoading after a page; every other outcome clears it here. */
    private fun <B, T> fetchPage(paging: Paging, call: NetworkingManager.(Int) -> Call<B>, page: (B) -> Page<T>, set: (List<T>) -> Unit) {
        // Both counters start at 1, so page 1 is always requested first; once next passes last the
        // list is complete and no request is sent.
        if (paging.next > paging.last) {
            viewModel.isLoading = false
            return
        }
        // A failed page leaves next unchanged, so the following call asks for the same page again.
        NetworkingManager.invoke().call(paging.next).fetch(app, { viewModel.isLoading = false; onError(it) }) {
            val p = page(it)
            // Example: the server answers currentPage 1 and lastPage 3, so next becomes 2 and last
            // 3; after page 3, next is 4 and the following call stops at the check above.
            paging.last = p.lastPage
            paging.next = p.currentPage + 1
            set(p.data)
        }
    }

    /** Posts the settings as form fields; null properties are left out. */
    fun postNewObject(savingObject: SaveSetupDataObject) {
        NetworkingManager.invoke().editSetupData(savingObject.wrap()).enqueue(object : Callback<Void> {
            // onError turns a null message into the default error text.
            override fun onFailure(call: Call<Void>, t: Throwable) = onError(t.localizedMessage)

            override fun onResponse(call: Call<Void>, response: Response<Void>) {
                // The body is Void, so only the HTTP status decides success.
                if (response.isSuccessful) viewModel.onEditDataSuccess(true)
                else onError(response.errorBody()?.let { NetworkingHelper.handleErrorBody(it) })
            }
        })
    }

    private fun onError(message: String?) = viewModel.setGlobalActivityError(message ?: app.getString(R.string.errorHappened))
}
