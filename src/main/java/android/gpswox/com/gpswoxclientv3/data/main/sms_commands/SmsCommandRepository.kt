/*
 * Declares the SMS command operations: listing devices, listing command templates for device ids
 * and a connection type, and sending one message to devices.
 */
package android.gpswox.com.gpswoxclientv3.data.main.sms_commands

import android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.tools.alerts_new.data.ResultWrapper
import android.gpswox.com.gpswoxclientv3.models.SuccessResponse
import android.gpswox.com.gpswoxclientv3.models.commands.gprsCommands.DevicesSm
import android.gpswox.com.gpswoxclientv3.models.commands.gprsCommands.deviceCommands.DeviceCommandsResponse

interface SmsCommandRepository {
    suspend fun getDeviceList(): ResultWrapper<MutableList<DevicesSm>>
    suspend fun getSmsTemplateList(idList: List<Int>, connectionType: String): ResultWrapper<MutableList<DeviceCommandsResponse>>
    /**
     * Ids may contain nulls; the remote data source drops them before the request.
     */
    suspend fun sendSmsCommand(message: String, devices: List<Int?>): ResultWrapper<SuccessResponse>
}
