/*
 * Runs the sign-in screen: it picks the target server, checks the user's input, sends the login
 * request through LoginViewModel and reacts to the LiveData response. The server choice comes from
 * a spinner, a custom-URL dialog or a fixed resource in the "branded" flavor. Before each request
 * the choice is normalised to a URL ending in "api/", saved under "base_app_url" and the Retrofit
 * client is rebuilt. A success stores the API hash, the user data and the permissions in ShPref,
 * then replaces the task with MainMapActivity. A -99 failure on a non-https server is retried
 * once, after changePrefixToHttp.
 */
package android.gpswox.com.gpswoxclientv3.login.views

import android.Manifest
import android.app.Dialog
import android.content.Intent
import android.content.pm.PackageManager
import android.gpswox.com.gpswoxclientv3.R
import android.gpswox.com.gpswoxclientv3.base.MainApplication
import android.gpswox.com.gpswoxclientv3.login.viewModels.LoginViewModel
import android.gpswox.com.gpswoxclientv3.mainScreen.views.MainMapActivity
import android.gpswox.com.gpswoxclientv3.models.AppLanguage
import android.gpswox.com.gpswoxclientv3.models.login.LoginResponse
import android.gpswox.com.gpswoxclientv3.models.login.Permissions
import android.gpswox.com.gpswoxclientv3.utils.adapters.LanguageSelectAdapter
import android.gpswox.com.gpswoxclientv3.utils.custom_props.BottomSheetListView
import android.gpswox.com.gpswoxclientv3.utils.custom_props.SameSelectionSpinner
import android.gpswox.com.gpswoxclientv3.utils.helpers.DialogsHelper
import android.gpswox.com.gpswoxclientv3.utils.helpers.InputDialogListener
import android.gpswox.com.gpswoxclientv3.utils.helpers.IntentHelper
import android.gpswox.com.gpswoxclientv3.utils.networking.NetworkingHelper
import android.gpswox.com.gpswoxclientv3.utils.networking.NetworkingManager
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.CheckBox
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.core.os.LocaleListCompat
import androidx.lifecycle.ViewModelProviders
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.gson.Gson
import java.util.Locale
import net.alexandroid.shpref.ShPref

class LoginActivity : AppCompatActivity() {
    companion object {
        val TAG = LoginActivity::class.java.simpleName
        /**
         * Kept in the companion, so the last value read from R.string.https_on is shared by every
         * instance and outlives this activity.
         */
        var httpsEnabled = false
    }

    /**
     * Created on first access and scoped to this activity, so its LiveData keeps the typed email
     * and password across configuration changes.
     */
    private val mViewModel: LoginViewModel by lazy {
        ViewModelProviders.of(this)[LoginViewModel::class.java]
    }
    /**
     * Counts http fallback retries for the activity's lifetime; once it is 1, every later -99
     * response goes straight to the error toast.
     */
    private var connectionAttempts = 0
    private lateinit var appFlavor: String
    /**
     * Holds the current server; it is a bare entry until onSignInClick or the branded setup
     * replaces it with the normalised URL that is also saved in ShPref.
     */
    private lateinit var selectedServer: String
    lateinit var displayedServersList: List<String>
    /**
     * Parallel to displayedServersList: the spinner shows the displayed entry and the same
     * position is read from this list, so both must be the same length.
     */
    lateinit var actualServerList: List<String>
    /**
     * Must be set before getWithRightPrefix runs, since that method reads it; both
     * enableServerSelect and disableButtonsAndServerSelect set it first.
     */
    lateinit var urlPrefix: String
    lateinit var appLanguagesList: List<AppLanguage>

    /**
     * Registered as a field initializer because the Activity Result API only accepts registration
     * before the activity reaches STARTED; the result is only logged.
     */
    private val requestPermissionLauncher = registerForActivityResult(
        ActivityResultContracts.RequestPermission()
    ) { isGranted: Boolean ->
        if (isGranted) {
            Log.i(TAG, "onCreate: NOTIFICATION PERMISSION GRANTED")
        } else {
            Log.w(TAG, "NOTIFICATION PERMISSION NOT GRANTED")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)
        // Clears any stored API hash, so a user reaching this screen no longer counts as logged
        // in.
        ShPref.put("user_hash_key_api", "")
        NetworkingManager.invoke()

        checkNotificationPermissions()

        appFlavor = mViewModel.getAppFlavor()
        // Either "on" or "1" in the resource turns https on; any other value leaves it off.
        httpsEnabled =
            (getString(R.string.https_on) == "on" || getString(R.string.https_on) == "1")

        appLanguagesList = mViewModel.getLanguagesList()

        //Case that servers are restricted
        if (appFlavor == "branded") {
            // Branded builds go to one fixed server from R.string.ip and hide the demo, manual and
            // server picker controls.
            disableButtonsAndServerSelect()
        } else {
            enableServerSelect()
        }
        // Once per activity: a return from the e-mail app or the manual does not observe again.
        observeUserLoginResponse()
        setViewObservers()
    }

    private fun checkNotificationPermissions() {
        // Both the rationale branch and the plain branch launch the same request; only the log
        // line differs.
        if (ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.POST_NOTIFICATIONS
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            // App can post notifications.
            Log.i(TAG, "onCreate: PERMISSION GRANTED")
        } else if (shouldShowRequestPermissionRationale(Manifest.permission.POST_NOTIFICATIONS)) {
            Log.w(TAG, "Notification permission: shouldShowRequestPermissionRationale")
            requestPermissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS)
        } else {
            requestPermissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS)
        }
    }

    override fun onStart() {
        super.onStart()

        //Listens every time user selects new or returns same item
        findViewById<SameSelectionSpinner>(R.id.serverSelectSpinner).onItemSelectedListener = object :
            AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, pos: Int, id: Long) {
                // The spinner position indexes actualServerList, not the displayed labels, and the
                // "custom" entry is matched without regard to case.
                if (actualServerList[pos].lowercase(Locale.getDefault()) == "custom") {
                    showCustomServerDialog()
                } else {
                    // Only the first chosen server is written to "base_app_url" here; later
                    // choices stay in selectedServer until sign-in saves them.
                    setIfServerNotSelected(actualServerList[pos])
                    selectedServer = actualServerList[pos]
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
            }
        }
    }

    private fun setIfServerNotSelected(
        server: String
    ) {
        if (ShPref.getString("base_app_url", "") == "")
            ShPref.put("base_app_url", server)
    }

    fun onLanguageClick(view: View) {
        openLanguageSelectBottomDialog()
    }

    fun onManualClick(view: View) {
        IntentHelper().openLink(this, getString(R.string.manual_link))
    }

    fun onDemoClick(v: View) {
        // Goes through getWithRightPrefix so the demo server is saved and the Retrofit client
        // rebuilt before connectUser is called.
        selectedServer = getWithRightPrefix("https://demo.tracker.example/")
        // Putting the credentials in the view model lets setViewObservers fill the fields and lets
        // the -99 retry reuse them.
        mViewModel.setUserEmail("demo@tracker.example")
        mViewModel.setUserPassword("DEMO_PASSWORD")
        mViewModel.connectUser("demo@tracker.example", "DEMO_PASSWORD")
    }

    fun onSupportClick(v: View) {
        IntentHelper().openEmailIntent(
            this, getString(R.string.getSupport),
            getString(R.string.support_prefix_text) + getString(R.string.app_name) + " app",
            arrayOf(getString(R.string.support_email))
        )
    }

    /**
     * Will check fields state, send connection request to server
     * and update vm with email and password
     */
    fun onSignInClick(v: View) {
        // Normalises and saves the server before validation, so the URL is stored and the client
        // rebuilt even when the fields are rejected. Running it again on an already normalised URL
        // leaves the URL unchanged.
        selectedServer = getWithRightPrefix(selectedServer)

        if (fieldsValidationStatus()) {
            val username = findViewById<EditText>(R.id.etUsername).text.toString().trim()
            val password = findViewById<EditText>(R.id.etPassword).text.toString()

            // Stored before the request because the retry in observeUserLoginResponse reads these
            // values back with !!.
            mViewModel.setUserEmail(username)
            mViewModel.setUserPassword(password)
            mViewModel.connectUser(username, password)
        }
    }

    /**
     * Checks the email first and shows at most one toast, so a bad email hides a password problem.
     */
    private fun fieldsValidationStatus(): Boolean {
        if (isValidEmail(findViewById<EditText>(R.id.etUsername).text.toString().trim())) {
            // The password is not trimmed, so a password of spaces passes this check.
            if (findViewById<EditText>(R.id.etPassword).text.isNotEmpty()) {
                return true
            } else {
                notifyUserAboutIssue(getString(R.string.invalid_password))
            }
        } else {
            notifyUserAboutIssue(getString(R.string.invalidEmail))
        }
        return false
    }

    private fun setViewObservers() {
        mViewModel.userEmail.observe(this) {
            // Empty values are skipped so an unset LiveData does not wipe what the user typed.
            if (it.isNotEmpty()) {
                findViewById<EditText>(R.id.etUsername).setText(it)
            }
        }
        mViewModel.userPassword.observe(this) {
            if (it.isNotEmpty()) {
                findViewById<EditText>(R.id.etPassword).setText(it)
            }
        }
    }

    private fun observeUserLoginResponse() {
        mViewModel.loginResponse.observe(this) {
            // Status 1 is success, -99 is a transport failure and -401 is set locally for a
            // missing hash; any other status shows the server's message.
            if (it.status == 1) {
                //If everything is fine, api key should come with request
                if (it.user_api_hash != "") {
                    // finish() inside this call does not end the method, so savePermissions still
                    // runs afterwards.
                    loginUserToMainContent(it.user_api_hash)
                    savePermissions(it.permissions)
                } else {
                    // Changed to -401 so notifyUserAboutConnectionProblem shows the API key
                    // message for it.
                    it.status = -401 //no api
                    notifyUserAboutConnectionProblem(it)
                }
            } else if (it.status == -99) {
                //If errors with http, try once more; an https server is never retried as plain http
                if (connectionAttempts == 0 && !selectedServer.startsWith("https://")) {
                    selectedServer = changePrefixToHttp(selectedServer)
                    // Try again
                    mViewModel.connectUser(
                        mViewModel.userEmail.value!!,
                        mViewModel.userPassword.value!!
                    )
                    // Incremented after the retry is sent; no code shown resets it, so each
                    // activity instance gets at most one retry.
                    connectionAttempts++
                } else {
                    notifyUserAboutConnectionProblem(it)
                }
            } else {
                Toast.makeText(this, it.message.toString(), Toast.LENGTH_LONG).show()
            }
        }
    }

    private fun savePermissions(permissions: Permissions) {
        // Each permission field is stored as a JSON string under its own key, and Gson encodes a
        // null field as "null".
        ShPref.put("key_device_name", Gson().toJson(permissions.devices))
        ShPref.put("key_device_imei", Gson().toJson(permissions.deviceimei))
        ShPref.put(
            "key_device_expiration_date", Gson().toJson(permissions.deviceexpirationDate)
        )
        ShPref.put("key_checklist_template", Gson().toJson(permissions.checklistTemplate))
        ShPref.put("key_checklist_qr_code", Gson().toJson(permissions.checklistQrCode))
    }

    private fun loginUserToMainContent(user_api_hash: String) {
        ShPref.put("user_hash_key_api", user_api_hash)
        ShPref.put("user_email", mViewModel.userEmail.value)
        // The remember-me state is saved at login, as it was when this response arrived.
        ShPref.put("user_remember_me_status", findViewById<CheckBox>(R.id.cbRememberMe).isChecked)
        openMainMapActivity()
    }


    private fun openMainMapActivity() {
        // CLEAR_TASK with NEW_TASK removes this login screen from the back stack, so Back from the
        // map does not return here.
        val intent = Intent(this, MainMapActivity::class.java)
            .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

        startActivity(intent)
        finish()
    }

    /**
     * To change base url, save it and recreate API service
     * @param selectedServerFinal - new url
     */
    private fun saveAndRecreateServer(selectedServerFinal: String) {
        ShPref.put("base_app_url", selectedServerFinal)
        // Rebuilt after the put, so the new client is created once the new base URL has been
        // saved.
        NetworkingManager.createRetrofit()
    }

    /**
     * User will get status inside LoginResponse object
     * or if data == null, connection failure
     * @param loginResponse - Server login response
     */
    private fun notifyUserAboutConnectionProblem(loginResponse: LoginResponse?) {
        // A null response gets its own generic message; only -99 and -401 are mapped to specific
        // texts.
        val message: String = if (loginResponse == null) {
            "Connection Failure"
        } else when {
            loginResponse.status == -99 -> {
                "Connection Failure, check your internet connection"
            }
            loginResponse.status == -401 -> {
                "Error while getting API KEY"
            }
            else -> {
                "Failure"
            }
        }

        Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
    }

    private fun notifyUserAboutIssue(problemString: String) {
        Toast.makeText(this, problemString, Toast.LENGTH_LONG).show()
    }

    private fun changePrefixToHttp(selectedServer: String): String {
        var server = selectedServer
        // Replaces every occurrence of "https" in the string, then saves and rebuilds the client
        // like getWithRightPrefix.
        if (server.contains("https")) {
            server = server.replace("https", "http")
        }
        saveAndRecreateServer(server)
        return server
    }

    private fun getWithRightPrefix(selectedServer: String): String {

        var server = selectedServer
        if (getString(R.string.server_domain) != "off")
            server = "https://" + getString(R.string.server_domain)

        if (!server.startsWith("http://") && !server.startsWith("https://"))
            server = urlPrefix + server
        if (!server.endsWith("/"))
            server += "/"
        if (!server.contains("/api/"))
            server += "api/"

        saveAndRecreateServer(server)
        return server
    }

    /**
     * Same normalisation as getWithRightPrefix without the server_domain override, so the argument
     * is always the one used.
     */
    private fun getWithRightPrefixDebugVariant(selectedServer: String): String {
        var server = selectedServer

        if (!server.startsWith("http://") && !server.startsWith("https://"))
            server = urlPrefix + server
        if (!server.endsWith("/"))
            server += "/"
        if (!server.contains("/api/"))
            server += "api/"

        saveAndRecreateServer(server)
        return server
    }

    private fun enableServerSelect() {
        displayedServersList = mViewModel.getDisplayedServerList()
        actualServerList = mViewModel.getActualServerList()
        urlPrefix = NetworkingHelper.getCorrectUrlPrefix(httpsEnabled)
        //Adapter for spinner
        val adapter = ArrayAdapter(
            this, R.layout.spinner_item,
            displayedServersList
        )
        findViewById<SameSelectionSpinner>(R.id.serverSelectSpinner).adapter = adapter
        // Defaults to the first actual entry, so a list with no entries throws here.
        selectedServer = actualServerList[0]
    }

    private fun disableButtonsAndServerSelect() {
        urlPrefix = NetworkingHelper.getCorrectUrlPrefix(httpsEnabled)
        // urlPrefix is set on the previous line because getWithRightPrefix reads it; the fixed
        // server is saved and the client rebuilt here in onCreate.
        selectedServer = getWithRightPrefix(getString(R.string.ip))
        findViewById<TextView>(R.id.tvDemoButton).visibility = View.GONE
        findViewById<TextView>(R.id.tvManual).visibility = View.GONE
        findViewById<TextView>(R.id.tvDemoButton).visibility = View.GONE
        findViewById<LinearLayout>(R.id.llServerSelectContainer).visibility = View.GONE
        findViewById<TextView>(R.id.textView_powered_by).visibility = View.GONE
        findViewById<TextView>(R.id.textView_gpswox).visibility = View.GONE
    }

    private fun openLanguageSelectBottomDialog() {
        val bottomSheetDialog = BottomSheetDialog(this)
        val sheetView: View =
            layoutInflater.inflate(R.layout.dialog_languages_select, null)
        val adapter = LanguageSelectAdapter(layoutInflater, appLanguagesList)
        sheetView.findViewById<BottomSheetListView>(R.id.lvLanguage).adapter = adapter
        bottomSheetDialog.setContentView(sheetView)
        sheetView.findViewById<BottomSheetListView>(R.id.lvLanguage).setOnItemClickListener { _, _, position, _ ->
            if (!appLanguagesList[position].isSelected) {
                updateLocale(position, bottomSheetDialog)
            }
        }
        bottomSheetDialog.show()
    }

    /**
     * Notify the application about the new language, apply it as the app locale
     * and close the dialog
     * @param position position of lang in list
     * @param mBottomSheetDialog bottomSheet dialog
     */
    private fun updateLocale(
        position: Int,
        mBottomSheetDialog: BottomSheetDialog
    ) {
        (application as MainApplication).onLanguageChanged(appLanguagesList[position])
        val languageTag = appLanguagesList[position].languageCode
        Log.i(TAG, "New language code: $languageTag")

        // AppCompat applies the tag as the app-wide locale; the application is notified of the
        // change first.
        val languageList = LocaleListCompat.forLanguageTags(languageTag)
        AppCompatDelegate.setApplicationLocales(languageList)

        mBottomSheetDialog.dismiss()
    }

    private fun showCustomServerDialog() {
        DialogsHelper.showInputDialog(
            this, getString(R.string.custom),
            getString(R.string.inputCustom),
            getString(R.string.continuestr), getString(R.string.cancel),
            selectedServer,
            object : InputDialogListener {
                override fun onPositiveButtonClick(
                    dialog: Dialog,
                    inputText: String
                ) {
                    // Invalid input keeps the dialog open. A valid URL is only kept in
                    // selectedServer and is saved when sign-in normalises it.
                    if (isUrlValid(inputText)) {
                        selectedServer = inputText
                        dialog.dismiss()
                    } else {
                        Toast.makeText(
                            this@LoginActivity,
                            "Url is not valid!", Toast.LENGTH_SHORT
                        ).show()
                    }
                }

                override fun onNegativeButtonClick(dialog: Dialog) {}
            })
    }
}
