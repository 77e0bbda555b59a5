package android.gpswox.com.gpswoxclientv3.devices

import android.content.Intent
import android.gpswox.com.gpswoxclientv3.AppTest
import android.gpswox.com.gpswoxclientv3.R
import android.gpswox.com.gpswoxclientv3.mainScreen.views.MainMapActivity
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import org.robolectric.Robolectric

/** The signed-in map screen, and reading its lists. */
abstract class SignedIn : AppTest() {

    fun mapScreen(): MainMapActivity {
        storeLogin(signInAtServer())
        val activity = Robolectric.buildActivity(MainMapActivity::class.java).setup().get()
        waitUntil { rows(activity.findViewById(R.id.rcGroupSelect)).isNotEmpty() }
        return activity
    }


    /** The simple class name of the screen [intent] opens. */
    fun screen(intent: Intent) = intent.component!!.className.substringAfterLast('.')

    /** Opens the Trucks group from the Groups tab and returns its rows in the Devices tab. */
    fun trucks(activity: MainMapActivity): List<View> {
        rows(activity.findViewById(R.id.rcGroupSelect)).first { it.text(R.id.tvGroupName) == "Trucks" }.performClick()
        waitUntil { activity.findViewById<RecyclerView>(R.id.rcDevicesSelect)?.childCount ?: 0 > 0 }
        return rows(activity.findViewById(R.id.rcDevicesSelect))
    }

    /** Adds [count] devices to [group] at the server, as another client would. */
    fun addDevices(count: Int, group: Int) {
        val hash = signInAtServer()
        repeat(count) {
            val connection = java.net.URL(serverUrl() + "add_device?user_api_hash=$hash").openConnection() as java.net.HttpURLConnection
            connection.requestMethod = "POST"
            connection.doOutput = true
            connection.outputStream.use { o -> o.write("name=Extra+$it&imei=9$it&group_id=$group".toByteArray()) }
            connection.inputStream.close()
        }
    }
}
