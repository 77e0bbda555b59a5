/*
 * Pairs a status number with a message for a failed call.
 */
package android.gpswox.com.gpswoxclientv3.models

data class CallError(val status: Int, val message: String)
