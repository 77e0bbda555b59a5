package android.gpswox.com.gpswoxclientv3.base

import android.gpswox.com.gpswoxclientv3.utils.custom_props.CustomProgressDialog
import androidx.fragment.app.Fragment

open class BaseFragment: Fragment(){

    internal var mProgressBar: CustomProgressDialog? = null
    private val TAG = "BaseActivity"

    /**
     * Each call builds a new dialog and overwrites mProgressBar. If the fragment has no
     * fragmentManager, the dialog is created but never shown.
     */
    protected fun showSmallProgressBar() {
        mProgressBar = CustomProgressDialog()
        fragmentManager?.let {
                mProgressBar!!.show(it, TAG)
        }
    }
    /**
     * Does nothing when no dialog has been created yet.
     */
    protected fun cancelSmallProgressBar() {
        if (mProgressBar != null){
            mProgressBar!!.cancel()
        }
    }

}
