/*
 * Full-screen dialog where the user picks a daylight-saving mode: none, automatic by country, or
 * an exact date range. Once the activity exists it observes DST data from the activity-scoped
 * shared view model. Each emission relabels the three radio buttons, wires their clicks and
 * restores an earlier choice. Picking a mode rebuilds the dynamic container with a country list or
 * two date fields, and rebinds the save button to that mode. setupSaveObject changes only when
 * save is pressed, so closing the dialog another way keeps the previous values.
 */
package android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.setup.main.dst

import android.gpswox.com.gpswoxclientv3.R
import android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.setup.SetupSharedViewModel
import android.gpswox.com.gpswoxclientv3.models.setup.edit_setup_data.DSTData
import android.gpswox.com.gpswoxclientv3.models.setup.edit_setup_data.DstCountry
import android.gpswox.com.gpswoxclientv3.models.setup.edit_setup_data.DstType
import android.gpswox.com.gpswoxclientv3.models.setup.sms_template.UserDst
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProviders

import kotlinx.android.synthetic.main.dst_automatic.view.*
import kotlinx.android.synthetic.main.dst_exact_date.view.*
import kotlinx.android.synthetic.main.fragment_dst_dialog.view.*

class DstDialog : DialogFragment() {

    companion object{
        fun newInstance(): DstDialog {
            return DstDialog()
        }
    }

    private lateinit var rootView: View

    // Scoped to the activity rather than this fragment, so the choices written to setupSaveObject
    // outlive the dialog. The first access must come after the fragment is attached, or activity!!
    // throws.
    private val sharedViewModel: SetupSharedViewModel by lazy {
        ViewModelProviders.of(activity!!).get(SetupSharedViewModel::class.java)
    }

    override fun getTheme(): Int {
        return R.style.FullScreenDialogStyle
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        dialog?.window?.attributes?.windowAnimations = R.style.DialogAnimations
        rootView = inflater.inflate(R.layout.fragment_dst_dialog, container, false)
        // Default selection shown before any data arrives; prepareDataIfExistSelection may move
        // it.
        rootView.rbNone.isChecked = true
        return rootView
    }

    override fun onStart() {
        super.onStart()
        if (getDialog() != null) {
            // Makes the dialog window fill the screen in both directions once the dialog has
            // started.
            dialog!!.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Every emission registers the radio listeners again and replays the restore, and the
        // listeners capture that emission's dstData.
        sharedViewModel.observeDstData().observe(viewLifecycleOwner, androidx.lifecycle.Observer {
            setListeners(it)
            prepareDataIfExistSelection(it)
        })
    }

    // A dst_type already chosen in setupSaveObject wins over the stored userDst. For "automatic"
    // or "exact" it overwrites userDst.type and countryId, so setExistingDstParams builds that
    // panel. If userDst is null, nothing is built.
    private fun prepareDataIfExistSelection(dstData: DSTData) {
        //if existing set selected button
        //if existing user dst get all params by type and set
        sharedViewModel.setupSaveObject.dst_type?.let {dstType ->
            when(dstType){
                "none" -> {
                    // Returning early skips setExistingDstParams, so the container stays empty
                    // even when userDst has its own type.
                    rootView.rbNone.isChecked = true
                    return
                }
                "automatic" -> {
                    rootView.rbAutomatic.isChecked = true
                    dstData.userDst?.type = "automatic"
                    dstData.userDst?.countryId = sharedViewModel.setupSaveObject.dst_country_id
                }
                "exact" -> {
                    rootView.rbExact.isChecked = true
                    dstData.userDst?.type = "exact"
                    // Exact falls back to country 0 when no country id was saved, while automatic
                    // copies a null id as it is.
                    dstData.userDst?.countryId = sharedViewModel.setupSaveObject.dst_country_id ?: 0
                }
            }
        } ?: run {
            // With no saved dst_type this only logs; userDst's own type then decides which panel
            // setExistingDstParams builds.
            dstData.userDst?.let {
                Log.e("select", "user dst exist, type ${dstData.userDst?.type}")
            }
        }

        setExistingDstParams(dstData)
    }

    // Only the "automatic" and "exact" types build a panel; any other type, or a null userDst,
    // leaves the radio state as it was.
    private fun setExistingDstParams(dstData: DSTData){
        dstData.userDst?.let {user ->
            when (user.type) {
                "automatic" -> {
                    rootView.rbAutomatic.isChecked = true
                    prepareAutoSelect(user, dstData.dstCountries)
                }
                "exact" -> {
                    rootView.rbExact.isChecked = true
                    prepareExact(user)
                }
            }
        }
    }

    private fun setListeners(dstData: DSTData){
        // Titles come from the server-supplied type list; an id other than none, automatic or
        // exact is ignored, and a button with no matching entry keeps its layout text.
        setButtonsTexts(dstData.dstTypes)
        rootView.fabCloseDstDialog.setOnClickListener {
            dismiss()
        }

        rootView.rbNone.setOnClickListener {
            onRbSelected("rbNone", dstData)
        }
        rootView.rbAutomatic.setOnClickListener {
            onRbSelected("rbAutomatic", dstData)
        }
        rootView.rbExact.setOnClickListener {
            onRbSelected("rbExact", dstData)
        }
    }

    private fun setButtonsTexts(dstTypes: List<DstType>) {
        dstTypes.forEach { type ->
            when (type.id) {
                "none" -> {
                    rootView.rbNone.text = type.title
                }
                "automatic" -> {
                    rootView.rbAutomatic.text = type.title
                }
                "exact" -> {
                    rootView.rbExact.text = type.title
                }
            }
        }
    }

    private fun onRbSelected(selected: String, dstData: DSTData) {
        // Save starts hidden. None and exact show it at once, while automatic shows it only after
        // a country is tapped.
        rootView.fabDstSave.hide()
        when (selected) {
            "rbNone" -> {
                rootView.llDstDynamicContainer.removeAllViews()
                rootView.fabDstSave.show()
                // setOnClickListener replaces the previous save handler, so the panel built last
                // decides what save commits.
                rootView.fabDstSave.setOnClickListener {
                    sharedViewModel.setupSaveObject.dst_type = "none"
                    dismiss()
                }
            }
            "rbAutomatic" -> prepareAutoSelect(null, dstData.dstCountries)
            "rbExact" -> prepareExact(null)
        }
    }

    private fun prepareExact(selected: UserDst?){
        rootView.llDstDynamicContainer.removeAllViews()
        rootView.fabDstSave.show()

        val exactDateContainer = layoutInflater.inflate(R.layout.dst_exact_date, rootView.llDstDynamicContainer, false)

        //set existing data
        exactDateContainer.etDateFrom.setText(selected?.dateFrom)
        exactDateContainer.etDateTo.setText(selected?.dateTo)

        //set existing adding data
        val dateFrom = sharedViewModel.setupSaveObject.date_from
        val dateTo = sharedViewModel.setupSaveObject.date_to
        // Values already held in setupSaveObject override the userDst dates set just above. Null
        // and empty strings are skipped, so they never blank out the userDst values.
        if(dateFrom != null && dateFrom != ""){
            exactDateContainer.etDateFrom.setText(dateFrom)
        }
        if(dateTo != null && dateTo != ""){
            exactDateContainer.etDateTo.setText(dateTo)
        }

        //fab
        rootView.fabDstSave.setOnClickListener {
            // Both fields must be non-empty, and their format is not checked. On failure the
            // dialog stays open and only a toast is shown.
            if(exactDateContainer.etDateFrom.text != null && exactDateContainer.etDateFrom.text.toString() != ""
                && exactDateContainer.etDateTo.text != null && exactDateContainer.etDateTo.text.toString() != ""){
                sharedViewModel.setupSaveObject.dst_type = "exact"
                sharedViewModel.setupSaveObject.date_from = exactDateContainer.etDateFrom.text.toString()
                sharedViewModel.setupSaveObject.date_to = exactDateContainer.etDateTo.text.toString()
                dismiss()
            }else{
                //Inform user that data is empty
                Toast.makeText(requireActivity(), getString(R.string.error_not_all_fields_entered), Toast.LENGTH_SHORT)
                    .show()

            }
        }
        //add
        rootView.llDstDynamicContainer.addView(exactDateContainer)
    }

    private fun prepareAutoSelect(selected: UserDst?, allCountries: List<DstCountry>){
        rootView.llDstDynamicContainer.removeAllViews()
        val automaticContainer = layoutInflater.inflate(R.layout.dst_automatic, rootView.llDstDynamicContainer, false)

        // The group gets one generated-id radio button per country, so the RadioGroup can track a
        // single checked child.
        val rgAutomaticGroup = automaticContainer.rgAutomaticGroup
        for (c in allCountries){
            val rbCountry = RadioButton(context)
            rbCountry.id = View.generateViewId()
            rbCountry.text = c.title
            // context!! throws if this runs while the fragment is detached.
            rbCountry.buttonTintList = ContextCompat.getColorStateList(context!!, R.color.primary)
            //if has selected region select
            if(selected != null && c.id == selected.countryId){
                // A match with userDst.countryId is tried first, then the saved dst_country_id.
                // For example, with countries 1, 2, 3 and userDst.countryId 2, button 2 starts
                // checked. Pre-checking does not bind the save handler, so a restored country must
                // be tapped again before it can be saved.
                rbCountry.isChecked = true
            }else{
                if (c.id == sharedViewModel.setupSaveObject.dst_country_id){
                    rbCountry.isChecked = true
                }
            }
            //set listener for selected item
            rbCountry.setOnClickListener {onAutomaticSelected(c)}
            //add
            rgAutomaticGroup.addView(rbCountry)
        }
        //add
        rootView.llDstDynamicContainer.addView(automaticContainer)
    }

    // Binds save to this country and shows a toast naming it at once. Nothing reaches
    // setupSaveObject until save is pressed, and tapping another country rebinds save to that one.
    private fun onAutomaticSelected(country: DstCountry){
        rootView.fabDstSave.show()
        rootView.fabDstSave.setOnClickListener {
            sharedViewModel.setupSaveObject.dst_country_id = country.id
            sharedViewModel.setupSaveObject.dst_type = "automatic"
            dismiss()
        }
        Toast.makeText(requireActivity(), "selected ${country.title}", Toast.LENGTH_SHORT)
            .show()
    }
}
