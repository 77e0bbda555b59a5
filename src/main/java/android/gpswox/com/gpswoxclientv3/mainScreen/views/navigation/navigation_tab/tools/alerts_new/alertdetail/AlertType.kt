/*
 * Lists the alert kinds under lowercase names, so each constant's name is exactly that text, for
 * example overspeed.name == "overspeed".
 */
package android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.tools.alerts_new.alertdetail

enum class AlertType {
    overspeed,
    stop_duration,
    offline_duration,
    idle_duration,
    driver,
    geofence_in,
    geofence_out,
    geofence_inout,
    custom,
    sos,
    fuel_change,
    ignition_duration,
    distance,
    poi_stop_duration,
    poi_idle_duration;
}
