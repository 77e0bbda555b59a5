/*
 * A country for daylight saving: the id is what gets sent.
 */
package android.gpswox.com.gpswoxclientv3.models.setup.edit_setup_data

data class DstCountry(val id: Int = 0, val title: String = "")
