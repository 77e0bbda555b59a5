/*
 * A task as the server returns it: times and addresses as text.
 */
package android.gpswox.com.gpswoxclientv3.models.tasks

/**
 * Only id is non-null; every text field can be missing.
 */
data class TaskData(
        val id: Int = 0,
        val title: String? = null,
        val invoiceNumber: String? = null,
        val comment: String? = null,
        val pickupTimeFrom: String? = null,
        val pickupTimeTo: String? = null,
        val deliveryTimeFrom: String? = null,
        val deliveryTimeTo: String? = null,
        val pickupAddress: String? = null,
        val deliveryAddress: String? = null
)
