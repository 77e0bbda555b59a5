package android.gpswox.com.gpswoxclientv3.mapTools

import android.app.Activity
import android.gpswox.com.gpswoxclientv3.AppTest
import android.gpswox.com.gpswoxclientv3.R
import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapView
import org.junit.Assert.assertEquals
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** Ways into the map tools shared by their tests: the Tools screen, list rows, the map, results. */
abstract class MapToolTest : AppTest() {

    val hash by lazy { signInAtServer().also { storeLogin(it) } }


    /** Signs in, opens Tools, taps the button named [label] and starts the screen it asked for. */
    fun <T : Activity> openFromTools(label: Int, screen: Class<T>): T {
        hash
        return openTool(label, screen)
    }

    /** Starts the screen [caller] asked for last, from that request. */
    fun <T : Activity> next(caller: Activity, screen: Class<T>): T {
        val intent = shadowOf(caller).nextStartedActivity
        assertEquals(screen.name, intent.component!!.className)
        return Robolectric.buildActivity(screen, intent).setup().get().also { idle() }
    }

    /** The row of [list] that shows [text]. */
    fun row(list: RecyclerView, text: String) = rowOrNull(list, text) ?: throw AssertionError("no row shows $text")

    fun rowOrNull(list: RecyclerView, text: String): View? {
        for (i in 0 until list.adapter!!.itemCount) {
            list.scrollToPosition(i)
            list.measure(0, 0)
            list.layout(0, 0, 1000, 2000)
            val found = ArrayList<View>()
            val item = list.findViewHolderForAdapterPosition(i)!!.itemView
            item.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT)
            if (found.isNotEmpty()) return item
        }
        return null
    }

    fun mapOf(screen: Activity): GoogleMap {
        var map: GoogleMap? = null
        screen.findViewById<MapView>(R.id.mapView).getMapAsync { map = it }
        idle()
        return map!!
    }

    /** Hands what [screen] returned to [caller], as the answer to its request. */
    fun returnResult(caller: Activity, screen: Activity) {
        assertEquals(true, screen.isFinishing)
        shadowOf(caller).receiveResult(screen.intent, shadowOf(screen).resultCode, shadowOf(screen).resultIntent)
        idle()
    }

    /** The bottom sheet [screen] shows. */
    fun sheet(screen: FragmentActivity): View {
        idle()
        return screen.supportFragmentManager.findFragmentByTag("map_type_dialog_fragment")!!.requireView()
    }

    /** Sends a request to the server as the signed-in user. */
    fun callServer(path: String) =
        java.net.URL(serverUrl() + path + "&user_api_hash=" + hash).openStream().close()
}
