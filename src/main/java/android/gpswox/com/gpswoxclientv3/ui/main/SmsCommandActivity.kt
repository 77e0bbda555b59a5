/*
 * Screen for composing an SMS command: the user picks devices and a template from dialogs, edits
 * the message and taps save to send it. State lives in SmsCommandViewModel. The activity forwards
 * input to it: typed text, the chosen template index, the chosen device indices and the send
 * request. It then renders the view model's LiveData. Picking a template leads the view model to
 * publish selectedCommand, whose first attribute default is written into the message field. That
 * text then returns to the view model through the text watcher.
 */
package android.gpswox.com.gpswoxclientv3.ui.main

import android.gpswox.com.gpswoxclientv3.R
import android.gpswox.com.gpswoxclientv3.models.commands.gprsCommands.deviceCommands.DeviceCommandsResponse
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.activity.viewModels
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.cardview.widget.CardView
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.list.listItemsMultiChoice
import com.afollestad.materialdialogs.list.listItemsSingleChoice
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.textfield.TextInputEditText
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint(AppCompatActivity::class)
class SmsCommandActivity : Hilt_SmsCommandActivity() {
    /**
     * Scoped to this activity's ViewModelStore, so the typed message and selections held there
     * outlive configuration changes such as rotation.
     */
    private val viewModel: SmsCommandViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sms_command)

        setObservers()

        setButtonClicks()

        setEditText()
    }

    private fun setEditText() {
        val etMessage = findViewById<TextInputEditText>(R.id.etSmsMessage)

        // Only afterTextChanged does work: every edit pushes the whole current text to the view
        // model, including the text set programmatically in displaySelectedCommand.
        etMessage.addTextChangedListener(object: TextWatcher {
            override fun beforeTextChanged(text: CharSequence?,start: Int,count: Int,after: Int,) {
            }
            override fun onTextChanged(text: CharSequence?,start: Int,before: Int,count: Int,) {
            }
            override fun afterTextChanged(s: Editable?) {
                viewModel.newSmsCommandMessage(s.toString())
            }
        })
    }

    private fun setButtonClicks() {
        findViewById<CardView>(R.id.cvBtnDevices).setOnClickListener {
            openDeviceList()
        }

        findViewById<CardView>(R.id.cvTemplate).setOnClickListener {
            displaySmsTemplateList()
        }

        findViewById<FloatingActionButton>(R.id.faBtnBack).setOnClickListener {
            finish()
        }

        // Nothing is passed here; sending uses whatever message, template and devices the view
        // model holds at that moment.
        findViewById<FloatingActionButton>(R.id.faSave).setOnClickListener {
            viewModel.sendSmsCommand()
        }
    }


    private fun displaySmsTemplateList() {
        val dialog = MaterialDialog(this@SmsCommandActivity).apply {
            // The index handed back is a position in templateList, and map keeps that list's
            // order, so the second title shown maps to index 1.
            listItemsSingleChoice(
                    items = viewModel.templateList.value?.toList()?.map { it.title },
                    waitForPositiveButton = false
            ) { dialog, index, _ ->
                viewModel.newTemplateSelected(index)
                // With waitForPositiveButton false, the choice applies on tap, and the dialog must
                // be dismissed by hand since no positive button exists.
                dialog.dismiss()
            }

            negativeButton(R.string.close) { dialog ->
                dialog.dismiss()
            }
        }
        dialog.show()
    }

    private fun openDeviceList() {
        val dialog = MaterialDialog(this@SmsCommandActivity).apply {
            // Labels are each entry's value. Both initialSelection and the returned indices are
            // positions in deviceList, so checking the first and third device passes [0, 2].
            listItemsMultiChoice(
                    items = viewModel.deviceList.value?.toList()?.map { it.value },
                    initialSelection = viewModel.selectedDeviceIndices.toIntArray(),
                    waitForPositiveButton = true
            ) { _, indices, _ ->
                viewModel.newSelectedDeviceList(indices)
            }

            // Because waitForPositiveButton is true, the selection callback runs only on this
            // button. Closing with the negative button leaves the earlier selection unchanged.
            positiveButton(R.string.text_select)
            negativeButton(R.string.close) { dialog ->
                dialog.dismiss()
            }
        }
        dialog.show()
    }

    private fun showErrorDialog(errorMessage: String) {
        val builder = AlertDialog.Builder(this)
        builder.setTitle(getString(R.string.errorHappened))
        builder.setMessage(errorMessage)
        builder.setNegativeButton(getString(R.string.close)) { dialog, _ ->
            dialog.dismiss()
        }
        builder.show()
    }

    private fun setObservers() {
        viewModel.errorMessage.observe(this) {
            showErrorDialog(it.peekContent())
        }

        // This stream carries a string resource id, not text, so it is resolved here before
        // reaching the shared error dialog.
        viewModel.errorMessageResource.observe(this){
            showErrorDialog(getString(it.peekContent()))
        }

        // false uses GONE, which removes the bar from layout rather than just hiding it.
        viewModel.progressBar.observe(this) {
            if (it) {
                findViewById<ProgressBar>(R.id.progressBar).visibility = View.VISIBLE
            } else {
                findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE
            }
        }

        // Each new selection overwrites the title and the message, replacing anything the user had
        // typed.
        viewModel.selectedCommand.observe(this) {
            displaySelectedCommand(it)
        }

        viewModel.toastMessage.observe(this) {
            Toast.makeText(this, it.peekContent(), Toast.LENGTH_LONG).show()
        }
    }

    private fun displaySelectedCommand(selectedCommand: DeviceCommandsResponse) {
        findViewById<TextView>(R.id.tvTemplateTitle).text = selectedCommand.title
        // The field appears only after the first selection and stays visible, since nothing here
        // hides it again.
        findViewById<LinearLayout>(R.id.messageField).visibility = View.VISIBLE

        // Only the first attribute's default is shown; a command without attributes shows none.
        val message = selectedCommand.attributes.firstOrNull()?.default.orEmpty()

        // This fires the text watcher, so the view model receives the default as the current
        // message without a separate call.
        findViewById<TextInputEditText>(R.id.etSmsMessage).setText(message)
    }
}
