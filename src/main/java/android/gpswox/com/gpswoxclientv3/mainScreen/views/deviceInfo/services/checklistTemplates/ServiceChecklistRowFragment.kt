/*
 * Shows one service checklist in a full-screen dialog: its rows sorted by activity, descending,
 * with ways to mark a row completed, attach a camera photo, view a row's photos, and sign once
 * every row is completed. The checklist given to newInstance seeds a local LiveData. Ticks and
 * uploaded rows are written back into that LiveData, which refreshes the list and recomputes
 * whether the signature area shows. Server work goes through the activity-scoped
 * ServicesAddEditViewModel, and its LiveData results come back to the observers here, which reset
 * them to null after use. The adapter and click handlers are built in onViewCreated, before the
 * observers are attached in onActivityCreated.
 */
package android.gpswox.com.gpswoxclientv3.mainScreen.views.deviceInfo.services.checklistTemplates

import android.app.Activity
import android.gpswox.com.gpswoxclientv3.R
import android.gpswox.com.gpswoxclientv3.mainScreen.views.deviceInfo.services.setGone
import android.gpswox.com.gpswoxclientv3.mainScreen.views.deviceInfo.services.setVisible
import android.gpswox.com.gpswoxclientv3.mainScreen.views.deviceInfo.services.addEdit.ServicesAddEditViewModel
import android.gpswox.com.gpswoxclientv3.models.services.checklist.Data
import android.gpswox.com.gpswoxclientv3.models.services.checklist.Row
import android.gpswox.com.gpswoxclientv3.utils.adapters.ServiceChecklistRowsAdapter
import android.graphics.Bitmap
import android.os.Bundle
import android.provider.MediaStore
import android.util.Base64
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import android.widget.Toast

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.github.dhaval2404.imagepicker.ImagePicker
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.textfield.TextInputEditText

import java.io.ByteArrayOutputStream

class ServiceChecklistRowFragment : DialogFragment() {
    companion object {
        fun newInstance(
            checklistRowData: Data? = null
        ): ServiceChecklistRowFragment {
            val fragment = ServiceChecklistRowFragment()
            // The checklist is set straight on the new instance, not put in an arguments Bundle.
            fragment.checklistRowData = checklistRowData
            return fragment
        }
    }

    /**
     * This is the checklist the dialog was opened with. It stays null when newInstance gets no
     * argument, which leads onViewCreated to show the empty-state text.
     */
    private var checklistRowData: Data? = null
    // The service screen's own view model, so a dialog the system recreates finds it too.
    val viewModel by lazy {
        ViewModelProviders.of(requireActivity()).get(ServicesAddEditViewModel::class.java)
    }
    /**
     * This is assigned in initAndSubmit, which must run before any observer calls submitList on
     * it.
     */
    private lateinit var adapter: ServiceChecklistRowsAdapter
    /**
     * This holds the working copy of the checklist. Each new value redraws the list and re-runs
     * checkForSignature through the observer in setObservers.
     */
    private val checklistRowDataAsLiveData: MutableLiveData<Data> = MutableLiveData()

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The animation style is set on the dialog window before the view is inflated.
        dialog?.window?.attributes?.windowAnimations = R.style.DialogAnimations

        return inflater.inflate(R.layout.fragment_service_checklist_row, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Views, click listeners and the adapter are wired first, so that the value set below
        // finds the adapter ready when the observer delivers it.
        initAndSubmit()
        // The elvis operator binds tighter than the comparison here, so a null rows list counts as
        // size 0. In that case the no-data text shows and the LiveData is left empty.
        if (checklistRowData != null && checklistRowData?.rows?.size ?: 0 > 0) {
            checklistRowDataAsLiveData.value = checklistRowData
        } else {
            requireView().findViewById<TextView>(R.id.tvNoData).setVisible()
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The observers are attached after onViewCreated has set any initial value, and LiveData
        // hands that current value to the new observer once the dialog is started.
        setObservers()
    }

    private fun setObservers() {
        checklistRowDataAsLiveData.observe(this, {
            val signature = it.signature
            checkForSignature(signature, it)
            // Only the list given to the adapter is sorted. The LiveData keeps the stored row
            // order, and that stored order is what checkForSignature walks.
            adapter.submitList(it.rows.toMutableList().sortedByDescending { it.activity })
        })

        // An uploaded row replaces every row with the same id and is appended at the end. The
        // stored value is then cleared so that this observer, or a later dialog's observer, does
        // not apply the same row twice.
        viewModel.uploadedRow.observe(this, { nullableNewRow ->
            nullableNewRow?.let { newRow ->
                checklistRowDataAsLiveData.value?.let { checklist ->
                    var rowsForCheck = checklist.rows.toMutableList()
                    checklist.rows.forEach { row ->
                        if (newRow.id == row.id) {
                            rowsForCheck.remove(row)
                        }
                    }
                    viewModel.updateAllChecklist.value = 1
                    checklistRowDataAsLiveData.value =
                        checklist.copy(rows = (rowsForCheck + newRow).toMutableList())
                    viewModel.uploadedRow.value = null
                }
            }
        })

        // The flag is reset before dismissing, so a stale true cannot close a dialog that is
        // opened later.
        viewModel.closeAfterSigne.observe(this, Observer {
            if (it == true) {
                viewModel.closeAfterSigne.value = null
                dismissAllowingStateLoss()
            }
        })

        // A non-null row replaces the entry with the same id in the original checklist, is shown
        // in the list, signals rowDialogDismissed and closes the dialog. fetchTemplatesList sits
        // outside the null check, so it runs for every value this observer receives.
        viewModel.updatedRowAfeterDelete.observe(this, Observer { rowDataUpdated ->
            rowDataUpdated?.let {
                viewModel.updatedRowAfeterDelete.value = null
                checklistRowData?.let {
                    it.rows.toMutableList().apply {
                        this.find {
                            it.id == rowDataUpdated.id
                        }.also {
                            // find returns null when no id matches. Removing null then changes
                            // nothing, so the updated row is simply added.
                            this.remove(it)
                        }.also {
                            this.add(rowDataUpdated)
                        }
                        adapter.submitList(this.sortedByDescending { it.activity })
                        viewModel.rowDialogDismissed.value = 1
                        dismissAllowingStateLoss()
                    }
                }
            }
            viewModel.fetchTemplatesList()
        })
    }

    /**
     * With no signature, rows are checked in stored order. The first incomplete row hides the
     * container and stops the loop, and only a completed last row shows it. For example, [done,
     * done, done] shows it at index 2, while [done, open, done] hides it at index 1. An empty row
     * list leaves the visibility unchanged.
     */
    private fun checkForSignature(
        signature: Any?,
        checklist: Data
    ) {
        if (signature == null) {
            checklist.rows.forEachIndexed { index, rowData ->
                if (index == checklist.rows.size - 1 && rowData.completed) {
                    requireView().findViewById<ConstraintLayout>(R.id.signatureContainer)
                        .setVisible()
                } else if (!rowData.completed) {
                    requireView().findViewById<ConstraintLayout>(R.id.signatureContainer)
                        .setGone()
                    return
                }
            }
        } else {
            // An existing signature always shows the container, with the signature's text filled
            // in, whatever the rows' completion state.
            requireView().findViewById<ConstraintLayout>(R.id.signatureContainer).setVisible()
            requireView().findViewById<TextInputEditText>(R.id.etSignature)
                .setText(checklist.signature.toString())
        }
    }

    private fun initAndSubmit() {
        requireView().findViewById<FloatingActionButton>(R.id.fabClose).setOnClickListener {
            dismissAllowingStateLoss()
        }
        // A tick sends the row's completed status to the view model and also updates the local
        // copy right away through updateAfterSelect.
        adapter = ServiceChecklistRowsAdapter(onCheckClick = { row ->
            viewModel.sendRowCompletedStatus(row)
            updateAfterSelect(row)
        }, onUploadClick = { row ->
            ImagePicker.with(this)
                .crop(1f, 1f)
                .compress(1024)
                .maxResultSize(1080, 1080)
                .cameraOnly()
                .start { resultCode, data ->
                    when (resultCode) {
                        // The chosen image is read back as a Bitmap, re-encoded as PNG in
                        // encodeTobase64, and sent with a data URI prefix attached to the row. The
                        // finished upload comes back through uploadedRow.
                        Activity.RESULT_OK -> {
                            val fileUri = data?.data
                            val bitmap = MediaStore.Images.Media.getBitmap(
                                context?.contentResolver,
                                fileUri
                            )
                            val uploadResult = encodeTobase64(bitmap)

                            viewModel.uploadImage(
                                row, "data:image/png;base64," + uploadResult
                            )
                            Toast.makeText(
                                requireActivity(), "Uploading...", Toast.LENGTH_SHORT
                            ).show()
                        }
                        ImagePicker.RESULT_ERROR -> {
                            Toast.makeText(
                                requireActivity(),
                                ImagePicker.getError(data), Toast.LENGTH_SHORT
                            ).show()
                        }
                        else -> {
                            Toast.makeText(
                                requireActivity(),
                                "Task Cancelled", Toast.LENGTH_SHORT
                            ).show()
                        }
                    }
                }
        }, errorMessage = {
            viewModel.setGlobalError(it)
        }, onPhotoClick = { row ->
            fragmentManager?.let {
                // The row image dialog uses this fragment's fragmentManager, so it shows only when
                // that manager is non-null.
                RowImagesFragment.newInstance(row)
                    .show(it, "rowImage")
            }

        })
        requireView().findViewById<Button>(R.id.btnSign).setOnClickListener {
            checklistRowDataAsLiveData.value?.let {
                val signature =
                    requireView().findViewById<TextInputEditText>(R.id.etSignature).text.toString()
                // A blank or whitespace-only entry is rejected with a global error, and the dialog
                // stays open.
                if (!signature.isBlank()) {
                    viewModel.signeChecklistRow(
                        it.id, signature
                    )
                    Toast.makeText(
                        requireActivity(), "Uploading...", Toast.LENGTH_SHORT
                    ).show()
                    // The dialog is dismissed right after the request is sent, without waiting for
                    // the sign result.
                    viewModel.rowDialogDismissed.value = 1

                    dismissAllowingStateLoss()
                } else {
                    viewModel.setGlobalError("Signe is incorect!")
                }
            }


        }
        requireView().findViewById<RecyclerView>(R.id.rvChecklistRows).layoutManager =
            LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        requireView().findViewById<RecyclerView>(R.id.rvChecklistRows).adapter = adapter
    }

    fun encodeTobase64(image: Bitmap): String {
        val baos = ByteArrayOutputStream()
        // PNG is lossless, so the quality argument of 100 has no effect on the output.
        image.compress(Bitmap.CompressFormat.PNG, 100, baos)
        val b = baos.toByteArray()
        return Base64.encodeToString(b, Base64.DEFAULT)
    }

    /**
     * This looks up the ticked row by id in the current LiveData value. If no row matches, nothing
     * changes. Otherwise it swaps in the ticked row and re-applies the same show-or-hide rule that
     * checkForSignature uses for unsigned checklists.
     */
    private fun updateAfterSelect(row: Row) {
        val oldRow = checklistRowDataAsLiveData.value?.rows?.find {
            row.id == it.id
        }
        var newData = checklistRowDataAsLiveData.value
        oldRow?.let {
            newData?.rows?.remove(it)
            // The updated rows are applied on top of the data the dialog was opened with
            newData = newData?.rows?.plus(row)?.toMutableList()?.let { rows ->
                checklistRowData?.copy(rows = rows)
            }

            // Setting the value also makes the observer re-run submitList and checkForSignature on
            // the new data.
            checklistRowDataAsLiveData.value = newData

            newData?.let {
                it.rows.forEachIndexed { index, rowData ->
                    if (index == it.rows.size - 1 && rowData.completed) {
                        requireView().findViewById<ConstraintLayout>(R.id.signatureContainer)
                            .setVisible()
                    } else if (!rowData.completed) {
                        requireView().findViewById<ConstraintLayout>(R.id.signatureContainer)
                            .setGone()
                        return
                    }
                }
            }
        }
    }

    override fun onStart() {
        super.onStart()

        // The window size is set in onStart, once the dialog window exists, so that together with
        // the theme from getTheme the dialog fills the screen.
        dialog?.window?.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
    }

    override fun getTheme(): Int {
        return R.style.FullScreenDialogStyle
    }

}
