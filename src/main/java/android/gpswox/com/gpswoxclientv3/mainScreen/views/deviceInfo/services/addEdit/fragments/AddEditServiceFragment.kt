/*
 * Drives the form for creating or editing a service, keeping its values in an activity-scoped
 * ServicesAddEditViewModel. On start it requests creation data, registers observers, prefills
 * fields from any existing service and wires a date picker for the last-service date. The
 * creation-data observer builds the three expiration-by choices and settles
 * unitsOfExpirationByValue, which the validator and both save paths read. A validator event runs
 * the checks in a fixed order and either reports the first failure through setGlobalError or
 * builds a SaveServiceObject in saveAndSend. onStop writes a Data snapshot back to the view model.
 */
package android.gpswox.com.gpswoxclientv3.mainScreen.views.deviceInfo.services.addEdit.fragments

import android.app.DatePickerDialog
import android.gpswox.com.gpswoxclientv3.EventObserver
import android.gpswox.com.gpswoxclientv3.R
import android.gpswox.com.gpswoxclientv3.mainScreen.views.deviceInfo.services.addEdit.ServicesAddEditViewModel
import android.gpswox.com.gpswoxclientv3.mainScreen.views.deviceInfo.services.setGone
import android.gpswox.com.gpswoxclientv3.mainScreen.views.deviceInfo.services.setVisible
import android.gpswox.com.gpswoxclientv3.models.services.Data
import android.gpswox.com.gpswoxclientv3.models.services.ExpirationByItem
import android.gpswox.com.gpswoxclientv3.models.services.SaveServiceObject
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.DatePicker
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.core.widget.doAfterTextChanged
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import org.jetbrains.anko.selector

class AddEditServiceFragment : Fragment() {
    companion object {
        /**
         * Status the validator returns when every check passes; only this value leads to
         * saveAndSend, and any other status string is shown as a global error.
         */
        const val STATUS_OK = "ok"
    }

    /**
     * Scoped to the activity, so the instance and its LiveData outlive this fragment's view; the
     * first access happens in onActivityCreated, once the fragment is attached, which activity!!
     * requires.
     */
    private val sharedViewModel by lazy {
        ViewModelProviders.of(activity!!).get(ServicesAddEditViewModel::class.java)
    }

    /**
     * Key of the chosen expiration unit. It is blank only until the creation-data observer first
     * runs, because that observer and the selector only ever set it to days, engine_hours or
     * odometer.
     */
    private var unitsOfExpirationByValue: String = ""
    /**
     * Set by showNeededLayout: true when the picked unit key is days, false for any other key.
     */
    var lastServiceIsDays: Boolean = true
    /**
     * Last-service text read by the validator and the onStop snapshot; it starts as "0" and then
     * follows etLastService.
     */
    var lastServiceString: String = "0"

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.fragment_add_edit, container, false)

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Observers are bound to viewLifecycleOwner, so LiveData delivers only once the view is
        // started, after checkForExistingData has filled the unit label the creation-data observer
        // matches against.
        sharedViewModel.getServiceCreationData()
        setObservers()
        // Keeps lastServiceString in step with etLastService, prefilled, picked or typed.
        requireView().findViewById<TextInputEditText>(R.id.etLastService)
            .doAfterTextChanged { lastServiceString = it.toString() }
        checkForExistingData()
        setListeners()
        // Opens a date picker preset to today's date; the chosen day is shown through
        // setLastService.
        requireView().findViewById<CardView>(R.id.cvBtnLastService).setOnClickListener {
            val c = Calendar.getInstance()

            val year = c.get(Calendar.YEAR)
            val month = c.get(Calendar.MONTH)
            val day = c.get(Calendar.DAY_OF_MONTH)

            val dpd = DatePickerDialog(
                requireContext(),
                DatePickerDialog.OnDateSetListener { _: DatePicker, year: Int, monthOfYear: Int, dayOfMonth: Int ->
                    val dateFormatter = SimpleDateFormat("dd-MM-yyyy", Locale.getDefault())
                    val calendar = Calendar.getInstance()
                    // monthOfYear is zero-based like Calendar.MONTH, so it passes to Calendar.set
                    // unchanged, and the MM pattern prints it one higher.
                    calendar.set(year, monthOfYear, dayOfMonth)
                    val date = calendar.time
                    val dateString = dateFormatter.format(date)

                    setLastService(dateString)
                    lastServiceString = dateString
                }, year, month, day
            )
            dpd.show()
        }
    }

    /**
     * Snapshots the form into the view model on every stop so the entries survive navigating away;
     * numeric fields fall back to 0 when blank or beyond the Int range.
     */
    override fun onStop() {
        super.onStop()

        val name = requireView().findViewById<TextInputEditText>(R.id.etServiceName).text.toString()
        val email = requireView().findViewById<TextInputEditText>(R.id.etEmail).text.toString()
        val description =
            requireView().findViewById<TextInputEditText>(R.id.etDescription).text.toString()
        // Text that is not an Int (blank, or a value outside the Int range) is kept as 0.
        val interval =
            if (requireView().findViewById<TextInputEditText>(R.id.etInterval).text.toString()
                    .toIntOrNull() == null
            )
                0
            else
                requireView().findViewById<TextInputEditText>(R.id.etInterval).text.toString()
                    .toInt()
        // Taken from lastServiceString rather than a view, so a picked date and typed text arrive
        // by the same path.
        val lastService = lastServiceString
        val expirationBy = unitsOfExpirationByValue
        val triggerEventLeft =
            if (requireView().findViewById<TextInputEditText>(R.id.etWhenLeftTriggerEvent).text.toString()
                    .toIntOrNull() == null
            )
                0
            else
                requireView().findViewById<TextInputEditText>(R.id.etWhenLeftTriggerEvent).text.toString()
                    .toInt()

        val renewAfterExpiration =
            requireView().findViewById<CheckBox>(R.id.cbRenewAfterExpiration).isChecked

        // Data keeps renewAfterExpiration as a Boolean and the numbers as Int, unlike the string
        // and 0/1 form built in saveAndSend.
        val serviceData = Data(
            name = name,
            expirationBy = expirationBy,
            interval = interval,
            lastService = lastService,
            triggerEventLeft = triggerEventLeft,
            renewAfterExpiration = renewAfterExpiration,
            email = email,
            description = description
        )

        sharedViewModel.setDataBeforeNavigating(serviceData)
    }

    private fun prepareAsNew() {
    }

    private fun checkForExistingData() {
        // Reads the current value once instead of observing it, so only an existing service
        // already stored when the view is set up gets prefilled.
        val serviceData = sharedViewModel.observeExistingData().value
        serviceData?.let {
            prepareExistingData(it)
        } ?: kotlin.run {
            prepareAsNew()
        }
    }

    private fun prepareExistingData(serviceData: Data) {
        setName(serviceData.name)
        // Besides toggling the layouts, this writes the capitalised key into the unit label, which
        // the creation-data observer later matches to restore unitsOfExpirationByValue.
        setExpirationBy(serviceData.expirationBy)
        setInterval(serviceData.interval)
        setLastService(serviceData.lastService)
        setDescription(serviceData.description)
        setTriggerWhenLeft(serviceData.triggerEventLeft)
        setEmail(serviceData.email)
        setRenewAfterExpires(serviceData.renewAfterExpiration)
    }

    private fun setRenewAfterExpires(renewAfterExpiration: Boolean) =
        requireView().findViewById<CheckBox>(R.id.cbRenewAfterExpiration)
            .setChecked(renewAfterExpiration)

    private fun setEmail(email: String) =
        requireView().findViewById<TextInputEditText>(R.id.etEmail).setText(email)

    private fun setTriggerWhenLeft(triggerEventLeft: Int) {
        requireView().findViewById<TextInputEditText>(R.id.etWhenLeftTriggerEvent)
            .setText(triggerEventLeft.toString())
    }

    private fun setDescription(description: String) {
        requireView().findViewById<TextInputEditText>(R.id.etDescription).setText(description)
    }

    private fun setLastService(lastService: String) {
        // Writes both the label beside the date button and the text input, so whichever of the two
        // is visible shows the value; the etLastService write also fires the watcher that updates
        // lastServiceString.
        requireView().findViewById<TextView>(R.id.tvLastService).text = lastService
        requireView().findViewById<TextInputEditText>(R.id.etLastService).setText(lastService)
    }

    private fun setInterval(interval: Int) {
        requireView().findViewById<TextInputEditText>(R.id.etInterval).setText(interval.toString())
    }

    private fun setExpirationBy(expirationBy: String) {
        // Only the exact string days selects the date button; any other string, such as
        // engine_hours, shows the free-text input instead.
        if (expirationBy == "days") {
            requireView().findViewById<CardView>(R.id.cvBtnLastService).setVisible()
            requireView().findViewById<TextInputLayout>(R.id.containerInputLastService).setGone()
        } else {
            requireView().findViewById<CardView>(R.id.cvBtnLastService).setGone()
            requireView().findViewById<TextInputLayout>(R.id.containerInputLastService).setVisible()
        }
        // capitalize upper-cases only the first character, so a loaded engine_hours appears as
        // Engine_hours, the form the creation-data observer compares against.
        requireView().findViewById<TextView>(R.id.tvUnitsOfExpirationByValue)
            .setText(expirationBy.capitalize())
    }

    private fun setName(name: String) =
        requireView().findViewById<TextInputEditText>(R.id.etServiceName).setText(name)

    @Suppress("NAME_SHADOWING")
    private fun setObservers() {
        // Checks run top to bottom and the first failure wins, so an invalid email is reported
        // even when the name is also blank.
        sharedViewModel.observeValidator().observe(viewLifecycleOwner, EventObserver {
            val status = if (!isEmailValid(
                        requireView().findViewById<TextInputEditText>(R.id.etEmail).text.toString()
                )
            )
                getString(R.string.invalidEmail)
            else if (requireView().findViewById<TextInputEditText>(R.id.etServiceName).text.toString().isBlank())
                getString(R.string.nameMustBeSet)
            else if (unitsOfExpirationByValue.isBlank())
                getString(R.string.expiration_by_must_be_set)
            else if (lastServiceString.isBlank())
                getString(R.string.last_service_not_filed)
            else if (requireView().findViewById<TextInputEditText>(R.id.etInterval).text.toString().toIntOrNull() == null)
                getString(R.string.interval_must_be_set)
            else if (requireView().findViewById<TextInputEditText>(R.id.etWhenLeftTriggerEvent).text.toString().toIntOrNull() == null)
                getString(R.string.triger_when_left)
            else if (requireView().findViewById<TextInputEditText>(R.id.etInterval).text.toString().toInt() < requireView().findViewById<TextInputEditText>(R.id.etWhenLeftTriggerEvent).text.toString().toInt())
                getString(R.string.trigger_event_when_left_be_lesser)
            else
                STATUS_OK

            when(status) {
                STATUS_OK -> saveAndSend()
                else -> sharedViewModel.setGlobalError(status)
            }
        })

        sharedViewModel.observeServiceCreationData().observe(viewLifecycleOwner, Observer {
            // Each item pairs a label from the creation data with a fixed key; the selector lists
            // the titles, and the key is what gets stored.
            val items: MutableList<ExpirationByItem> = mutableListOf()
            // Falls back to days when no shown item with a value matches
            var unitsOfExpirationBy = "days"
            items.add(ExpirationByItem(it.expirationBy.days, "days"))
            items.add(ExpirationByItem(it.expirationBy.engineHours, "engine_hours"))
            items.add(ExpirationByItem(it.expirationBy.odometer, "odometer"))

            // The label holds the picked title, or the capitalised key of a loaded service.
            val label = requireView().findViewById<TextView>(R.id.tvUnitsOfExpirationByValue).text.toString()
            // Example: a loaded service with key engine_hours left the label as Engine_hours,
            // which matches the second item's capitalised key; an empty or unmatched label keeps
            // the days default.
            val selectedItem = items.find { it.title == label || it.value.capitalize() == label }
            selectedItem?.value?.let {
                unitsOfExpirationBy = it
            }

            unitsOfExpirationByValue = unitsOfExpirationBy

            // Replaced on each creation-data emission, so the selector always lists the latest
            // titles.
            requireView().findViewById<CardView>(R.id.cvBtnExpirationBy)
                .setOnClickListener {
                    requireActivity().selector(
                        getString(R.string.expiration_by),
                        items.map { it.title },
                        { _, i ->
                            unitsOfExpirationByValue = items[i].value
                            // showNeededLayout runs after this, so the final visibility follows
                            // the item's key rather than the title that setExpirationBy compares
                            // against days.
                            setExpirationBy(items[i].title)
                            showNeededLayout(items[i])
                        }
                    )
                }


            // Shows the current odometer and engine-hours readings carried by the creation data.
            requireView().findViewById<TextView>(R.id.tvCurrentOdometerValue)
                .setText(it.odometerValue)
            requireView().findViewById<TextView>(R.id.tvCurrentEngineHoursValue)
                .setText(it.engineHoursValue)
        })
    }

    /**
     * Same layout toggle as setExpirationBy, but keyed on the item's value; it also records
     * lastServiceIsDays.
     */
    fun showNeededLayout(expiration: ExpirationByItem) {
        if(expiration.value == "days") {
            lastServiceIsDays = true
            requireView().findViewById<TextInputLayout>(R.id.containerInputLastService).setGone()
            requireView().findViewById<CardView>(R.id.cvBtnLastService).setVisible()
        } else {
            lastServiceIsDays = false
            requireView().findViewById<TextInputLayout>(R.id.containerInputLastService).setVisible()
            requireView().findViewById<CardView>(R.id.cvBtnLastService).setGone()
        }
    }

    /**
     * Reached only after the validator passes, yet it checks for a blank name again before
     * building the request.
     */
    private fun saveAndSend() {
        if (requireView().findViewById<TextInputEditText>(R.id.etServiceName).text.toString()
                .isBlank()
        ) {
            sharedViewModel.setGlobalError(getString(R.string.nameMustBeSet))
            return
        }

        val name = requireView().findViewById<TextInputEditText>(R.id.etServiceName).text.toString()
        val email = requireView().findViewById<TextInputEditText>(R.id.etEmail).text.toString()
        val description =
            requireView().findViewById<TextInputEditText>(R.id.etDescription).text.toString()
        // Numbers go to SaveServiceObject as strings; a blank field becomes "0", and any other
        // text passes through unparsed.
        val interval =
            if (requireView().findViewById<TextInputEditText>(R.id.etInterval).text.toString()
                    .isBlank()
            )
                "0"
            else
                requireView().findViewById<TextInputEditText>(R.id.etInterval).text.toString()
        // Read from etLastService rather than lastServiceString, though the text watcher keeps the
        // two equal.
        val lastService =
            if (requireView().findViewById<TextInputEditText>(R.id.etLastService).text.toString()
                    .isBlank()
            )
                "0"
            else
                requireView().findViewById<TextInputEditText>(R.id.etLastService).text.toString()
        val expirationBy = unitsOfExpirationByValue
        val triggerEventLeft =
            if (requireView().findViewById<TextInputEditText>(R.id.etWhenLeftTriggerEvent).text.toString()
                    .isBlank()
            )
                "0"
            else
                requireView().findViewById<TextInputEditText>(R.id.etWhenLeftTriggerEvent).text.toString()

        // The checkbox state is sent as 1 when checked and 0 otherwise.
        val renewAfterExpiration =
            if (requireView().findViewById<CheckBox>(R.id.cbRenewAfterExpiration).isChecked) 1 else 0

        val saveServiceObject = SaveServiceObject(
            name = name,
            expirationBy = expirationBy,
            interval = interval,
            lastService = lastService,
            triggerEventLeft = triggerEventLeft,
            renewAfterExpiration = renewAfterExpiration,
            email = email,
            description = description
        )

        sharedViewModel.saveAndSend(saveServiceObject)
    }

    private fun setListeners() {
    }
}
