/*
 * A bottom sheet dialog whose content is the add/edit task layout, inflated in onCreateView and
 * kept in rootView; newInstance builds it without arguments.
 */
package android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.tools.tasks.addTask

import android.gpswox.com.gpswoxclientv3.R
import android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.tools.tasks.TasksSharedViewModel
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProviders
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

class AddEditTaskFragment : BottomSheetDialogFragment() {

    private lateinit var rootView : View

    /**
     * Scoped to the host activity, so it resolves the same TasksSharedViewModel instance as other
     * users of that activity; activity!! throws if first read before attach or after detach.
     */
    private val sharedViewModel by lazy {
        ViewModelProviders.of(activity!!).get(TasksSharedViewModel::class.java)
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        this.rootView = inflater.inflate(R.layout.fragment_add_edit_task, container, false)


        return this.rootView
    }


    companion object {
        fun newInstance() : AddEditTaskFragment {
            return AddEditTaskFragment()
        }
    }
}
