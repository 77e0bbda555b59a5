/*
 * Carries the alert id for the alert detail screen, converting it to and from a Bundle or a
 * SavedStateHandle under the key "alert_id". toBundle and toSavedStateHandle write the id, and the
 * companion's fromBundle and fromSavedStateHandle read it back. A missing key gives 0, the same as
 * the constructor default, so an empty Bundle yields AlertDetailFragmentArgs(0).
 */
package android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.tools.alerts_new.alertdetail

import android.os.Bundle
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavArgs

data class AlertDetailFragmentArgs(
    val alertId: Int = 0
) : NavArgs {
    fun toBundle(): Bundle {
        val result = Bundle()
        result.putInt("alert_id", this.alertId)
        return result
    }

    fun toSavedStateHandle(): SavedStateHandle {
        val result = SavedStateHandle()
        result.set("alert_id", this.alertId)
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): AlertDetailFragmentArgs {
            bundle.setClassLoader(AlertDetailFragmentArgs::class.java.classLoader)
            val __alertId : Int
            // A missing key falls back to 0. A Bundle made by toBundle always has the key, so the
            // fallback only applies to bundles built elsewhere.
            if (bundle.containsKey("alert_id")) {
                __alertId = bundle.getInt("alert_id")
            } else {
                __alertId = 0
            }
            return AlertDetailFragmentArgs(__alertId)
        }

        @JvmStatic
        fun fromSavedStateHandle(savedStateHandle: SavedStateHandle):
                AlertDetailFragmentArgs {
            val __alertId : Int?
            if (savedStateHandle.contains("alert_id")) {
                __alertId = savedStateHandle["alert_id"]
                // Only a missing key gets the default. A key that is present but holds null throws
                // instead, which fromBundle never does because getInt cannot return null.
                if (__alertId == null) {
                    throw IllegalArgumentException("Argument \"alert_id\" of type integer does not support null values")
                }
            } else {
                __alertId = 0
            }
            return AlertDetailFragmentArgs(__alertId)
        }
    }
}
