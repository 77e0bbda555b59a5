/*
 * Shows a checklist row's photos in a full-screen dialog, newest id first, where each photo can be
 * deleted or opened by its URL in another app. Deletion goes through the activity-scoped
 * ServicesAddEditViewModel. The adapter calls deletePhoto, and when deletedImage later emits an
 * image, the dialog removes the matching entry from its own copy of the row. It then shows the
 * shorter list, clears deletedImage and sends the new row back with updateRowsList. The row must
 * be passed through newInstance before the view is built, or the dialog closes itself.
 */
package android.gpswox.com.gpswoxclientv3.mainScreen.views.deviceInfo.services.checklistTemplates

import android.content.Intent
import android.gpswox.com.gpswoxclientv3.R
import android.gpswox.com.gpswoxclientv3.mainScreen.views.deviceInfo.services.addEdit.ServicesAddEditViewModel
import android.gpswox.com.gpswoxclientv3.models.services.checklist.Row
import android.gpswox.com.gpswoxclientv3.models.services.checklist.RowImage
import android.gpswox.com.gpswoxclientv3.utils.adapters.PhotoWithDeleteAdapter
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.floatingactionbutton.FloatingActionButton

class RowImagesFragment : DialogFragment() {

    // The service screen's own view model, so a dialog the system recreates finds it too.
    private val viewModel by lazy {
        ViewModelProviders.of(requireActivity()).get(ServicesAddEditViewModel::class.java)
    }
    /**
     * Set only by newInstance and replaced by a fresh copy after each deletion; nothing here
     * restores it, so if it is null when the view is built the dialog is dismissed.
     */
    private var rowData: Row? = null
    private lateinit var adapter: PhotoWithDeleteAdapter
    val ok = ""

    companion object {
        fun newInstance(rowData: Row): RowImagesFragment {
            val fragment = RowImagesFragment()
            fragment.rowData = rowData
            return fragment
        }
    }

    override fun getTheme(): Int {
        return R.style.FullScreenDialogStyle
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        dialog?.window?.attributes?.windowAnimations = R.style.DialogAnimations
        return inflater.inflate(R.layout.fragment_row_images, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The first lambda forwards delete taps to the view model; the trailing one opens the
        // photo's URL with ACTION_VIEW so the system picks an app to show it.
        adapter = PhotoWithDeleteAdapter({ viewModel.deletePhoto(it) }) {
            val viewIntent = Intent(Intent.ACTION_VIEW)
            viewIntent.data = Uri.parse(it.url)
            startActivity(viewIntent)
        }
        requireView().findViewById<RecyclerView>(R.id.rvPhotos).layoutManager =
            LinearLayoutManager(
                context,
                RecyclerView.VERTICAL,
                false
            )
        requireView().findViewById<RecyclerView>(R.id.rvPhotos).adapter = adapter
        // Sorted by descending id, so ids 3, 7, 5 show as 7, 5, 3; a row with no image list closes
        // the dialog instead.
        if (rowData?.image != null)
            adapter.submitList(
                rowData?.image!!.sortedByDescending { it.id }
            )
        else dismissAllowingStateLoss()

    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        viewModel.deletedImage.observe(viewLifecycleOwner, { t ->
            t.let {
                if (t != null && rowData?.image != null) {
                    val newList = rowData?.image!!.toMutableList()
                    // Only the first image with the same id is removed; if none matches, the
                    // unchanged list is still resubmitted and sent to updateRowsList.
                    newList.find { d -> d.id == t.id }?.let { it1 -> newList.remove(it1) }
                    adapter.submitList(newList.sortedByDescending { it.id })
                    rowData = rowData?.copy(image = newList)
                    // Clearing the value stops a re-attached observer from applying the same
                    // deletion again, since LiveData hands its latest value to new observers.
                    viewModel.deletedImage.value = null
                    viewModel.updateRowsList(rowData?.copy(image = newList))
                }
            }
        })

        requireView().findViewById<FloatingActionButton>(R.id.fabClose).setOnClickListener {
            dismissAllowingStateLoss()
        }
    }

    override fun onStart() {
        super.onStart()
        // Runs on every start so the dialog window fills the screen in both directions.
        dialog?.window?.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
    }


}
