/*
 * A photo attached to a checklist row, by id and URL.
 */
package android.gpswox.com.gpswoxclientv3.models.services.checklist

data class RowImage(val id: Int = 0, val url: String = "")
