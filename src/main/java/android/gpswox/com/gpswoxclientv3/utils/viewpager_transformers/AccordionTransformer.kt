/*
 * For each scroll step the pager passes a page's offset, and the page shrinks horizontally toward
 * its left edge when left of centre and toward its right edge otherwise; at -0.25 it keeps 75% of
 * its width.
 */
package android.gpswox.com.gpswoxclientv3.utils.viewpager_transformers

import android.view.View
import androidx.viewpager.widget.ViewPager
import kotlin.math.abs

/** Pages fold towards the side they leave by, like the bellows of an accordion. */
class AccordionTransformer : ViewPager.PageTransformer {
    override fun transformPage(page: View, position: Float) {
        page.pivotX = if (position < 0) 0f else page.width.toFloat()
        page.scaleX = (1f - abs(position)).coerceAtLeast(0f)
    }
}
