/*
 * Enables nested scrolling when built, so the list reports its scrolls to an enclosing
 * nested-scrolling parent such as a bottom sheet.
 */
package android.gpswox.com.gpswoxclientv3.utils.custom_props

import android.content.Context
import android.util.AttributeSet
import android.widget.ListView

/** A ListView that scrolls inside a bottom sheet instead of dragging the sheet. */
class BottomSheetListView(context: Context, attrs: AttributeSet?) : ListView(context, attrs) {
    init {
        isNestedScrollingEnabled = true
    }
}
