/*
 * An empty ViewModel with no state or behaviour of its own.
 */
package android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.setup.main

import androidx.lifecycle.ViewModel

class MainSetupViewModel : ViewModel()
