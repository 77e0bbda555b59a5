/*
 * Shows a full-screen dialog where the user picks an SMS gateway request method and fills in that
 * method's fields, storing the result in the activity-scoped SetupSharedViewModel. When the view
 * model emits SmsGatewayData, setupSelectionTypes builds one radio button per request method and
 * preselects the one matching setupSaveObject.request_method. Selecting a type runs
 * onTypeSelected, which clears the dynamic container, inflates that type's layout, prefills it,
 * and re-binds the save button. Saving writes the fields into sharedViewModel.setupSaveObject,
 * then saveSelectedType sets sms_gateway and request_method and dismisses. The close button
 * dismisses without writing anything.
 */
package android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.setup.sms.sms_gateway

import android.gpswox.com.gpswoxclientv3.R
import android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.setup.SetupSharedViewModel
import android.gpswox.com.gpswoxclientv3.models.setup.edit_setup_data.RequestMethodSelect
import android.gpswox.com.gpswoxclientv3.models.setup.edit_setup_data.SmsGatewayData
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import android.widget.Toast

import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.textfield.TextInputEditText

import org.jetbrains.anko.selector

class SmsGatewayFragmentDialog : DialogFragment() {

    /**
     * Assigned in onCreateView. Every helper looks up views through it, so none of them may run
     * before the view is inflated.
     */
    private lateinit var rootView: View

    /**
     * Scoped to the activity, so other fragments of the same activity share this instance and its
     * setupSaveObject. It is created on first access, and activity!! throws if the fragment is
     * detached at that point.
     */
    internal val sharedViewModel by lazy {
        ViewModelProviders.of(activity!!)
            .get(SetupSharedViewModel::class.java)
    }

    companion object {
        /**
         * Takes no arguments because all state comes from the shared view model.
         */
        fun newInstance(): SmsGatewayFragmentDialog {
            return SmsGatewayFragmentDialog()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The dialog can be null, for example when the fragment is shown embedded rather than as a
        // dialog; the safe calls then skip the animation setup.
        dialog?.window?.attributes?.windowAnimations = R.style.DialogAnimations

        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_smsgateway_dialog, container, false)

        return rootView
    }

    override fun onStart() {
        super.onStart()
        // Sizing is done in onStart because the dialog window exists by then. MATCH_PARENT on both
        // axes, together with the theme from getTheme, makes the dialog fill the screen.
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Bound to viewLifecycleOwner, so the observer stops when the view is destroyed. Each
        // emission adds radio buttons for the data it carries and re-attaches the close listener.
        sharedViewModel.observeSmsGatewayData().observe(viewLifecycleOwner, Observer { data ->
            setupSelectionTypes(data)
            setupNavigationListener()
        })
    }

    private fun setupNavigationListener() {
        // Dismissing here leaves setupSaveObject unchanged, apart from an encoding already picked
        // in the post selector.
        rootView.findViewById<FloatingActionButton>(R.id.fabCloseSmsGatewayDialog).setOnClickListener {
            dismiss()
        }
    }

    private fun setupSelectionTypes(smsGatewayData: SmsGatewayData) {
        // This class sets the save button's click listener only when a type is selected, in
        // onTypeSelected or one of the show methods.
        rootView.findViewById<FloatingActionButton>(R.id.fabSmsGatewaySave).show()

        // Buttons are created in list order, one per entry; an empty list adds no buttons.
        for (select in smsGatewayData.requestMethodSelect) {
            val button = RadioButton(context).apply {
                text = select.title
                // A generated id is needed so that RadioGroup.check(id) in the click listener can
                // target this programmatically created button.
                id = View.generateViewId()
                // context!! throws if the fragment has lost its context when the data arrives.
                buttonTintList =
                    ContextCompat.getColorStateList(this@SmsGatewayFragmentDialog.context!!, R.color.primary)

                // The preselection comes from setupSaveObject, not from smsGatewayData, so a type
                // saved earlier in the same activity is preselected again.
                val requestMethod = sharedViewModel.setupSaveObject.request_method
                // A null request_method means no type was stored, so no button starts checked. A
                // match checks this button and shows that type's fields; the enable box shows sms_gateway.
                if (requestMethod != null && requestMethod == select.id) {
                    this@SmsGatewayFragmentDialog.rootView.findViewById<CheckBox>(R.id.cbEnableSmsGateway).isChecked = sharedViewModel.setupSaveObject.sms_gateway == 1
                    isChecked = true
                    // This runs before the button is added to the group, which is fine because it
                    // only touches the dynamic container and the save button.
                    onTypeSelected(select, smsGatewayData)
                }

                setOnClickListener {
                    // Clearing first and then checking by id leaves exactly this button checked in
                    // the group.
                    this@SmsGatewayFragmentDialog.rootView.findViewById<RadioGroup>(R.id.rbGroupSmsGateway).clearCheck()
                    this@SmsGatewayFragmentDialog.rootView.findViewById<RadioGroup>(R.id.rbGroupSmsGateway).check(id)
                    // Every click rebuilds the type's fields, even when the same type is clicked
                    // again, so unsaved edits in the visible fields are lost.
                    onTypeSelected(select, smsGatewayData)

                }
            }
            // Added after apply, so the button's id, text and listener are all set before it joins
            // the group.
            rootView.findViewById<RadioGroup>(R.id.rbGroupSmsGateway).addView(button)
        }
    }

    private fun onTypeSelected(type: RequestMethodSelect, smsGatewayData: SmsGatewayData) {
        // Only one type's fields are ever shown. An id matching none of the branches leaves the
        // container empty and keeps the previous save listener.
        rootView.findViewById<LinearLayout>(R.id.llSmsGatewayDynamicContainer).removeAllViews()

        when (type.id) {
            "server" -> {
                rootView.findViewById<FloatingActionButton>(R.id.fabSmsGatewaySave)
                    .setOnClickListener {
                        saveSelectedType("server")
                    }
            }
            "app" -> showSmsGatewayAppSection(smsGatewayData)
            "plivo" -> showPlivoLayout(smsGatewayData)
            "get" -> showGetLayout(smsGatewayData)
            "post" -> showPostContainer(smsGatewayData)
        }
    }

    /**
     * Fields written by the caller's save listener stay in setupSaveObject even when the box is
     * unticked. The box sets sms_gateway (1/0); unticked also blanks request_method. The dialog always closes.
     */
    private fun saveSelectedType(type: String) {
        // A ticked box gives 1 and an unticked box gives 0.
        sharedViewModel.setupSaveObject.sms_gateway = if (rootView.findViewById<CheckBox>(R.id.cbEnableSmsGateway).isChecked) 1 else 0
        if (rootView.findViewById<CheckBox>(R.id.cbEnableSmsGateway).isChecked.not()) {
            sharedViewModel.setupSaveObject.request_method = ""
        } else {
            sharedViewModel.setupSaveObject.request_method = type
        }

        // Saving changes only the in-memory setupSaveObject; this method sends nothing anywhere.
        dismiss()
    }

    private fun showSmsGatewayAppSection(smsGatewayData: SmsGatewayData) {
        // The container is passed so the inflated root gets the right layout params, but
        // attachToRoot is false because the view is added later.
        val contentView = layoutInflater.inflate(R.layout.sms_gateway_app, rootView.findViewById(R.id.llSmsGatewayDynamicContainer), false)

        // The count line appears only for positive counts; zero keeps the layout's own visibility.
        // For example, 3 gives "Sms queue count: 3".
        if (smsGatewayData.smsQueueCount > 0) {
            contentView.findViewById<TextView>(R.id.tvQueueCount).text = "Sms queue count: " + smsGatewayData.smsQueueCount.toString()
            contentView.findViewById<TextView>(R.id.tvQueueCount).visibility = View.VISIBLE
        }

        contentView.findViewById<Button>(R.id.btnSmsGatewayClearQueue).setOnClickListener {

        }

        contentView.findViewById<Button>(R.id.btnSmsGatewayTestSms).setOnClickListener {

        }

        rootView.findViewById<LinearLayout>(R.id.llSmsGatewayDynamicContainer).addView(contentView)

        rootView.findViewById<FloatingActionButton>(R.id.fabSmsGatewaySave)
            .setOnClickListener {
                // The app type saves no fields of its own.
                saveSelectedType("app")
            }
    }

    private fun showPlivoLayout(smsGatewayData: SmsGatewayData) {
        val contentView = layoutInflater.inflate(R.layout.sms_gateway_plivo, rootView.findViewById(R.id.llSmsGatewayDynamicContainer), false)

        // Stored values win when all three are non-null. They are only null-checked, so a stored
        // empty string still takes this branch and shows a blank field. Server params are used
        // only when all three are non-empty; otherwise the fields stay as inflated.
        if (sharedViewModel.setupSaveObject.auth_id != null && sharedViewModel.setupSaveObject.auth_token != null && sharedViewModel.setupSaveObject.senders_phone != null) {
            contentView.findViewById<TextInputEditText>(R.id.etAuthID).setText(sharedViewModel.setupSaveObject.auth_id)
            contentView.findViewById<TextInputEditText>(R.id.etAuthToken).setText(sharedViewModel.setupSaveObject.auth_token)
            contentView.findViewById<TextInputEditText>(R.id.etSendersPhoneNumber).setText(sharedViewModel.setupSaveObject.senders_phone)
        } else if (smsGatewayData.smsGatewayParams.authId != "" && smsGatewayData.smsGatewayParams.authToken != "" && smsGatewayData.smsGatewayParams.sendersPhone != "") {
            contentView.findViewById<TextInputEditText>(R.id.etAuthID).setText(smsGatewayData.smsGatewayParams.authId)
            contentView.findViewById<TextInputEditText>(R.id.etAuthToken).setText(smsGatewayData.smsGatewayParams.authToken)
            contentView.findViewById<TextInputEditText>(R.id.etSendersPhoneNumber).setText(smsGatewayData.smsGatewayParams.sendersPhone)
        }

        rootView.findViewById<LinearLayout>(R.id.llSmsGatewayDynamicContainer).addView(contentView)

        rootView.findViewById<FloatingActionButton>(R.id.fabSmsGatewaySave)
            .setOnClickListener {
                // Each field is stored only if it and every earlier field are non-empty. For
                // example, id "A", token "" and phone "P" updates auth_id only, and token and
                // phone keep their old values. saveSelectedType runs either way.
                if (contentView.findViewById<TextInputEditText>(R.id.etAuthID).text.toString() != "") {
                    sharedViewModel.setupSaveObject.auth_id = contentView.findViewById<TextInputEditText>(R.id.etAuthID).text.toString()
                    if (contentView.findViewById<TextInputEditText>(R.id.etAuthToken).text.toString() != "") {
                        sharedViewModel.setupSaveObject.auth_token = contentView.findViewById<TextInputEditText>(R.id.etAuthToken).text.toString()
                        if (contentView.findViewById<TextInputEditText>(R.id.etSendersPhoneNumber).text.toString() != "") {
                            sharedViewModel.setupSaveObject.senders_phone = contentView.findViewById<TextInputEditText>(R.id.etSendersPhoneNumber).text.toString()
                        }
                    }
                }
                saveSelectedType("plivo")
            }
    }

    private fun showGetLayout(smsGatewayData: SmsGatewayData) {
        val authContent = layoutInflater.inflate(R.layout.sms_gateway_auth_include, rootView.findViewById(R.id.llSmsGatewayDynamicContainer), false)
        // The listener is attached before the prefill below, so setting isChecked to true there
        // also fires it. The explicit VISIBLE line covers the case where the box was already
        // checked and no change event fires.
        authContent.findViewById<CheckBox>(R.id.cbEnableAuth).setOnCheckedChangeListener { _, enabled ->
            authContent.findViewById<LinearLayout>(R.id.llAuthFieldsContainer).visibility = when (enabled) {
                true -> View.VISIBLE
                false -> View.GONE
            }
        }

        val httpContent = layoutInflater.inflate(R.layout.sms_gateway_get_set_main_include, rootView.findViewById(R.id.llSmsGatewayDynamicContainer), false)

        // Stored credentials are used only when both are non-null and non-empty. Otherwise server
        // params are used, only when both are non-empty.
        if (sharedViewModel.setupSaveObject.username != null && sharedViewModel.setupSaveObject.username != "" && sharedViewModel.setupSaveObject.password != null && sharedViewModel.setupSaveObject.password != "") {
            authContent.findViewById<CheckBox>(R.id.cbEnableAuth).isChecked = true
            authContent.findViewById<LinearLayout>(R.id.llAuthFieldsContainer).visibility = View.VISIBLE
            authContent.findViewById<TextInputEditText>(R.id.etAuthUsername).setText(sharedViewModel.setupSaveObject.username)
            authContent.findViewById<TextInputEditText>(R.id.etAuthPassword).setText(sharedViewModel.setupSaveObject.password)
        } else if (smsGatewayData.smsGatewayParams.username != "" && smsGatewayData.smsGatewayParams.password != "") {
            authContent.findViewById<CheckBox>(R.id.cbEnableAuth).isChecked = true
            authContent.findViewById<LinearLayout>(R.id.llAuthFieldsContainer).visibility = View.VISIBLE
            authContent.findViewById<TextInputEditText>(R.id.etAuthUsername).setText(smsGatewayData.smsGatewayParams.username)
            authContent.findViewById<TextInputEditText>(R.id.etAuthPassword).setText(smsGatewayData.smsGatewayParams.password)
        }

        // Headers and URL are only null-checked here. The fallback URL comes from
        // smsGatewayData.smsGatewayUrl, not from smsGatewayParams.
        if (sharedViewModel.setupSaveObject.custom_headers != null && sharedViewModel.setupSaveObject.sms_gateway_url != null) {
            httpContent.findViewById<TextInputEditText>(R.id.etSmsGatewayHeaders).setText(sharedViewModel.setupSaveObject.custom_headers)
            httpContent.findViewById<TextInputEditText>(R.id.etSmsGatewayUrl).setText(sharedViewModel.setupSaveObject.sms_gateway_url)
        } else if (smsGatewayData.smsGatewayParams.customHeaders != null && smsGatewayData.smsGatewayUrl != "") {
            httpContent.findViewById<TextInputEditText>(R.id.etSmsGatewayHeaders).setText(smsGatewayData.smsGatewayParams.customHeaders)
            httpContent.findViewById<TextInputEditText>(R.id.etSmsGatewayUrl).setText(smsGatewayData.smsGatewayUrl)
        }

        // The order of addView calls sets the on-screen order: auth above the URL and headers.
        rootView.findViewById<LinearLayout>(R.id.llSmsGatewayDynamicContainer).let {
            it.addView(authContent)
            it.addView(httpContent)
        }

        rootView.findViewById<FloatingActionButton>(R.id.fabSmsGatewaySave)
            .setOnClickListener {
                // All four values are written whatever the auth box shows; an empty field is
                // stored as "".
                sharedViewModel.setupSaveObject.username = authContent.findViewById<TextInputEditText>(R.id.etAuthUsername).text.toString()
                sharedViewModel.setupSaveObject.password = authContent.findViewById<TextInputEditText>(R.id.etAuthPassword).text.toString()
                sharedViewModel.setupSaveObject.custom_headers = httpContent.findViewById<TextInputEditText>(R.id.etSmsGatewayHeaders).text.toString()
                sharedViewModel.setupSaveObject.sms_gateway_url = httpContent.findViewById<TextInputEditText>(R.id.etSmsGatewayUrl).text.toString()
                saveSelectedType("get")
            }
    }

    private fun showPostContainer(smsGatewayData: SmsGatewayData) {
        /** Encoding */
        val encodingContent = layoutInflater.inflate(R.layout.sms_gateway_encoding_include, rootView.findViewById(R.id.llSmsGatewayDynamicContainer), false)
        encodingContent.findViewById<CardView>(R.id.cvBtnEncodingSelect).setOnClickListener {
            // The list is read on every tap, so the choices reflect the data this section was
            // built with.
            val encodings = smsGatewayData.encodingSelect

            val titles = encodings.map { it.title }
            // The titles are mapped in list order, so the index i from the selector points to the
            // same entry in encodings.
            requireActivity().selector(getString(R.string.encoding), titles) { _, i ->
                encodingContent.findViewById<TextView>(R.id.tvSelectedText).text = encodings[i].title
                // The encoding is written to setupSaveObject as soon as it is picked, before
                // saving, and it stays there even if the dialog is closed without saving.
                sharedViewModel.setupSaveObject.encoding = encodings[i].id.toString()

                Toast.makeText(requireActivity(), encodings[i].id, Toast.LENGTH_SHORT).show()
            }

        }

        /** authentication */
        val authenticationContent = layoutInflater.inflate(R.layout.sms_gateway_auth_include, rootView.findViewById(R.id.llSmsGatewayDynamicContainer), false)
        // This works the same as the auth toggle in showGetLayout: the visibility of the fields
        // follows the checkbox.
        authenticationContent.findViewById<CheckBox>(R.id.cbEnableAuth).setOnCheckedChangeListener { _, enabled ->
            authenticationContent.findViewById<LinearLayout>(R.id.llAuthFieldsContainer).visibility = when (enabled) {
                true -> View.VISIBLE
                false -> View.GONE
            }
        }

        /** post section */
        val postSmsGatewayContent = layoutInflater.inflate(R.layout.sms_gateway_get_set_main_include, rootView.findViewById(R.id.llSmsGatewayDynamicContainer), false)

        // The prefill rules match showGetLayout: stored credentials first, then server params,
        // each requiring both values non-empty.
        if (sharedViewModel.setupSaveObject.username != null && sharedViewModel.setupSaveObject.username != "" && sharedViewModel.setupSaveObject.password != null && sharedViewModel.setupSaveObject.password != "") {
            authenticationContent.findViewById<CheckBox>(R.id.cbEnableAuth).isChecked = true
            authenticationContent.findViewById<LinearLayout>(R.id.llAuthFieldsContainer).visibility = View.VISIBLE
            authenticationContent.findViewById<TextInputEditText>(R.id.etAuthUsername).setText(sharedViewModel.setupSaveObject.username)
            authenticationContent.findViewById<TextInputEditText>(R.id.etAuthPassword).setText(sharedViewModel.setupSaveObject.password)
        } else if (smsGatewayData.smsGatewayParams.username != "" && smsGatewayData.smsGatewayParams.password != "") {
            authenticationContent.findViewById<CheckBox>(R.id.cbEnableAuth).isChecked = true
            authenticationContent.findViewById<LinearLayout>(R.id.llAuthFieldsContainer).visibility = View.VISIBLE
            authenticationContent.findViewById<TextInputEditText>(R.id.etAuthUsername).setText(smsGatewayData.smsGatewayParams.username)
            authenticationContent.findViewById<TextInputEditText>(R.id.etAuthPassword).setText(smsGatewayData.smsGatewayParams.password)
        }

        if (sharedViewModel.setupSaveObject.custom_headers != null && sharedViewModel.setupSaveObject.sms_gateway_url != null) {
            postSmsGatewayContent.findViewById<TextInputEditText>(R.id.etSmsGatewayHeaders).setText(sharedViewModel.setupSaveObject.custom_headers)
            postSmsGatewayContent.findViewById<TextInputEditText>(R.id.etSmsGatewayUrl).setText(sharedViewModel.setupSaveObject.sms_gateway_url)
        } else if (smsGatewayData.smsGatewayParams.customHeaders != null && smsGatewayData.smsGatewayUrl != "") {
            postSmsGatewayContent.findViewById<TextInputEditText>(R.id.etSmsGatewayHeaders).setText(smsGatewayData.smsGatewayParams.customHeaders)
            postSmsGatewayContent.findViewById<TextInputEditText>(R.id.etSmsGatewayUrl).setText(smsGatewayData.smsGatewayUrl)
        }

        // The sections appear top to bottom as encoding, authentication, then URL and headers.
        rootView.findViewById<LinearLayout>(R.id.llSmsGatewayDynamicContainer).let {
            it.addView(encodingContent)
            it.addView(authenticationContent)
            it.addView(postSmsGatewayContent)
        }

        rootView.findViewById<FloatingActionButton>(R.id.fabSmsGatewaySave)
            .setOnClickListener {
                // Post saves the same four values as get. The encoding is not written here because
                // the selector has already stored it.
                sharedViewModel.setupSaveObject.username = authenticationContent.findViewById<TextInputEditText>(R.id.etAuthUsername).text.toString()
                sharedViewModel.setupSaveObject.password = authenticationContent.findViewById<TextInputEditText>(R.id.etAuthPassword).text.toString()
                sharedViewModel.setupSaveObject.custom_headers = postSmsGatewayContent.findViewById<TextInputEditText>(R.id.etSmsGatewayHeaders).text.toString()
                sharedViewModel.setupSaveObject.sms_gateway_url = postSmsGatewayContent.findViewById<TextInputEditText>(R.id.etSmsGatewayUrl).text.toString()
                saveSelectedType("post")
            }
    }

    override fun getTheme(): Int {
        // This style is applied when the dialog is created; onStart then stretches the window to
        // full size.
        return R.style.FullScreenDialogStyle
    }
}
