/*
 * The SMS gateway settings, with the choices for the method and encoding selects.
 */
package android.gpswox.com.gpswoxclientv3.models.setup.edit_setup_data

/**
 * smsGateway is an int flag; smsQueueCount counts queued messages.
 */
data class SmsGatewayData(
        val smsGatewayUrl: String = "",
        val smsGateway: Int = 0,
        val smsGatewayParams: SmsGatewayParams = SmsGatewayParams(),
        val requestMethodSelect: List<RequestMethodSelect> = listOf(),
        val encodingSelect: List<EncodingSelect> = listOf(),
        val smsQueueCount: Int = 0
)

/**
 * All nullable: a field is absent when the chosen method does not use it.
 */
data class SmsGatewayParams(
        val requestMethod: String? = null,
        val username: String? = null,
        val password: String? = null,
        val authId: String? = null,
        val authToken: String? = null,
        val sendersPhone: String? = null,
        val customHeaders: String? = null,
        val encoding: String? = null
)

/**
 * An encoding choice: the id is what gets sent.
 */
data class EncodingSelect(val id: String = "", val title: String = "")
