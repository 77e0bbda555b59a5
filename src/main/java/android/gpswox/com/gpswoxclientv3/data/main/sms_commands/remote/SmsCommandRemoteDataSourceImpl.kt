/*
 * Runs each remote SMS command call on an injected dispatcher by wrapping a NetworkingManager call
 * in withContext, so the suspending caller resumes on its own context once the result arrives.
 * Methods map one-to-one onto NetworkingManager calls, and only the send call changes its
 * arguments.
 */
package android.gpswox.com.gpswoxclientv3.data.main.sms_commands.remote

import android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.tools.alerts_new.data.source.remote.util.NetworkResponse
import android.gpswox.com.gpswoxclientv3.models.APIError
import android.gpswox.com.gpswoxclientv3.models.SuccessResponse
import android.gpswox.com.gpswoxclientv3.models.commands.gprsCommands.SendCommandDataResponse
import android.gpswox.com.gpswoxclientv3.models.commands.gprsCommands.deviceCommands.DeviceCommandsResponse
import android.gpswox.com.gpswoxclientv3.utils.networking.NetworkingManager
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Both collaborators have defaults, Dispatchers.IO and a new NetworkingManager, so the class can
 * be built with no arguments or given replacements.
 */
class SmsCommandRemoteDataSourceImpl (
    private val ioDispatcher: CoroutineDispatcher = Dispatchers.IO,
    private val networkingManager: NetworkingManager = NetworkingManager()
) : SmsCommandRemoteDataSource {

    override suspend fun getDeviceList(): NetworkResponse<SendCommandDataResponse, APIError> =
        withContext(ioDispatcher) {
            networkingManager.getSendCommandDataNew()
        }
    override suspend fun getSmsTemplateList(idList: List<Int>, connectionType: String): NetworkResponse<List<DeviceCommandsResponse>, APIError> =
        withContext(ioDispatcher) {
            networkingManager.getDeviceCommandsNew(idList, connectionType)
        }

    override suspend fun sendSmsCommand(message: String, devices: List<Int?>): NetworkResponse<SuccessResponse, APIError> =
        withContext(ioDispatcher) {
            // filterNotNull drops null ids, so a list holding only nulls is passed on as an empty
            // list.
            networkingManager.sendSmsCommandNew(message, devices.filterNotNull())
        }
}
