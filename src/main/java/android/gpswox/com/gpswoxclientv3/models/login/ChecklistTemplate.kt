/*
 * Permission flags for viewing and editing.
 */
package android.gpswox.com.gpswoxclientv3.models.login

data class ChecklistTemplate(val view: Boolean = false, val edit: Boolean = false)
