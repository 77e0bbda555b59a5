package android.gpswox.com.gpswoxclientv3.commandsTasks

import android.app.Activity
import android.gpswox.com.gpswoxclientv3.AppTest
import android.gpswox.com.gpswoxclientv3.R
import android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.tools.ToolsActivity
import android.gpswox.com.gpswoxclientv3.utils.adapters.tools_adapter.AdapterButton
import android.gpswox.com.gpswoxclientv3.utils.adapters.tools_adapter.ToolsAdapter
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

/** Ways into the command and task screens shared by their tests. */
abstract class ToolsScreenTest : AppTest() {

    /** Taps the Tools screen button labelled [label] and starts the screen it opens. */
    inline fun <reified T : Activity> openTool(label: Int): T {
        val tools = Robolectric.buildActivity(ToolsActivity::class.java).setup().get()
        val list = tools.findViewById<RecyclerView>(R.id.rvTools)
        val at = (list.adapter as ToolsAdapter).dataList.indexOfFirst { (it as? AdapterButton)?.buttonText == app.getString(label) }
        list.scrollToPosition(at)
        idle()
        list.findViewHolderForAdapterPosition(at)!!.itemView.performClick()
        return Robolectric.buildActivity(T::class.java, shadowOf(tools).nextStartedActivity).setup().get()
    }


    fun Activity.click(id: Int) {
        findViewById<View>(id).performClick()
        idle()
    }

    fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()

    /** Picks a row of the open selector dialog. */
    fun pickItem(index: Int) {
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(index)
        idle()
    }
}
