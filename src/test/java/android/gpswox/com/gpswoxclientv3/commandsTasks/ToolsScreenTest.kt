package android.gpswox.com.gpswoxclientv3.commandsTasks

import android.app.Activity
import android.gpswox.com.gpswoxclientv3.AppTest
import android.view.View
import android.widget.TextView
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

/** Helpers that the command and task screen tests share. */
abstract class ToolsScreenTest : AppTest() {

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
