package android.gpswox.com.gpswoxclientv3.models

/** [id] is a string resource. */
data class NavigationItemsId(val id: Int, val buttonActionType: Int)
