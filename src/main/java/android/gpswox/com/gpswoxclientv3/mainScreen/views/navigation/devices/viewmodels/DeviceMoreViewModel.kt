/*
 * A view model with no state or behaviour of its own.
 */
package android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.devices.viewmodels

import androidx.lifecycle.ViewModel

class DeviceMoreViewModel : ViewModel()
