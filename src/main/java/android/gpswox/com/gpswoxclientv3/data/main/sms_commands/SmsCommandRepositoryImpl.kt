/*
 * Turns the remote data source's NetworkResponse results into ResultWrapper values for callers.
 * Each method awaits one remote call and passes a success body through, copying it into a mutable
 * list where a list is returned. It maps the three failure cases to an error string that ends with
 * the same support contact sentence. No state is kept between calls.
 */
package android.gpswox.com.gpswoxclientv3.data.main.sms_commands

import android.gpswox.com.gpswoxclientv3.data.main.sms_commands.remote.SmsCommandRemoteDataSource
import android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.tools.alerts_new.data.ResultWrapper
import android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.tools.alerts_new.data.source.remote.util.NetworkResponse
import android.gpswox.com.gpswoxclientv3.models.SuccessResponse
import android.gpswox.com.gpswoxclientv3.models.commands.gprsCommands.DevicesSm
import android.gpswox.com.gpswoxclientv3.models.commands.gprsCommands.deviceCommands.DeviceCommandsResponse

/**
 * The data source is the sole collaborator; this class adds no threading of its own.
 */
class SmsCommandRepositoryImpl(
    private val smsCommandRemoteDataSource: SmsCommandRemoteDataSource
): SmsCommandRepository {

    /**
     * Keeps only the devicesSms list from the response body, so an empty list still yields
     * Success, not Error.
     */
    override suspend fun getDeviceList(): ResultWrapper<MutableList<DevicesSm>> {
        // The when is an expression with no else branch, so it covers every NetworkResponse case.
        // An ApiError uses the server's message, while a NetworkError with error E becomes
        // "Network error: E" followed by the support sentence.
        return when (val response = smsCommandRemoteDataSource.getDeviceList()) {
            is NetworkResponse.Success -> ResultWrapper.Success(response.body.devicesSms.toMutableList())
            is NetworkResponse.ApiError -> ResultWrapper.Error(
                "${response.body.message} Please contact our support: support@tracking-service.example"
            )
            is NetworkResponse.NetworkError -> ResultWrapper.Error(
                "Network error: ${response.error} Please contact our support: support@tracking-service.example"
            )

            is NetworkResponse.UnknownError -> ResultWrapper.Error(
                "Unknown network error: ${response.error} Please contact our support: support@tracking-service.example"
            )
        }
    }

    /**
     * Passes idList and connectionType through unchanged; the returned list is a new MutableList,
     * so callers can edit it without touching the response body.
     */
    override suspend fun getSmsTemplateList(
        idList: List<Int>, connectionType: String
    ): ResultWrapper<MutableList<DeviceCommandsResponse>> {
        return when (val response =
            smsCommandRemoteDataSource.getSmsTemplateList(idList, connectionType)) {
            is NetworkResponse.Success -> ResultWrapper.Success(response.body.toMutableList())
            is NetworkResponse.ApiError -> ResultWrapper.Error(
                "${response.body.message} Please contact our support: support@tracking-service.example"
            )
            is NetworkResponse.NetworkError -> ResultWrapper.Error(
                "Network error: ${response.error} Please contact our support: support@tracking-service.example"
            )

            is NetworkResponse.UnknownError -> ResultWrapper.Error(
                "Unknown network error: ${response.error} Please contact our support: support@tracking-service.example"
            )
        }
    }

    /**
     * The success body is returned as is; devices may hold nulls here, which the data source
     * removes, so [4, null, 9] is passed on as [4, 9].
     */
    override suspend fun sendSmsCommand(message: String, devices: List<Int?>): ResultWrapper<SuccessResponse> {
        return when (val response = smsCommandRemoteDataSource.sendSmsCommand(message, devices)) {
            is NetworkResponse.Success -> ResultWrapper.Success(response.body)
            is NetworkResponse.ApiError -> ResultWrapper.Error(
                "${response.body.message} Please contact our support: support@tracking-service.example"
            )

            is NetworkResponse.NetworkError -> ResultWrapper.Error(
                "Network error: ${response.error} Please contact our support: support@tracking-service.example"
            )

            is NetworkResponse.UnknownError -> ResultWrapper.Error(
                "Unknown network error: ${response.error} Please contact our support: support@tracking-service.example"
            )
        }
    }
}
