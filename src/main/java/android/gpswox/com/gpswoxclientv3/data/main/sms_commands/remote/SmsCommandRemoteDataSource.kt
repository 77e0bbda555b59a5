/*
 * Defines the raw remote calls behind the SMS command repository, each returning a NetworkResponse
 * that carries either the typed body or an APIError.
 */
package android.gpswox.com.gpswoxclientv3.data.main.sms_commands.remote

import android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.tools.alerts_new.data.source.remote.util.NetworkResponse
import android.gpswox.com.gpswoxclientv3.models.APIError
import android.gpswox.com.gpswoxclientv3.models.SuccessResponse
import android.gpswox.com.gpswoxclientv3.models.commands.gprsCommands.SendCommandDataResponse
import android.gpswox.com.gpswoxclientv3.models.commands.gprsCommands.deviceCommands.DeviceCommandsResponse

interface SmsCommandRemoteDataSource {
    suspend fun getDeviceList(): NetworkResponse<SendCommandDataResponse, APIError>
    suspend fun getSmsTemplateList(idList: List<Int>, connectionType: String): NetworkResponse<List<DeviceCommandsResponse>, APIError>
    /**
     * Takes nullable ids, matching the repository; the implementation shown filters nulls out
     * before calling the networking layer.
     */
    suspend fun sendSmsCommand(message: String, devices: List<Int?>): NetworkResponse<SuccessResponse, APIError>
}
