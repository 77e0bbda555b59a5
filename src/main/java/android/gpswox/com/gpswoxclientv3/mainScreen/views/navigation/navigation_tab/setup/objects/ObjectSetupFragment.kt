/*
 * Shows a screen of three cards and, when one is tapped, opens a DetailedSetupListFragmentDialog
 * built with that card's integer code: 1 for the objects-groups card, 2 for drivers and 3 for
 * events. onCreateView keeps the inflated view in rootView so that onActivityCreated, which runs
 * later, can find the cards and attach their click listeners.
 */
package android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.setup.objects

import android.gpswox.com.gpswoxclientv3.R
import android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.DetailedSetupListFragmentDialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.cardview.widget.CardView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders

class ObjectSetupFragment : Fragment() {

    companion object {
        fun newInstance() = ObjectSetupFragment()
    }

    private lateinit var rootView: View
    private lateinit var viewModel: ObjectSetupViewModel

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View {
        rootView = inflater.inflate(R.layout.object_setup_fragment, container, false)
        return rootView
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        viewModel = ViewModelProviders.of(this).get(ObjectSetupViewModel::class.java)
        setListeners()
    }

    private fun setListeners() {
        rootView.findViewById<CardView>(R.id.cvBtnObjectsGroups).setOnClickListener {
            openFragmentDialog(1)
        }
        rootView.findViewById<CardView>(R.id.cvBtnDrivers).setOnClickListener {
            openFragmentDialog(2)
        }
        rootView.findViewById<CardView>(R.id.cvBtnEvents).setOnClickListener {
            openFragmentDialog(3)
        }
    }

    /**
     * The code is passed unchanged to DetailedSetupListFragmentDialog.newInstance. If
     * fragmentManager is null, the elvis return leaves the method and no dialog is shown. All
     * three cards use the same tag.
     */
    private fun openFragmentDialog(detailedType: Int) {
        val detailedScreen = DetailedSetupListFragmentDialog.newInstance(detailedType)
        detailedScreen.show(fragmentManager?.beginTransaction() ?: return, "detailedScreen")
    }
}
