package android.gpswox.com.gpswoxclientv3.base

import android.gpswox.com.gpswoxclientv3.utils.custom_props.CustomProgressDialog
import androidx.fragment.app.Fragment

open class BaseFragment: Fragment(){

    internal var progressDialog: CustomProgressDialog? = null
    private val TAG = "BaseActivity"

    /**
     * Each call builds a new dialog and overwrites progressDialog. If the fragment has no
     * fragmentManager, the dialog is created but never shown.
     */
    protected fun showSmallProgressBar() {
        progressDialog = CustomProgressDialog()
        fragmentManager?.let {
                progressDialog!!.show(it, TAG)
        }
    }
    /**
     * Does nothing when no dialog has been created yet.
     */
    protected fun cancelSmallProgressBar() {
        if (progressDialog != null){
            progressDialog!!.cancel()
        }
    }

}
