/*
 * Exposes the alert list to the UI as LiveData, filtered by a type kept in SavedStateHandle. Each
 * write to _forceUpdate re-runs a switchMap: it may launch a repository update, then observes the
 * cached alerts and passes each distinct result through filterAlerts. filterAlerts turns each
 * result state into a list and sets the loading and error flags. Filter changes, status toggles
 * and deletes all end with loadAlerts(false), which re-filters the cached data without starting an
 * update.
 */
package android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.tools.alerts_new.alertlist

import android.gpswox.com.gpswoxclientv3.R
import android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.tools.alerts_new.alertlist.model.cache.AlertCacheEntity
import android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.tools.alerts_new.data.ResultWrapper
import android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.tools.alerts_new.data.source.AlertsRepository
import android.util.Log

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.distinctUntilChanged
import androidx.lifecycle.map
import androidx.lifecycle.switchMap
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel

import javax.inject.Inject

import kotlinx.coroutines.launch

@HiltViewModel
class AlertsListViewModel @Inject constructor(
    private val savedStateHandle: SavedStateHandle,
    private val alertsRepository: AlertsRepository
) : ViewModel() {

    /**
     * Drives the pipeline: each assignment re-runs the switchMap below, which replaces the
     * previous cache observation with a new one.
     */
    private val _forceUpdate = MutableLiveData(false)

    /**
     * When forceUpdate is true, the update is launched without waiting for it. The returned
     * LiveData comes from the cache, so new alerts appear when the repository emits them. The
     * loading flag is cleared only after updateAlerts returns.
     */
    private val _alertItems : LiveData<List<AlertCacheEntity>> = _forceUpdate.switchMap { forceUpdate ->
        if (forceUpdate) {
            _dataLoading.value = true
            viewModelScope.launch {
                alertsRepository.updateAlerts()
                _dataLoading.value = false
            }
        }

        // distinctUntilChanged drops an emission equal to the previous one, so an unchanged result
        // is not filtered again. Each result that gets through is mapped to a fresh LiveData by
        // filterAlerts.
        alertsRepository.observeAlerts().distinctUntilChanged().switchMap { filterAlerts(it) }
    }

    val alertItems: LiveData<List<AlertCacheEntity>> = _alertItems

    private val _errorMessage = MutableLiveData<String?>()
    val errorMessage: LiveData<String?> = _errorMessage

    private val _dataLoading = MutableLiveData<Boolean>()
    val dataLoading: LiveData<Boolean> = _dataLoading

    private val _currentFilteringLabel = MutableLiveData<Int>()
    val currentFilteringLabel: LiveData<Int> = _currentFilteringLabel

    private val _noAlertsLabel = MutableLiveData<Int>()
    val noAlertsLabel: LiveData<Int> = _noAlertsLabel

    /**
     * True when the filtered list has zero items, not when the cache is empty. For example, an
     * ACTIVE_ALERTS filter over only disabled alerts gives true.
     */
    val empty: LiveData<Boolean> = alertItems.map {
        it.isEmpty()
    }

    /**
     * setFiltering already sets _forceUpdate to false, and loadAlerts(true) then overwrites it. If
     * nothing observes the list yet, only the latest value, true, reaches the switchMap, so the
     * update starts once the UI observes.
     */
    init {
        _dataLoading.value = true
        setFiltering(getSavedFilterType())
        loadAlerts(true)
    }

    fun loadAlerts(forceUpdate: Boolean) {
        _forceUpdate.value = forceUpdate
    }

    /**
     * The filter is stored under a fixed key, which getSavedFilterType reads back on each
     * filtering pass.
     */
    fun setFiltering(requestType: AlertsFilterType) {
        // Depending on the filter type, set the filtering and empty-list labels
        savedStateHandle.set("ALERTS_FILTER_SAVED_STATE_KEY", requestType)
        when (requestType) {
            AlertsFilterType.ALL_ALERTS -> setFilter(
                R.string.text_all_alerts, R.string.text_no_alerts
            )
            AlertsFilterType.ACTIVE_ALERTS -> setFilter(
                R.string.text_active_alerts, R.string.text_no_active_alerts
            )
            AlertsFilterType.DISABLED_ALERTS -> setFilter(
                R.string.text_disabled_alerts, R.string.text_no_disabled_alerts
            )
        }

        // Refresh data
        loadAlerts(false)
    }

    /**
     * Returns a new LiveData for each emission. On Success, filtering runs in a coroutine on
     * viewModelScope, so the list is set after this call returns, and null data gives an empty
     * list. Error and Loading both publish an empty list right away. Any other result leaves the
     * value unset.
     */
    internal fun filterAlerts(alertResult: ResultWrapper<List<AlertCacheEntity>?>): LiveData<List<AlertCacheEntity>> {
        val result = MutableLiveData<List<AlertCacheEntity>>()
        if (alertResult is ResultWrapper.Success) {
            _dataLoading.value = false
            viewModelScope.launch {
                if (alertResult.data != null){
                    val alertList = alertResult.data
                    result.value = filterItems(alertList, getSavedFilterType())
                } else {
                    result.value = emptyList()
                }
            }
        } else if (alertResult is ResultWrapper.Error){
            result.value = emptyList()
            _errorMessage.value = alertResult.errorMessage
            _dataLoading.value = false
        } else if (alertResult is ResultWrapper.Loading){
            result.value = emptyList()
            _dataLoading.value = true
        }
        return result
    }

    /**
     * Keeps input order. For example, with alerts whose active values are 1, 0 and 2,
     * ACTIVE_ALERTS keeps the first, DISABLED_ALERTS keeps the second, and the third appears only
     * under ALL_ALERTS.
     */
    internal fun filterItems(
        alertList: List<AlertCacheEntity>,
        filteringType: AlertsFilterType): List<AlertCacheEntity> {
        val filteredAlerts = ArrayList<AlertCacheEntity>()

        // We filter the alerts based on the filtering type
        for (alert in alertList) {
            Log.i("Fsfsffs","AlertName " + alert.name + " Alert Id:  "+ alert.id)
            when (filteringType) {
                AlertsFilterType.ALL_ALERTS -> {
                    filteredAlerts.add(alert)
                }
                AlertsFilterType.ACTIVE_ALERTS -> {
                    if (alert.active == 1) {
                        filteredAlerts.add(alert)
                    }
                }
                AlertsFilterType.DISABLED_ALERTS -> {
                    if (alert.active == 0) {
                        filteredAlerts.add(alert)
                    }
                }

            }
        }
        return filteredAlerts
    }



    /**
     * Same effect as loadAlerts(true): it forces a repository update.
     */
    fun refresh() {
        _forceUpdate.value = true
    }

    /**
     * Returns ALL_ALERTS when no filter has been saved.
     */
    internal fun getSavedFilterType(): AlertsFilterType {
        return savedStateHandle.get<AlertsFilterType>("ALERTS_FILTER_SAVED_STATE_KEY")
            ?: AlertsFilterType.ALL_ALERTS
    }

    private fun setFilter(filteringLabelString: Int, noAlertsLabelString: Int) {
        _currentFilteringLabel.value = filteringLabelString
        _noAlertsLabel.value = noAlertsLabelString

    }

    fun changeAlertStatus(alertItem: AlertCacheEntity) {
        changeAlertInServer(alertItem)
    }

    /**
     * An error is published, but the cached list is still re-filtered afterwards. The loading flag
     * is cleared after the delete call returns, whatever the result.
     */
    fun deleteAlertItem(alertItem: AlertCacheEntity) {
        _dataLoading.value = true
        viewModelScope.launch {
            val result = alertsRepository.deleteAlertItem(alertItem)
            if (result is ResultWrapper.Error) {
                _errorMessage.value = result.errorMessage
            }
            // The cached alerts are re-filtered without calling updateAlerts.
            loadAlerts(false)
            _dataLoading.value = false
        }



    }

    /**
     * Follows the same steps as deleteAlertItem: set loading, call the repository, publish any
     * error message, re-filter, then clear loading.
     */
    private fun changeAlertInServer(alertItem: AlertCacheEntity) {
        _dataLoading.value = true
        viewModelScope.launch {
            val result = alertsRepository.changeAlertStatus(alertItem)
            if (result is ResultWrapper.Error) {
                _errorMessage.value = result.errorMessage
            }
            loadAlerts(false)
            _dataLoading.value = false
        }
    }

    /**
     * Maps the saved filter to an index from 0 to 2. For example, DISABLED_ALERTS gives 2 and no
     * saved filter gives 0.
     */
    fun getFilterTypeByInt(): Int {
        val filterType = when (getSavedFilterType()) {
            AlertsFilterType.ALL_ALERTS -> 0
            AlertsFilterType.ACTIVE_ALERTS -> 1
            AlertsFilterType.DISABLED_ALERTS -> 2
        }
        return filterType
    }

}
