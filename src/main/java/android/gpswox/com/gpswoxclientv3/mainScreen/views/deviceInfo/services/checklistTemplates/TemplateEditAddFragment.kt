/*
 * Full-screen dialog that creates a checklist template or, when newInstance gets a TemplateData,
 * edits that template. Existing activities become input rows tagged with their ids, and each row
 * the user adds is tagged with null. Saving checks only the name, then either splits the rows by
 * tag for updateTemplateData or passes all row texts to createNewTemplate. The dialog closes
 * itself when the shared view model reports success, after asking it to reset.
 */
package android.gpswox.com.gpswoxclientv3.mainScreen.views.deviceInfo.services.checklistTemplates

import android.gpswox.com.gpswoxclientv3.R
import android.gpswox.com.gpswoxclientv3.models.services.checklist.TemplateData
import android.gpswox.com.gpswoxclientv3.utils.adapters.getCorrectItemType
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProviders
import com.google.android.material.textfield.TextInputEditText
import kotlinx.android.synthetic.main.fragment_template_edit_add.*
import org.jetbrains.anko.selector
import java.util.ArrayList

class TemplateEditAddFragment : DialogFragment() {

    /**
     * Null means the dialog creates a new template; only newInstance sets it.
     */
    private var templateData: TemplateData? = null
    // The templates screen's own view model, so a dialog the system recreates finds it too.
    private val viewModel by lazy {
        ViewModelProviders.of(requireActivity()).get(ServiceTemplatesViewModel::class.java)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        dialog?.window?.attributes?.windowAnimations = R.style.DialogAnimations
        return inflater.inflate(R.layout.fragment_template_edit_add, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Only edit mode pre-fills the name, type and rows; create mode starts with no rows.
        templateData?.let {
            prepareExistingView(it)
        }
        setNavigation()
        setListeners()
        setObservers()
    }

    private fun setObservers() {
        viewModel.observeSuccess().observe(viewLifecycleOwner, {
            if (it) {
                Toast.makeText(requireActivity(), "Added", Toast.LENGTH_SHORT).show()
                viewModel.resetDialog()
                this.dismissAllowingStateLoss()
            }
        })
    }

    /**
     * -1 means no type was picked. Validation does not check it, so a save without a choice passes
     * -1 on. Picked types are one-based.
     */
    var selectedType = -1
    private fun setListeners() {
        cvBtnType.setOnClickListener {
            val activityTypes = resources.getStringArray(R.array.template_type).toMutableList()
            requireActivity().selector(getString(R.string.type), activityTypes) { _, j ->
                tvTypeValue.text = getCorrectItemType(j + 1)
                selectedType = j + 1
            }
        }
    }

    private val activitysArrayList: ArrayList<String> = ArrayList()
    private fun setNavigation() {
        fabExit.setOnClickListener {
            this.dismissAllowingStateLoss()
        }
        fabSave.setOnClickListener {
            val fieldStatus = fieldsIsValid()

            // fieldsIsValid returns FIELDS_VALID or the error text, and that text goes to
            // setGlobalError.
            if (fieldStatus == FIELDS_VALID) {
                val rows = mutableMapOf<String, String>()
                val newRows = mutableListOf<String>()

                // Every row's text goes into activitysArrayList, which is what createNewTemplate
                // receives; each save starts it empty.
                activitysArrayList.clear()
                editTextList.forEach {
                    // A row with an id becomes a map entry keyed like rows[7] for id 7;
                    // null-tagged rows go to newRows in screen order.
                    if (it.first == null) newRows.add(it.second.text.toString())
                    else rows["rows[${it.first}]"] = it.second.text.toString()
                    activitysArrayList.add(it.second.text.toString())
                }

                // Edit mode sends existing rows and new rows separately; create mode sends every
                // row text in one list.
                templateData?.let { template ->
                    viewModel.updateTemplateData(
                        template.id,
                        etTemplateName.text.toString(),
                        rows,
                        newRows,
                        selectedType
                    )
                } ?: viewModel.createNewTemplate(etTemplateName.text.toString(), activitysArrayList, selectedType)

            } else {
                viewModel.setGlobalError(fieldStatus)
            }
        }
        btnAddView.setOnClickListener {
            // The row is inflated without a parent and added by hand; its null id marks it as new
            // on save.
            val newView = layoutInflater.inflate(R.layout.item_input, null)
            llActivitysContainer.addView(newView)
            newView.findViewById<TextInputEditText>(R.id.etActivity)
                .setText("")
            editTextList.add(
                Pair(null, newView.findViewById(R.id.etActivity))
            )
        }
    }

    /**
     * Only a blank name fails, so a template with no rows passes.
     */
    private fun fieldsIsValid(): String {
        return when {
            etTemplateName.text.isNullOrBlank() -> {
                getString(R.string.nameMustBeSet)
            }
            else -> FIELDS_VALID
        }
    }

    /**
     * Pairs of a row id (null for rows added in this dialog) and that row's field, in the order
     * the rows were added to the container.
     */
    private val editTextList = mutableListOf<Pair<Int?,TextInputEditText>>()

    private fun prepareExistingView(templateData: TemplateData) {
        selectedType = templateData.type
        etTemplateName.setText(templateData.name)
        tvTypeValue.text = getCorrectItemType(selectedType)
        //load exists edit view
        templateData.templateData.forEach {
            val newView = layoutInflater.inflate(R.layout.item_input, null)
            llActivitysContainer.addView(newView)
            newView.findViewById<TextInputEditText>(R.id.etActivity).setText(it.activity)
            editTextList.add(
                Pair(it.id, newView.findViewById(R.id.etActivity))
            )
        }
    }

    companion object {
        const val FIELDS_VALID = "OK"
        /**
         * Stores ownData directly in templateData; passing null or nothing opens the create form.
         */
        fun newInstance(ownData: TemplateData? = null): TemplateEditAddFragment {
            val templateFragment = TemplateEditAddFragment()
            templateFragment.templateData = ownData
            return templateFragment
        }
    }


    override fun onStart() {
        super.onStart()
        // Stretches the window to full width and height each time the dialog starts, alongside the
        // full-screen theme from getTheme.
        dialog?.window?.setLayout( ViewGroup.LayoutParams.MATCH_PARENT,  ViewGroup.LayoutParams.MATCH_PARENT);
    }

    override fun getTheme(): Int {
        return R.style.FullScreenDialogStyle
    }
}
