/*
 * Shows the setup screen's settings (units of distance, capacity and altitude, first day of the
 * week, timezone, daylight saving and app language) and writes each choice into the
 * activity-scoped SetupSharedViewModel's setupSaveObject. Each list arrives through a LiveData
 * observer, which sets up one card: the saved choice is moved to the front, displayed, and the
 * card's click opens a selector. Every pick, including the initial one, goes through setUnits,
 * which updates both the label and setupSaveObject. Language is handled apart from the rest: a
 * bottom sheet lists the languages and the chosen one is applied app-wide through
 * AppCompatDelegate.
 */
package android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.setup.main

import android.content.Intent
import android.gpswox.com.gpswoxclientv3.R
import android.gpswox.com.gpswoxclientv3.base.MainApplication
import android.gpswox.com.gpswoxclientv3.login.views.LoginActivity
import android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.setup.SetupSharedViewModel
import android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.setup.main.dst.DstDialog
import android.gpswox.com.gpswoxclientv3.models.setup.edit_setup_data.DSTData
import android.gpswox.com.gpswoxclientv3.models.setup.edit_setup_data.Timezone
import android.gpswox.com.gpswoxclientv3.models.setup.edit_setup_data.UnitsOfAltitude
import android.gpswox.com.gpswoxclientv3.models.setup.edit_setup_data.UnitsOfCapacity
import android.gpswox.com.gpswoxclientv3.models.setup.edit_setup_data.UnitsOfDistance
import android.gpswox.com.gpswoxclientv3.models.setup.edit_setup_data.WeekStartDay
import android.gpswox.com.gpswoxclientv3.utils.adapters.LanguageSelectAdapter
import android.gpswox.com.gpswoxclientv3.utils.custom_props.BottomSheetListView
import android.gpswox.com.gpswoxclientv3.utils.helpers.OthersHelpers
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatDelegate
import androidx.cardview.widget.CardView
import androidx.core.os.LocaleListCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.google.android.material.bottomsheet.BottomSheetDialog

import net.alexandroid.shpref.ShPref

import org.jetbrains.anko.selector

class MainSetupFragment : Fragment() {

    /**
     * Kept because prepareLanguageSelection runs inside onCreateView, before the fragment's view
     * is attached and requireView() can return it.
     */
    lateinit var rootView: View

    private val viewModel: MainSetupViewModel by lazy {
        ViewModelProviders.of(this).get(MainSetupViewModel::class.java)
    }
    /**
     * Scoped to the hosting activity, so every fragment of that activity reads and writes the same
     * setupSaveObject. The !! throws if this is first read while the fragment is not attached to
     * an activity.
     */
    private val sharedViewModel: SetupSharedViewModel by lazy {
        ViewModelProviders.of(this.activity!!).get(SetupSharedViewModel::class.java)
    }


    companion object {
        fun newInstance() = MainSetupFragment()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        rootView = inflater.inflate(R.layout.main_setup_fragment, container, false)

        prepareLanguageSelection()

        return rootView
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Observers use viewLifecycleOwner, so they are dropped when the view is destroyed and
        // registered again when it is recreated.
        setObservers()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        attachClickToCopyText()
    }

    /**
     * Every emission rebuilds its card: the label is reset from the saved value and the click
     * listener is replaced. Null or empty lists are skipped, so the prepare methods can read index
     * 0 without a bounds check.
     */
    private fun setObservers(){
        sharedViewModel.observeUnitsOfDistanceData().observe(viewLifecycleOwner, Observer {
            if(it != null && it.isNotEmpty()){
                prepareUnitsOfDistanceSelection(it.toMutableList())
            }
        })
        sharedViewModel.observeUnitsOfCapacityData().observe(viewLifecycleOwner, Observer {
            if(it != null && it.isNotEmpty()){
                prepareUnitsOfCapacitySelection(it.toMutableList())
            }
        })
        sharedViewModel.observeUnitsOfAltitudeData().observe(viewLifecycleOwner, Observer {
            if(it != null && it.isNotEmpty()){
                prepareUnitsOfAltitudeSelection(it.toMutableList())
            }
        })
        sharedViewModel.observeWeekStartDayData().observe(viewLifecycleOwner, Observer {
            if(it != null && it.isNotEmpty()){
                prepareWeekStartDaySelection(it.toMutableList())
            }
        })
        sharedViewModel.observeTimezoneData().observe(viewLifecycleOwner, Observer {
            if(it != null && it.isNotEmpty()){
                prepareTimezonesSelection(it.toMutableList())
            }
        })
        // Only the dstTypes list is checked here; the dialog is reachable only after a non-empty
        // set of types has arrived.
        sharedViewModel.observeDstData().observe(viewLifecycleOwner, Observer {
            if(it != null && it.dstTypes.isNotEmpty()){
                prepareDstData(it)
            }
        })
    }

    private fun prepareDstData(dstData: DSTData) {
        requireView().findViewById<CardView>(R.id.cvBtnDaylightSavingTime).setOnClickListener {

            // Opens the DST dialog under the tag "dstDialog". If fragmentManager is null, the
            // click does nothing.
            fragmentManager?.beginTransaction()?.let { DstDialog.newInstance().show(it, "dstDialog") }
        }
    }

    private fun prepareTimezonesSelection(timezonesList: MutableList<Timezone>) {

        val selectedTimezoneId = sharedViewModel.setupSaveObject.timezone_id
        // A saved id of 0 skips the reordering. With a single item, that item is shown anyway.
        if(selectedTimezoneId != 0 && timezonesList.size > 1){
            // Moves the saved selection to the front so it is shown as the current value
            timezonesList.sortBy { (it.id != selectedTimezoneId) }
        }

        // Shows the first item and writes its id back into setupSaveObject. If the saved id is not
        // in the list, the first item replaces it.
        setUnits(timezonesList[0])

        // Titles are built after sorting, so selector index i refers to the same position in the
        // reordered list.
        val list = timezonesList.map { it.title }

        requireView().findViewById<CardView>(R.id.cvBtnTimezone).setOnClickListener {
            requireActivity().selector(getString(R.string.timezone), list) { _, i -> setUnits(timezonesList[i])}
        }
    }

    private fun prepareWeekStartDaySelection(weekStartDayList: MutableList<WeekStartDay>) {

        val selectedStartWeekDay = sharedViewModel.setupSaveObject.week_start_day
        // The reordering is skipped only when the saved day id is 0. A null saved value still goes
        // through the sort.
        if((selectedStartWeekDay == null || selectedStartWeekDay != 0) && weekStartDayList.size > 1){
            // Moves the saved selection to the front so it is shown as the current value
            weekStartDayList.sortBy { (it.id != selectedStartWeekDay) }
        }

        setUnits(weekStartDayList[0])

        val list = weekStartDayList.map { it.title }

        requireView().findViewById<CardView>(R.id.cvBtnWeekdaysStartDay).setOnClickListener {
            requireActivity().selector(getString(R.string.weekdays), list) { _, i -> setUnits(weekStartDayList[i])}
        }
    }

    private fun prepareUnitsOfDistanceSelection(unitsOfDistanceList: MutableList<UnitsOfDistance>) {

        val selectedUnitOfDistance = sharedViewModel.setupSaveObject.unit_of_distance
        // An empty saved id means nothing is saved yet, so the server's order is kept and its
        // first unit becomes the selection.
        if(selectedUnitOfDistance != "" && unitsOfDistanceList.size > 1){
            // Moves the saved selection to the front so it is shown as the current value
            unitsOfDistanceList.sortBy { (it.id != selectedUnitOfDistance) }
        }

        setUnits(unitsOfDistanceList[0])

        val list = unitsOfDistanceList.map { it.title }

        requireView().findViewById<CardView>(R.id.cvBtnUnitsOfDistance)
            .setOnClickListener {
                requireActivity().selector(getString(R.string.units_of_distance), list) { _, i ->
                    setUnits(unitsOfDistanceList[i])
                }
            }
    }

    /**
     * Follows the same sequence as distance: reorder by saved id, display and store index 0, then
     * open a selector whose index maps into the reordered list.
     */
    private fun prepareUnitsOfCapacitySelection(unitsOfCapacityList: MutableList<UnitsOfCapacity>) {

        val selectedUnitOfCapacity = sharedViewModel.setupSaveObject.unit_of_capacity
        if(selectedUnitOfCapacity != "" && unitsOfCapacityList.size > 1){
            // Moves the saved selection to the front so it is shown as the current value
            unitsOfCapacityList.sortBy { (it.id != selectedUnitOfCapacity) }
        }

        setUnits(unitsOfCapacityList[0])

        val list = unitsOfCapacityList.map { it.title }

        requireView().findViewById<CardView>(R.id.cvBtnUnitsOfCapacity)
            .setOnClickListener {
                requireActivity().selector(getString(R.string.units_of_capacity), list) { _, i ->
                    setUnits(unitsOfCapacityList[i])
                }
            }
    }

    /**
     * Altitude follows the same sequence, keyed on setupSaveObject.unit_of_altitude.
     */
    private fun prepareUnitsOfAltitudeSelection(unitsOfAltitudeList: MutableList<UnitsOfAltitude>) {

        val selectedUnitOfAltitude = sharedViewModel.setupSaveObject.unit_of_altitude
        if(selectedUnitOfAltitude != "" && unitsOfAltitudeList.size > 1){
            // Moves the saved selection to the front so it is shown as the current value
            unitsOfAltitudeList.sortBy { (it.id != selectedUnitOfAltitude) }
        }

        setUnits(unitsOfAltitudeList[0])

        val list = unitsOfAltitudeList.map { it.title }

        requireView().findViewById<CardView>(R.id.cvBtnUnitsOfAltitude)
            .setOnClickListener {
                requireActivity().selector(getString(R.string.units_of_altitude), list) { _, i ->
                    setUnits(unitsOfAltitudeList[i])
                }
            }
    }

    /**
     * Chooses the target label and setupSaveObject field by the runtime type of unit. An object of
     * any other type changes nothing. The changes go into the shared object only; nothing is sent
     * from here.
     */
    fun setUnits(unit: Any){
        if(unit is UnitsOfDistance){
            Log.i("fdsfsdf", unit.value.toString())
            // Distance is the only choice also written to ShPref, so its value stays readable
            // under "speed_unit_selected" outside this shared ViewModel.
            ShPref.put("speed_unit_selected", unit.value)
            requireView().findViewById<TextView>(R.id.tvUnitsOfDistanceValue).text = unit.title
            sharedViewModel.setupSaveObject.unit_of_distance = unit.id
        }else if (unit is UnitsOfAltitude){
            requireView().findViewById<TextView>(R.id.tvUnitsOfAltitudeValue).text = unit.title
            sharedViewModel.setupSaveObject.unit_of_altitude = unit.id
        }else if (unit is UnitsOfCapacity){
            requireView().findViewById<TextView>(R.id.tvUnitsOfCapacityValue).text = unit.title
            sharedViewModel.setupSaveObject.unit_of_capacity = unit.id
        }else if (unit is WeekStartDay){
            requireView().findViewById<TextView>(R.id.tvWeekdaysValue).text = unit.title
            sharedViewModel.setupSaveObject.week_start_day = unit.id
        }else if (unit is Timezone){
            requireView().findViewById<TextView>(R.id.tvTimezoneValue).text = unit.title
            sharedViewModel.setupSaveObject.timezone_id = unit.id
        }
    }
    private fun prepareLanguageSelection() {

        // Uses rootView because this runs during onCreateView, before requireView() is available.
        rootView.findViewById<CardView>(R.id.cvBtnLanguage).setOnClickListener {

            // The language list is fetched again on each click, so its selection flags reflect the
            // locale at the time the sheet opens.
            val languagesList = OthersHelpers.getLanguagesList(requireContext())

            val dialog = BottomSheetDialog(requireContext())

            val view = layoutInflater.inflate(R.layout.dialog_languages_select, null)

            val adapter = LanguageSelectAdapter(layoutInflater, languagesList)

            view.findViewById<BottomSheetListView>(R.id.lvLanguage).adapter = adapter

            dialog.setContentView(view)

            view.findViewById<BottomSheetListView>(R.id.lvLanguage).setOnItemClickListener { _, _, i, _ ->
                if(!languagesList[i].isSelected){
                    updateLocale(i, dialog)
                }
            }

            dialog.show()
        }
    }


    /**
     * Fetches the list again and indexes it by the tapped position. This relies on
     * getLanguagesList returning the same order it returned when the sheet was built.
     */
    private fun updateLocale(position: Int, dialog: BottomSheetDialog) {
        val languagesList = OthersHelpers.getLanguagesList(requireContext())
        (requireActivity().application as MainApplication).onLanguageChanged(languagesList[position])

        val languageToLoad = languagesList[position].languageCode

        Log.i(LoginActivity.TAG, "New language code: $languageToLoad")

        // forLanguageTags parses a comma-separated list of language tags; one code yields a
        // single-entry locale list.
        val appLocale = LocaleListCompat.forLanguageTags(languageToLoad)

        // AppCompat stores this locale list as the application's locales and applies it to its
        // activities, so the language change is not limited to this screen.
        AppCompatDelegate.setApplicationLocales(appLocale)

        dialog.dismiss()
    }

    /**
     * Starts the app's launch activity with FLAG_ACTIVITY_CLEAR_TOP. If the package has no launch
     * intent, a toast tells the user the language changes after a full restart.
     */
    private fun recreateApp(){
        val packageManager = context?.packageManager
        val intent = packageManager?.getLaunchIntentForPackage(this.requireContext().packageName)
        if (intent != null) {
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
            startActivity(intent)
        }else{
            Toast.makeText(requireActivity(), "Application language will be changed after full application restart", Toast.LENGTH_SHORT).show()
        }
    }

    private fun attachClickToCopyText() {

    }

}
