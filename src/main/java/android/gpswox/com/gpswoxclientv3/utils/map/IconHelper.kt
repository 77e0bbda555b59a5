/*
 * Renders a vector drawable into a bitmap of its intrinsic size, tints it when a colour is given,
 * and returns a rotated copy.
 */
package android.gpswox.com.gpswoxclientv3.utils.map

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat

object IconHelper {
    /** The vector drawable as a bitmap, tinted with the colour resource [colorRes] when given and turned by [rotation] degrees. */
    fun getBitmapFromVectorDrawable(context: Context, drawableId: Int, rotation: Float, colorRes: Int? = null): Bitmap {
        // mutate gives this drawable its own state, so the tint does not reach other uses of the
        // same resource.
        val drawable = DrawableCompat.wrap(ContextCompat.getDrawable(context, drawableId)!!).mutate()
        colorRes?.let { drawable.setTint(ContextCompat.getColor(context, it)) }
        val bitmap = Bitmap.createBitmap(drawable.intrinsicWidth, drawable.intrinsicHeight, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        drawable.setBounds(0, 0, canvas.width, canvas.height)
        drawable.draw(canvas)
        val matrix = Matrix().apply { postRotate(rotation) }
        // For angles that are not multiples of 90 the copy is larger; a 24 by 24 icon turned 45
        // degrees needs about 34 by 34.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
    }
}
