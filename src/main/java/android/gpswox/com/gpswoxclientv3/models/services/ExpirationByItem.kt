package android.gpswox.com.gpswoxclientv3.models.services

/**
 * A choice of expiration unit: a display title and the sent value.
 */
data class ExpirationByItem(val title: String, val value: String)
