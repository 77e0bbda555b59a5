package android.gpswox.com.gpswoxclientv3.models.setup

/** One page of a paged server list. */
data class Page<T>(val currentPage: Int = 0, val lastPage: Int = 0, val data: List<T> = listOf())
