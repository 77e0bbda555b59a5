/*
 * Shows a form for sending one text message to several devices. On creation it asks the view model
 * to load devices and templates, and observers then fill the screen from the view model's
 * LiveData. Errors appear as toasts, a true send status closes the screen, and a false one is
 * turned into an error toast. Ticked devices from a multi-choice dialog go to the view model, and
 * the send button passes the typed text there for checking before any request is made.
 */
package android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.tools.smsCommand

import android.content.DialogInterface
import android.gpswox.com.gpswoxclientv3.R
import android.gpswox.com.gpswoxclientv3.models.commands.smsCommands.Data
import android.gpswox.com.gpswoxclientv3.models.devices.Device
import android.os.Bundle
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import kotlinx.android.synthetic.main.activity_sms_commands.*

import org.jetbrains.anko.selector

class SmsCommandsActivity : AppCompatActivity() {
    private val viewModel by lazy {
        ViewModelProviders.of(this).get(SmsCommandsViewModel::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sms_commands)

        // Loading starts before the observers are attached. LiveData keeps its latest value, so a
        // result that arrives first is still delivered once observing begins.
        getData()
        setNavigation()
        setObservers()
    }

    private fun setObservers() {
        viewModel.observeErrorMessage().observe(this, Observer {
            Toast.makeText(this, it, Toast.LENGTH_SHORT).show()
        })

        viewModel.observeSuccessStatus().observe(this, Observer {
            if (it)
                this.finish()
            else
                viewModel.setGlobalError(getString(R.string.something_wrong))
        })

        viewModel.observeDevicesList().observe(this, Observer {
            if (it != null) {
                setDeviceSelector(it)
            }
        })

        viewModel.observeAllTemplates().observe(this, Observer {
            if (it != null) {
                // The view model always appends a placeholder entry before reversing, so this list
                // is never empty and its first entry is that placeholder, which becomes the
                // default shown.
                val firstItem = it.first()
                tvButtonTemplate.text = firstItem.title
                etSmsMessage.setText(firstItem.message)

                setTemplatesSelector(it)
            }
        })
    }

    private fun setTemplatesSelector(templates: List<Data>) {
        val templatesList = templates.map {
            it.title
        }

        cvButtonSelectTemplate.setOnClickListener {
            // The titles are mapped from templates in the same order, so the chosen position
            // indexes templates directly.
            selector("Templates", templatesList) { _: DialogInterface, position: Int ->
                val selectedTemplate = templates[position]
                tvButtonTemplate.text = selectedTemplate.title
                etSmsMessage.setText(selectedTemplate.message)

            }
        }
    }

    private fun setDeviceSelector(devices: List<Device>) {
        val tmpDevicesNames: List<String> = devices.map {
            // Every device must have a name; a null name throws here.
            it.name!!
        }

        val devicesNames = ArrayList<String>()
        devicesNames.addAll(tmpDevicesNames)

        val builder = AlertDialog.Builder(this)
        builder.setTitle(getString(R.string.selectDevices))
        // The ticked states live in this array, shared by the item listener and the OK handler.
        // Because the same dialog is shown on each click, ticks persist between openings until a
        // new device list rebuilds it.
        val checkedItems = BooleanArray(devicesNames.size)
        val newItemsForNewBuilder = arrayOfNulls<CharSequence>(devicesNames.size)
        for (i in newItemsForNewBuilder.indices) {
            newItemsForNewBuilder[i] = null
        }

        for (i in devicesNames.indices) {
            checkedItems[i] = false
            newItemsForNewBuilder[i] = devicesNames[i]
        }
        builder.setMultiChoiceItems(newItemsForNewBuilder, checkedItems) { _, which, isChecked -> checkedItems[which] = isChecked }

        builder.setPositiveButton("OK") { _, _ ->
            val selectedItems = ArrayList<Int>()

            for (i in checkedItems.indices) {
                if (checkedItems[i]) {
                    selectedItems.add(i)
                }
            }

            // collect the devices at the selected positions
            val selectedDevices = ArrayList<Device>()
            // The dialog lists the devices in order, so a position is the device's index, even
            // when several devices share a name.
            selectedItems.forEach { position ->
                selectedDevices.add(devices[position])
            }

            viewModel.setSelectedDevices(selectedDevices)
            // The count is of the ticked devices. The view model replaces its earlier selection
            // with this one.
            tvSelectedDevicesNumber.text = selectedDevices.size.toString()
        }

        builder.setNegativeButton(getString(R.string.cancel), null)
        val alertDialog = builder.create()

        // The dialog is built once per device list and only shown on click, so a newly observed
        // list replaces this listener with a fresh dialog.
        cvButtonSelectDevices.setOnClickListener {
            alertDialog.show()
        }
    }

    private fun getData() {
        viewModel.getData()

    }

    private fun setNavigation() {
        fabBack.setOnClickListener {
            this.finish()
        }

        fabSend.setOnClickListener {
            // The view model, not this screen, checks whether the text or the selection is empty.
            viewModel.sendSmsCommand(etSmsMessage.text.toString())
        }
    }
}
