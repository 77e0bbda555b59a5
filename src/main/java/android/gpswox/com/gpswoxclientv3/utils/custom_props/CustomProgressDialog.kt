/*
 * A dialog fragment whose whole content is a ProgressBar created in code, so it needs no layout
 * resource.
 */
package android.gpswox.com.gpswoxclientv3.utils.custom_props

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.fragment.app.DialogFragment

/** A small spinner shown over the screen while a request runs. */
class CustomProgressDialog : DialogFragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        ProgressBar(inflater.context)

    /**
     * Dismissing with state loss allowed does not throw when the host activity has already saved
     * its state.
     */
    fun cancel() = dismissAllowingStateLoss()
}
