/*
 * A custom event; only its protocol is read.
 */
package android.gpswox.com.gpswoxclientv3.models.setup.custom_events

data class CustomEventData(val protocol: String = "")
