package android.gpswox.com.gpswoxclientv3.mainScreen.deviceInfo

import android.app.Activity
import android.os.Looper
import android.app.Dialog
import android.content.Intent
import android.gpswox.com.gpswoxclientv3.AppTest
import android.gpswox.com.gpswoxclientv3.R
import android.gpswox.com.gpswoxclientv3.mainScreen.views.deviceInfo.services.DeviceServicesActivity
import android.gpswox.com.gpswoxclientv3.mainScreen.views.deviceInfo.services.addEdit.ServiceAddEditActivity
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

/** The texts of the visible views in [view]'s tree. */
fun texts(view: View): List<String> = when {
    view.visibility != View.VISIBLE -> listOf()
    view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
    else -> listOfNotNull((view as? TextView)?.text?.toString())
}

/** The item of [list] that shows [text]. */
fun rowOf(list: RecyclerView, text: String): View = (0 until list.childCount).map { list.getChildAt(it) }.first { text in texts(it) }


fun View.click(id: Int) = findViewById<View>(id).performClick()
fun Activity.click(id: Int) = window.decorView.click(id)
fun Dialog.click(id: Int) = window!!.decorView.click(id)

/** Picks item [index] of the latest list dialog (the selectors of this area). */
fun pick(index: Int) = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(index)

/** The requests the server got, without the session parameters. */
fun AppTest.sent() = server.requests().map { it.replace(Regex(" user_api_hash=\\w+ lang=en"), "") }

/** The services screen of [deviceId] as the info tab's "services" button opens it. */
fun AppTest.openServices(deviceId: Int): DeviceServicesActivity {
    storeLogin(signInAtServer())
    val intent = Intent(app, DeviceServicesActivity::class.java).putExtra("device_id_", deviceId)
    return Robolectric.buildActivity(DeviceServicesActivity::class.java, intent).setup().get()
}

/** The service form as the services list of device 1 opens it: for a new service, or to edit the service named [edit]. */
fun AppTest.openServiceForm(edit: String? = null): Activity {
    val services = openServices(1)
    val list = services.findViewById<RecyclerView>(R.id.rvServices)
    waitUntil { list.childCount == 2 }
    if (edit == null) services.click(R.id.fabAdd) else rowOf(list, edit).click(R.id.fabEdit)
    val form = Robolectric.buildActivity(ServiceAddEditActivity::class.java, shadowOf(services).nextStartedActivity).setup().get()
    waitUntil { form.findViewById<TextView>(R.id.tvCurrentOdometerValue).text.isNotEmpty() }
    return form
}

fun Activity.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)

/** Picks a tab of the service form's bottom navigation. */
fun Activity.tab(id: Int) {
    findViewById<BottomNavigationView>(R.id.bottomNavigation).selectedItemId = id
    shadowOf(Looper.getMainLooper()).idle()
}
