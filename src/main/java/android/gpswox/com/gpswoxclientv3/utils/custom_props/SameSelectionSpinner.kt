/*
 * The base spinner notifies its listener only when the position changes. setSelection compares
 * first and calls the listener itself when the position stays the same.
 */
package android.gpswox.com.gpswoxclientv3.utils.custom_props

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatSpinner

/** A Spinner that also reports a pick of the item already selected. */
class SameSelectionSpinner(context: Context, attrs: AttributeSet?) : AppCompatSpinner(context, attrs) {
    override fun setSelection(position: Int) {
        // Read before super, which updates selectedItemPosition.
        val same = position == selectedItemPosition
        super.setSelection(position)
        if (same) onItemSelectedListener?.onItemSelected(this, selectedView, position, selectedItemId)
    }
}
