/*
 * A reply's status and id, both of which default to zero.
 */
package android.gpswox.com.gpswoxclientv3.models

data class SuccessResponse(val status: Int = 0, val id: Int = 0)
