package android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.tools.tasks.placePicker

import com.google.android.gms.maps.model.LatLng

/** The place picked on the map, handed back to the add-task screen as JSON; address stays "" until the map has settled. */
class PlacePickerData(var latLng: LatLng? = null, var address: String = "")
