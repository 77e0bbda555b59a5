/*
 * Exercises the settings screen under Robolectric. It covers loading the user's settings from the
 * test server, bottom-bar paging, choice dialogs, and the daylight-saving, language, driver and
 * SMS-gateway dialogs. Each test builds SetupActivity from the intent of the main menu's Setup
 * row, which is made only once. Saves go through save, which waits for the screen to finish,
 * checks the Saved toast and returns the matching request line. Opening the screen again then
 * shows whether the values came back from the server.
 */
package android.gpswox.com.gpswoxclientv3.setup

import android.gpswox.com.gpswoxclientv3.AppTest
import android.gpswox.com.gpswoxclientv3.R
import android.gpswox.com.gpswoxclientv3.login.repository.local.LocalLoginActivityData
import android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.setup.SetupActivity
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ListView
import android.widget.RadioButton
import android.widget.TextView
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.widget.NestedScrollView
import androidx.viewpager.widget.ViewPager
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.gson.JsonObject
import net.alexandroid.shpref.ShPref
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class SetupActivityTest : AppTest() {

    /** The intent the main menu's Setup row starts. */
    private val setupIntent by lazy { open(mapScreen(), R.string.setup) }

    /** Opens Setup and waits until the user's settings are shown. */
    private fun open(): SetupActivity = Robolectric.buildActivity(SetupActivity::class.java, setupIntent).setup().get().also {
        // The timezone label is the sign that loading has finished; the first test checks that the
        // other four values are filled by then.
        waitUntil { it.text(R.id.tvTimezoneValue).isNotEmpty() }
    }

    private fun page(activity: SetupActivity, item: Int) {
        // Selecting an item moves the pager, as the first test shows with SMS going to page 2;
        // idle lets that change run before the caller reads any views.
        activity.findViewById<BottomNavigationView>(R.id.bnSetup).selectedItemId = item
        idle()
    }

    /** The SMS gateway dialog of the SMS page. */
    private fun gateway(setup: SetupActivity): View {
        // The gateway card is on the SMS page, so that page is selected first.
        page(setup, R.id.sms)
        setup.click(R.id.cvBtnSmsGateway)
        return dialog()
    }

    /** Picks [title] in the choice list that [card] opens. */
    private fun pick(root: View, card: Int, title: String) {
        root.click(card)
        // The title must equal a dialog item exactly, because its index in the latest alert
        // dialog's items is what gets picked.
        pick(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).items.indexOf(title))
    }

    /**
     * RadioButton extends TextView, so this also finds choice rows by their label; first throws if
     * no view matches.
     */
    private fun child(root: View, text: String): View = findAll(root).first { it is TextView && it.text == text }

    private fun findAll(view: View): List<View> =
        listOf(view) + if (view is ViewGroup) (0 until view.childCount).flatMap { findAll(view.getChildAt(it)) } else listOf()

    private fun save(activity: SetupActivity): String {
        activity.click(R.id.fabSave)
        // A refused save keeps the screen open (see the last test), so finishing here marks an
        // accepted save.
        waitUntil { activity.isFinishing }
        assertEquals("Saved", ShadowToast.getTextOfLatestToast())
        // The trailing space lets callers match any field, the last one included, as " name=value
        // " with a space on each side, for example " encoding=gsm ".
        return server.requests().last { it.startsWith("POST /api/edit_setup ") } + " "
    }

    private fun user() = server.state().getAsJsonArray("users")[0].asJsonObject

    @Test
    fun setupLoadsTheUsersSettingsAndItsPagesFollowTheBottomBar() {
        val setup = open()
        for (list in listOf("edit_setup_data", "get_user_drivers", "get_custom_events", "get_user_gprs_templates", "get_user_sms_templates"))
            // The trailing space in the prefix stops names that share a start, such as
            // edit_setup_data and edit_setup, from matching each other.
            assertTrue(list, server.requests().any { it.startsWith("GET /api/$list ") })
        assertEquals(listOf("Kilometer", "Liter", "Meter", "Monday", "UTC +2:00"),
            listOf(R.id.tvUnitsOfDistanceValue, R.id.tvUnitsOfCapacityValue, R.id.tvUnitsOfAltitudeValue, R.id.tvWeekdaysValue,
                R.id.tvTimezoneValue).map { setup.text(it) })
        val pager = setup.findViewById<ViewPager>(R.id.vpSetup)
        page(setup, R.id.sms)
        // Bar and pager follow each other both ways: the SMS item shows page 2, and setting page 1
        // selects the objects item.
        assertEquals(2, pager.currentItem)
        pager.currentItem = 1
        assertEquals(R.id.objects, setup.findViewById<BottomNavigationView>(R.id.bnSetup).selectedItemId)
        setup.click(R.id.fabExit)
        assertTrue(setup.isFinishing)
    }

    @Test
    fun pickedUnitsWeekAndTimeZoneAreSavedAndShownOnTheNextOpen() {
        val setup = open()
        val root = setup.window.decorView
        pick(root, R.id.cvBtnUnitsOfDistance, "Mile")
        pick(root, R.id.cvBtnUnitsOfCapacity, "Gallon")
        pick(root, R.id.cvBtnUnitsOfAltitude, "Feet")
        pick(root, R.id.cvBtnWeekdaysStartDay, "Sunday")
        pick(root, R.id.cvBtnTimezone, "UTC -5:00")
        // The speed-unit preference follows the distance pick at once, before any save: Mile gives
        // mph.
        assertEquals("mph", ShPref.getString("speed_unit_selected", ""))
        val post = save(setup)
        // Picked labels are sent as codes, for example Mile as mi and Sunday as week_start_day=7.
        for (field in listOf("unit_of_distance=mi", "unit_of_capacity=gl", "unit_of_altitude=ft", "week_start_day=7", "timezone_id=1"))
            assertTrue(post, post.contains(" $field "))
        val again = open()
        assertEquals(listOf("Mile", "Gallon", "Feet", "Sunday", "UTC -5:00"),
            listOf(R.id.tvUnitsOfDistanceValue, R.id.tvUnitsOfCapacityValue, R.id.tvUnitsOfAltitudeValue, R.id.tvWeekdaysValue,
                R.id.tvTimezoneValue).map { again.text(it) })
    }

    @Test
    fun daylightSavingIsSavedByCountryOrAsExactDates() {
        var setup = open()
        setup.click(R.id.cvBtnDaylightSavingTime)
        var dst = dialog()
        assertTrue(dst.findViewById<RadioButton>(R.id.rbNone).isChecked)
        dst.click(R.id.rbAutomatic)
        child(dst, "United Kingdom").performClick()
        // Tapping a country in automatic mode confirms the choice with a toast.
        assertEquals("selected United Kingdom", ShadowToast.getTextOfLatestToast())
        dst.click(R.id.fabDstSave)
        save(setup)
        // The dialog's choice reaches the server only through the screen's save, which stores it
        // under the user's dst object.
        assertEquals(2, user()["dst"].asJsonObject["countryId"].asInt)
        assertEquals("automatic", user()["dst"].asJsonObject["type"].asString)

        setup = open()
        setup.click(R.id.cvBtnDaylightSavingTime)
        dst = dialog()
        assertTrue(dst.findViewById<RadioButton>(R.id.rbAutomatic).isChecked)
        assertTrue((child(dst, "United Kingdom") as RadioButton).isChecked)
        dst.click(R.id.rbExact)
        dst.click(R.id.fabDstSave)
        assertEquals(app.getString(R.string.error_not_all_fields_entered), ShadowToast.getTextOfLatestToast())
        // Exact mode with empty dates is refused with a toast, and the dialog stays open.
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        dst.findViewById<EditText>(R.id.etDateFrom).setText("2024-03-31 03:00")
        dst.findViewById<EditText>(R.id.etDateTo).setText("2024-10-27 04:00")
        dst.click(R.id.fabDstSave)
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
        save(setup)
        val saved = user()["dst"].asJsonObject
        assertEquals(listOf("exact", "2024-03-31 03:00", "2024-10-27 04:00"),
            listOf("type", "dateFrom", "dateTo").map { saved[it].asString })
    }

    @Test
    fun aPickedLanguageBecomesTheAppLanguage() {
        val setup = open()
        setup.click(R.id.cvBtnLanguage)
        val list = ShadowDialog.getLatestDialog().findViewById<ListView>(R.id.lvLanguage)
        // The index is looked up in the app's own language list, so the test does not depend on
        // the list's order.
        val german = LocalLoginActivityData(app).getLanguagesList().indexOfFirst { it.languageCode == "de" }
        // performItemClick needs a row view, so one is built from the adapter for that position.
        list.performItemClick(list.adapter.getView(german, null, list), german, 0)
        assertEquals("de", ShPref.getString("language_code_key_pref"))
        assertEquals("de", AppCompatDelegate.getApplicationLocales().toLanguageTags())
    }

    @Test
    fun theDriversListAsksForTheNextPageAtItsEnd() {
        // The server replacement holds two drivers; thirty more make a second page of twenty.
        repeat(30) { i -> server.add("drivers", JsonObject().apply { addProperty("id", 10 + i); addProperty("name", "Driver $i") }) }
        val setup = open()
        page(setup, R.id.objects)
        setup.click(R.id.cvBtnDrivers)
        waitUntil { texts(dialog()).contains("Driver 17") }
        // The two stored drivers plus Driver 0 to Driver 17 fill the first twenty rows, so Driver
        // 29 can only come from page 2.
        assertFalse(texts(dialog()).contains("Driver 29"))
        val list = dialog().findViewById<NestedScrollView>(R.id.nsvDialogRoot)
        // Reaching the end of the dialog's scroll view is what requests page 2.
        scrollToEnd(list)
        waitUntil { texts(dialog()).contains("Driver 29") }
        assertTrue(server.requests().any { it.startsWith("GET /api/get_user_drivers page=2 ") })
    }

    @Test
    fun theSmsGatewaySettingsAreSavedAndShownOnTheNextOpen() {
        var setup = open()
        var gateway = gateway(setup)
        assertTrue((child(gateway, "SMS gateway app") as RadioButton).isChecked)
        assertFalse(gateway.findViewById<CheckBox>(R.id.cbEnableSmsGateway).isChecked)
        child(gateway, "POST").performClick()
        gateway.click(R.id.cbEnableSmsGateway)
        gateway.click(R.id.cbEnableAuth)
        gateway.findViewById<EditText>(R.id.etAuthUsername).setText("api")
        gateway.findViewById<EditText>(R.id.etAuthPassword).setText("secret")
        gateway.findViewById<EditText>(R.id.etSmsGatewayUrl).setText("https://sms.example/send")
        gateway.findViewById<EditText>(R.id.etSmsGatewayHeaders).setText("X-Key: 1")
        // The encoding label is sent as a short code, here gsm.
        pick(gateway, R.id.cvBtnEncodingSelect, "GSM 03.38")
        gateway.click(R.id.fabSmsGatewaySave)
        val post = save(setup)
        // The header value keeps its inner space; it still matches because each field is searched
        // for whole, between spaces.
        for (field in listOf("sms_gateway=1", "request_method=post", "username=api", "password=secret",
                "sms_gateway_url=https://sms.example/send", "custom_headers=X-Key: 1", "encoding=gsm"))
            assertTrue(post, post.contains(" $field "))

        setup = open()
        gateway = gateway(setup)
        assertTrue((child(gateway, "POST") as RadioButton).isChecked)
        assertTrue(gateway.findViewById<CheckBox>(R.id.cbEnableSmsGateway).isChecked)
        assertEquals("https://sms.example/send", gateway.findViewById<EditText>(R.id.etSmsGatewayUrl).text.toString())
        // Turning the gateway off sends sms_gateway=0 and an empty request_method, even though
        // POST was stored before.
        gateway.click(R.id.cbEnableSmsGateway)
        gateway.click(R.id.fabSmsGatewaySave)
        val off = save(setup)
        assertTrue(off, off.contains(" sms_gateway=0 ") && off.contains(" request_method= "))
    }

    @Test
    fun plivoKeysAreSavedWithTheGateway() {
        val setup = open()
        val gateway = gateway(setup)
        child(gateway, "Plivo").performClick()
        // With this provider picked, its ID, token and sender-number fields are sent as auth_id,
        // auth_token and senders_phone.
        gateway.click(R.id.cbEnableSmsGateway)
        gateway.findViewById<EditText>(R.id.etAuthID).setText("MAID1")
        gateway.findViewById<EditText>(R.id.etAuthToken).setText("tok")
        gateway.findViewById<EditText>(R.id.etSendersPhoneNumber).setText("+37060000999")
        gateway.click(R.id.fabSmsGatewaySave)
        val post = save(setup)
        for (field in listOf("sms_gateway=1", "request_method=plivo", "auth_id=MAID1", "auth_token=tok", "senders_phone=+37060000999"))
            assertTrue(post, post.contains(" $field "))
    }

    @Test
    fun aRefusedSaveShowsTheServersMessageAndKeepsTheScreen() {
        val setup = open()
        // Replacing the stored API hash with one the server does not recognise makes the save fail
        // authentication.
        ShPref.put("user_hash_key_api", "expired")
        setup.click(R.id.fabSave)
        waitUntil { ShadowToast.getTextOfLatestToast() != null }
        // The toast shows the server's own message, and the screen does not finish.
        assertEquals("Unauthenticated.", ShadowToast.getTextOfLatestToast())
        assertFalse(setup.isFinishing)
    }
}
