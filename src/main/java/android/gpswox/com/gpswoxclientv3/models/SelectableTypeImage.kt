package android.gpswox.com.gpswoxclientv3.models

/** [imageId] is a drawable resource. */
data class SelectableTypeImage(val name: String, val imageId: Int, val type: Int, var isSelected: Boolean)
