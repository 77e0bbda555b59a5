package android.gpswox.com.gpswoxclientv3.utils.adapters

/** A history message's other attributes, one display line each: the same read-only text list. */
typealias LogAttrAdapter = DialogTitlesAdapter
