/*
 * Adapts TextWatcher to a single callback: only onTextChanged does anything, passing the current
 * text as a String and skipping null, while the other two hooks are empty.
 */
package android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.devices.add_edit_device.fragments

import android.text.Editable
import android.text.TextWatcher

class OnTextChangedTextWatcher(val onTextChanged: (String) -> Unit): TextWatcher {
    override fun afterTextChanged(s: Editable?) {
    }

    override fun beforeTextChanged(s: CharSequence?,
                                   start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?,
                               start: Int, before: Int, count: Int) {
        if (s != null) {
            onTextChanged.invoke(s.toString())
        }
    }

}
