/*
 * Holds one checklist row as Gson reads it from JSON, each field matched to the key in its
 * @SerializedName.
 */
package android.gpswox.com.gpswoxclientv3.models.services.checklist

import com.google.gson.annotations.SerializedName

/**
 * Only completed is mutable, so a row's done state can change in place. completedAt is typed Any?,
 * so whatever that key carries, or null, is kept without a fixed type.
 */
data class Row(
        @SerializedName("id") val id: Int = 0,
        @SerializedName("checklist_id") val checklistId: Int = 0,
        @SerializedName("template_row_id") val templateRowId: Int = 0,
        @SerializedName("activity") val activity: String = "",
        @SerializedName("completed") var completed: Boolean = false,
        @SerializedName("images") val image: List<RowImage> = mutableListOf(),
        @SerializedName("completed_at") val completedAt: Any? = null
)
