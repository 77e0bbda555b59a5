/*
 * An altitude unit choice: the id is what gets sent.
 */
package android.gpswox.com.gpswoxclientv3.models.setup.edit_setup_data

data class UnitsOfAltitude(val id: String = "", val title: String = "")
