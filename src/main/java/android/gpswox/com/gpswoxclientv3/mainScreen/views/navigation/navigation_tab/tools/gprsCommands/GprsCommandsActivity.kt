/*
 * Lets the user pick a device, either passed in through the intent or chosen from a fetched list,
 * then pick a command for it, fill in inputs built at runtime for that command's attributes, and
 * send it. Data moves through the view model's LiveData. The device list wires the device picker.
 * A picked device triggers a command fetch, and the fetched commands wire the command picker. The
 * chosen command inflates one input view per attribute, and each view keeps its current value as a
 * ParameterToSend tag under R.id.VIEW_TAG. The send button reads those tags back into a map.
 */
package android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.tools.gprsCommands

import android.gpswox.com.gpswoxclientv3.R
import android.gpswox.com.gpswoxclientv3.models.commands.gprsCommands.DevicesGpr
import android.gpswox.com.gpswoxclientv3.models.commands.gprsCommands.deviceCommands.DeviceCommandsResponse
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.forEach
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import kotlinx.android.synthetic.main.activity_gprs_commands.*
import kotlinx.android.synthetic.main.dynamic_input_single_line.view.*
import kotlinx.android.synthetic.main.dynamic_selector.view.*
import kotlinx.android.synthetic.main.dynamic_text.view.*
import org.jetbrains.anko.selector

class GprsCommandsActivity : AppCompatActivity() {
    /**
     * Created on first access and scoped to this activity through ViewModelProviders.
     */
    internal val viewModel by lazy {
        ViewModelProviders.of(this@GprsCommandsActivity)
            .get(GprsCommandsViewModel::class.java)
    }

    companion object {
        /**
         * Intent extra key whose value is read as an Int device id.
         */
        const val DEVICE_ID = "device_id_incoming"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_gprs_commands)
        // A missing extra and an explicit 0 both fall back to 0, which means no preselected
        // device. For example, an extra of 42 hides the device picker and requests commands for
        // "42".
        val deviceIdIncoming = intent?.extras?.getInt(DEVICE_ID, 0) ?: 0
        if (deviceIdIncoming != 0) {
            llDeviceSelectContainer.visibility = View.GONE
            viewModel.getSelectedDeviceCommands(deviceId = deviceIdIncoming.toString())
        } else {
            getData()
        }
        setNavigation()
        setObservers()
    }

    private fun setObservers() {
        viewModel.observeErrorMessage().observe(this, Observer<String> {
            Toast.makeText(this@GprsCommandsActivity, it, Toast.LENGTH_SHORT).show()
        })

        viewModel.observeSuccessStatus().observe(this, Observer {
            if (it) Toast.makeText(this@GprsCommandsActivity, R.string.gprsCommandSent, Toast.LENGTH_SHORT).show()
        })

        // Each new device list replaces the device picker's click handler.
        viewModel.observeCommandsData().observe(this, Observer {
            setDeviceSelector(it.devicesGprs)
        })

        viewModel.observeDeviceCommands().observe(this, Observer {
            setCommandsSelector(it)
        })
    }

    /**
     * The names list is built in the same order as commands, so the dialog index i selects
     * commands[i].
     */
    private fun setCommandsSelector(commands: MutableList<DeviceCommandsResponse>) {
        val names: List<String?> = commands.map {
            it.title
        }
        cvButtonSelectCommand.setOnClickListener {
            selector(
                title = "Select Command",
                items = names
            ) { dialogInterface, i ->
                tvCommands.text = commands[i].title
                prepareViewBySelectedCommand(commands[i])
                // The command type goes to the view model here, while the parameter values are
                // collected only on send.
                viewModel.setSelectedCommandType(commands[i].type)
            }
        }
        // Shows the command picker once a command list has arrived.
        llCommandsSelectorContainer.visibility = View.VISIBLE
    }

    fun prepareViewBySelectedCommand(selected: DeviceCommandsResponse) {
        // Clearing the container also drops the previous command's tagged inputs, so a send
        // collects only the current command's parameters.
        llDynamicLayoutContainer.removeAllViews()
        selected.attributes?.let { attributes ->
            if (attributes.isNullOrEmpty()) return else {
                // An attribute whose type is not text, string or select adds no view, so it is
                // never sent.
                inputs@ for (attribute in attributes) {
                    //find of type on available default fields.
                    when (attribute.type) {
                        "text" -> {
                            val view =
                                layoutInflater.inflate(R.layout.dynamic_text, null)
                            llDynamicLayoutContainer.addView(view)
                            view.tilContainer.hint = attribute.title
                            view.tvHint.text = attribute.description
                            view.etInput.onTextChange {
                                view.setTag(
                                    R.id.VIEW_TAG,
                                    ParameterToSend(attribute.name, it)
                                )
                            }
                            // Set after the listener, so the default alone is sent too.
                            view.etInput.setText(attribute.default)
                        }
                        "string" -> {
                            // The single-line layout sets only the title as a hint and shows no
                            // description, unlike the text layout.
                            val view = layoutInflater.inflate(R.layout.dynamic_input_single_line, null)
                            llDynamicLayoutContainer.addView(view)
                            view.tilSingleLine.hint = attribute.title
                            view.tilEtSingleLine.onTextChange {
                                view.setTag(
                                    R.id.VIEW_TAG,
                                    ParameterToSend(attribute.name, it)
                                )
                            }
                            view.tilEtSingleLine.setText(attribute.default)
                        }
                        "select" -> {
                            val view = layoutInflater.inflate(R.layout.dynamic_selector, null)
                            llDynamicLayoutContainer.addView(view)
                            view.tvSelectorText.text = attribute.title
                            view.cvSelectorButton.setOnClickListener {
                                // The options are mapped when the dialog opens. The value sent is
                                // the chosen option's id, not the title that is displayed.
                                val options: List<String?> = attribute.options.map { it.title }
                                selector(
                                    title = "Select ${attribute.title}",
                                    items = options
                                ) { dialogInterface, i2 ->
                                    view.tvSelectorText.text = options[i2]
                                    view.setTag(
                                        R.id.VIEW_TAG,
                                        ParameterToSend(attribute.name, attribute.options[i2].id)
                                    )
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    private fun setDeviceSelector(devicesGprs: MutableList<DevicesGpr>) {
        // Shows the number of devices until one is picked, after which this label shows the chosen
        // device's value.
        tvDevicesCount.text = devicesGprs.size.toString()
        val devices: List<String?> = devicesGprs.map { it.value }
        cvButtonSelectDevices.setOnClickListener {
            selector("Select Device", devices) { dialogInterface, i ->
                tvDevicesCount.text = devicesGprs[i].value
                // The fetched commands come back through observeDeviceCommands and rebuild the
                // command picker.
                viewModel.getSelectedDeviceCommands(deviceId = devicesGprs[i].id)
            }
        }
    }

    private fun getData() {
        viewModel.getData()
    }

    private fun setNavigation() {
        fabBack.setOnClickListener {
            finish()
        }

        fabSend.setOnClickListener {
            sendCommand()
        }
    }

    /**
     * Only children whose VIEW_TAG was set are sent, so an untouched selector adds nothing; a
     * repeated parameter name keeps the last view's value.
     */
    private fun sendCommand() {
        // Keys are parameter names and values are whatever each view last stored, which is text or
        // an option id.
        val data = mutableMapOf<String, Any?>()
        llDynamicLayoutContainer.forEach { view ->
            view.getTag(R.id.VIEW_TAG)?.let {
                (it as ParameterToSend).let { par ->
                    data[par.parameter] = par.value
                }
            }
        }
        // Sends only the collected map, so an empty container sends an empty map.
        viewModel.sendCommand(data)
    }
}
