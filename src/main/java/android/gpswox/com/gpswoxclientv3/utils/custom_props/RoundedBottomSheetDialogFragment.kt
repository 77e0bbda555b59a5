/*
 * Opens a bottom sheet dialog styled with BottomSheetDialogTheme; subclasses inherit both the
 * dialog and the theme.
 */
package android.gpswox.com.gpswoxclientv3.utils.custom_props

import android.app.Dialog
import android.gpswox.com.gpswoxclientv3.R
import android.os.Bundle
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

open class RoundedBottomSheetDialogFragment : BottomSheetDialogFragment() {

    /**
     * Passing theme reads getTheme below, so the dialog is built with that style.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return BottomSheetDialog(requireContext(), theme)
    }

    override fun getTheme() = R.style.BottomSheetDialogTheme
}
