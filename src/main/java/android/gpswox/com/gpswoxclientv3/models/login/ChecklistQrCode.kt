/*
 * Permission that allows the checklist QR code to be viewed.
 */
package android.gpswox.com.gpswoxclientv3.models.login

data class ChecklistQrCode(val view: Boolean = false)
