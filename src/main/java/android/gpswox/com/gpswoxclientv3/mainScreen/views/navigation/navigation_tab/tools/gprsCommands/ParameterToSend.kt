/*
 * Holds one command field with its value. It also gives EditText a listener that passes the whole
 * current text as a String after every change.
 */
package android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.tools.gprsCommands

import android.widget.EditText
import androidx.core.widget.doAfterTextChanged

/** One command parameter of the form: field name and the value to post. */
data class ParameterToSend(val parameter: String, val value: Any?)

/** Calls [block] with the whole text after each change. */
fun EditText.onTextChange(block: (String) -> Unit) {
    doAfterTextChanged { block(it.toString()) }
}
