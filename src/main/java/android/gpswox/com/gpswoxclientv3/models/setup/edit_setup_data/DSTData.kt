package android.gpswox.com.gpswoxclientv3.models.setup.edit_setup_data

import android.gpswox.com.gpswoxclientv3.models.setup.sms_template.UserDst

/**
 * The user's daylight saving setting, with the type and country choices; userDst is null when none
 * is set.
 */
data class DSTData(
        val userDst: UserDst? = null,
        val dstTypes: List<DstType> = listOf(),
        val dstCountries: List<DstCountry> = listOf()
)
