/*
 * Dialog and snackbar helpers for screens. showInputDialog wraps one prefilled EditText in an
 * AlertDialog and reports each button press through InputDialogListener. notifyUserInView shows a
 * long snackbar, passing withColor a colour chosen by a status code and white.
 */
package android.gpswox.com.gpswoxclientv3.utils.helpers

import android.app.Dialog
import android.content.Context
import android.gpswox.com.gpswoxclientv3.R
import android.gpswox.com.gpswoxclientv3.utils.custom_props.withColor
import android.graphics.Color
import android.view.View
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import com.google.android.material.snackbar.Snackbar

interface InputDialogListener {
    fun onPositiveButtonClick(dialog: Dialog, inputText: String)
    fun onNegativeButtonClick(dialog: Dialog)
}

object DialogsHelper {
    /** The positive button leaves the dialog open: the listener dismisses it. */
    fun showInputDialog(
        context: Context, title: String, hint: String, positive: String, negative: String,
        text: String, listener: InputDialogListener
    ) {
        val input = EditText(context)
        input.hint = hint
        input.setText(text)
        // The positive button gets no listener here because AlertDialog would dismiss itself after
        // running it; the real listener is attached after show().
        val dialog = AlertDialog.Builder(context).setTitle(title).setView(input)
            .setPositiveButton(positive, null)
            .setNegativeButton(negative) { d, _ -> listener.onNegativeButtonClick(d as Dialog) }
            .show()
        // getButton returns the button only once the dialog has been shown, which is why this
        // comes after show().
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener {
            listener.onPositiveButtonClick(dialog, input.text.toString())
        }
    }

    /** type 200 shows a success bar, anything else an error bar. */
    fun notifyUserInView(context: Context?, type: Int, view: View, message: String) {
        // For example, 200 picks notify_success, while 201 or 500 pick notify_error.
        val color = if (type == 200) R.color.notify_success else R.color.notify_error
        Snackbar.make(view, message, Snackbar.LENGTH_LONG)
            .withColor(ContextCompat.getColor(context ?: view.context, color), Color.WHITE)
            .show()
    }
}
