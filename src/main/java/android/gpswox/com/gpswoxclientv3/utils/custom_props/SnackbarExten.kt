/*
 * Recolors a Snackbar's background and message text and returns the same Snackbar so calls can be
 * chained.
 */
package android.gpswox.com.gpswoxclientv3.utils.custom_props

import android.gpswox.com.gpswoxclientv3.R
import android.widget.TextView
import androidx.annotation.ColorInt
import com.google.android.material.snackbar.Snackbar

fun Snackbar.withColor(
    @ColorInt backgroundColor: Int,
    @ColorInt textColor: Int
): Snackbar {
    view.setBackgroundColor(backgroundColor)
    view.findViewById<TextView>(R.id.snackbar_text).setTextColor(textColor)
    return this
}
