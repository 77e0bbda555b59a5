/*
 * Carries one error message, and its only field has a default.
 */
package android.gpswox.com.gpswoxclientv3.models

data class APIError(val message: String = "")
