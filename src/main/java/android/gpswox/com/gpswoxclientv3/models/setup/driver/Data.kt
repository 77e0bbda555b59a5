package android.gpswox.com.gpswoxclientv3.models.setup.driver

/** A driver. */
data class Data(val name: String = "")
