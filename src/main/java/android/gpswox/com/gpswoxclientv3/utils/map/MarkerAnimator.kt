/*
 * Slides a map marker to a new point by interpolating latitude and longitude linearly on every
 * animator frame.
 */
package android.gpswox.com.gpswoxclientv3.utils.map

import android.animation.ValueAnimator
import android.view.animation.LinearInterpolator
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker

object MarkerAnimator {
    /** Moves [marker] in a straight line from where it is to [finalPosition] over [durationMs]. */
    fun animateMarkerTo(marker: Marker, finalPosition: LatLng, durationMs: Int) {
        // The start is read once, so the path runs from where the marker was when the call began.
        val start = marker.position
        ValueAnimator.ofFloat(0f, 1f).apply {
            duration = durationMs.toLong()
            interpolator = LinearInterpolator()
            addUpdateListener {
                val t = it.animatedFraction.toDouble()
                // At t = 0.5, going from (10, 20) to (12, 24), the marker sits at (11, 22).
                marker.position = LatLng(
                    start.latitude + (finalPosition.latitude - start.latitude) * t,
                    start.longitude + (finalPosition.longitude - start.longitude) * t
                )
            }
            start()
        }
    }
}
