/*
 * Describes one selectable app language: its codes, display name, selection state and image.
 */
package android.gpswox.com.gpswoxclientv3.models

data class AppLanguage(
        val languageCode: String,
        val contryCode: String,
        val languageFullName: String,
        val isSelected: Boolean,
        val languageImage: Int
)
