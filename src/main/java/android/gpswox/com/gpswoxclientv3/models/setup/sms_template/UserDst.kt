package android.gpswox.com.gpswoxclientv3.models.setup.sms_template

/** The user's daylight-saving-time setting. */
data class UserDst(
        var type: String? = null,
        var countryId: Int? = null,
        val dateFrom: String? = null,
        val dateTo: String? = null
)
