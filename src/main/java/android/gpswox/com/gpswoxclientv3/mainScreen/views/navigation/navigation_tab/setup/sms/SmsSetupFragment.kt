/*
 * Shows a screen of three cards that open setup dialogs. The SMS and GPRS cards open a
 * DetailedSetupListFragmentDialog with codes 5 and 4, and the gateway card opens a
 * SmsGatewayFragmentDialog that takes no argument. onCreateView stores the inflated view in
 * rootView, and onActivityCreated, which is called after it, attaches the listeners to cards found
 * in that view.
 */
package android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.setup.sms

import android.gpswox.com.gpswoxclientv3.R
import android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.DetailedSetupListFragmentDialog
import android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.setup.sms.sms_gateway.SmsGatewayFragmentDialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.cardview.widget.CardView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders

class SmsSetupFragment : Fragment() {

    private val viewModel: SmsSetupViewModel by lazy {
        ViewModelProviders.of(this).get(SmsSetupViewModel::class.java)
    }

    companion object {
        fun newInstance() = SmsSetupFragment()
    }

    private lateinit var rootView: View

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View {
        rootView = inflater.inflate(R.layout.sms_setup_fragment, container, false)
        return rootView
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        setListeners()
    }

    /**
     * The lateinit rootView must already be set here. This holds because onCreateView runs before
     * onActivityCreated; reading it any earlier would throw.
     */
    private fun setListeners() {
        rootView.findViewById<CardView>(R.id.cvBtnSMS).setOnClickListener {
            openFragmentDialog(5)
        }
        rootView.findViewById<CardView>(R.id.cvBtnGPRS).setOnClickListener {
            openFragmentDialog(4)
        }
        rootView.findViewById<CardView>(R.id.cvBtnSmsGateway).setOnClickListener {
            openSmsGatewayFragment()
        }
    }

    /**
     * Both dialog openers return without showing anything when fragmentManager is null, because
     * the elvis return exits before show is reached.
     */
    private fun openSmsGatewayFragment() {
        val smsGatewayScreen = SmsGatewayFragmentDialog.newInstance()
        smsGatewayScreen.show(fragmentManager?.beginTransaction() ?: return, "smsGateway")
    }

    private fun openFragmentDialog(detailedType: Int) {
        val detailedScreen = DetailedSetupListFragmentDialog.newInstance(detailedType)
        detailedScreen.show(fragmentManager?.beginTransaction() ?: return, "detailedScreen")
    }
}
