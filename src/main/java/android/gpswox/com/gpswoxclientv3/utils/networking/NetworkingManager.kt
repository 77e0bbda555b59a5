/*
 * Declares each HTTP endpoint of the tracking server as a Retrofit method and builds the client
 * that serves them. Older methods return a Call for the caller to enqueue, for example through
 * fetch. Newer suspend methods return NetworkResponse with APIError as the error type, produced by
 * NetworkResponseAdapterFactory. invoke() builds the OkHttpClient, stores it in the companion and
 * then calls createRetrofit(), whose call factory fetches that stored client per request and
 * appends the saved API hash, so the client must be stored before any call runs. The base URL,
 * hash and language all come from ShPref.
 */
package android.gpswox.com.gpswoxclientv3.utils.networking

import android.gpswox.com.gpswoxclientv3.BuildConfig
import android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.tools.alerts_new.alertdetail.model.AlertPost
import android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.tools.alerts_new.alertdetail.model.addAlertData.AddAlertDataNetworkResponse
import android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.tools.alerts_new.alertdetail.model.editAlertData.EditAlertDataNetworkResponse
import android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.tools.alerts_new.alertlist.model.AlertsNetworkResponse
import android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.tools.alerts_new.data.source.remote.util.NetworkResponse
import android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.tools.alerts_new.data.source.remote.util.NetworkResponseAdapterFactory
import android.gpswox.com.gpswoxclientv3.models.APIError
import android.gpswox.com.gpswoxclientv3.models.SuccessResponse
import android.gpswox.com.gpswoxclientv3.models.alerts.GetAlertsResponse
import android.gpswox.com.gpswoxclientv3.models.commands.gprsCommands.SendCommandDataResponse
import android.gpswox.com.gpswoxclientv3.models.commands.gprsCommands.SendGprsCommandResponse
import android.gpswox.com.gpswoxclientv3.models.commands.gprsCommands.deviceCommands.DeviceCommandsResponse
import android.gpswox.com.gpswoxclientv3.models.commands.smsCommands.SmsTemplatesResponse
import android.gpswox.com.gpswoxclientv3.models.devices.DevicesCallResult
import android.gpswox.com.gpswoxclientv3.models.devices.PutDevicesGroupResponse
import android.gpswox.com.gpswoxclientv3.models.devices.UpdateDevicesResponse
import android.gpswox.com.gpswoxclientv3.models.edit_device.EditDeviceResponse
import android.gpswox.com.gpswoxclientv3.models.geofences.GeofencesGetResult
import android.gpswox.com.gpswoxclientv3.models.history.HistoryResponse
import android.gpswox.com.gpswoxclientv3.models.history.historyMessages.HistoryMessagesResponse
import android.gpswox.com.gpswoxclientv3.models.login.LoginResponse
import android.gpswox.com.gpswoxclientv3.models.notifications.NotificationsResult
import android.gpswox.com.gpswoxclientv3.models.poi.icons.GetPoiIconsResponse
import android.gpswox.com.gpswoxclientv3.models.poi.userPois.UserPoisResponse
import android.gpswox.com.gpswoxclientv3.models.services.ServiceCreationDataResponse
import android.gpswox.com.gpswoxclientv3.models.services.ServicesResponse
import android.gpswox.com.gpswoxclientv3.models.services.checklist.ChecklistTemplatesResponse
import android.gpswox.com.gpswoxclientv3.models.services.checklist.ServiceChecklistResponse
import android.gpswox.com.gpswoxclientv3.models.services.checklist.UploadPhotoResponse
import android.gpswox.com.gpswoxclientv3.models.setup.custom_events.CustomEventsResponse
import android.gpswox.com.gpswoxclientv3.models.setup.driver.DriversDataResponse
import android.gpswox.com.gpswoxclientv3.models.setup.edit_setup_data.EditSetupDataResponse
import android.gpswox.com.gpswoxclientv3.models.setup.gprs_sms_template.UserGprsTemplatesResponse
import android.gpswox.com.gpswoxclientv3.models.setup.sms_template.UserSmsTemplateResponse
import android.gpswox.com.gpswoxclientv3.models.tasks.TaskData
import android.gpswox.com.gpswoxclientv3.models.tasks.responses.GetTaskByIdResponse
import android.gpswox.com.gpswoxclientv3.models.tasks.responses.GetTaskPrioritiesResponse
import android.gpswox.com.gpswoxclientv3.models.tasks.responses.GetTaskStatusesResponse
import android.gpswox.com.gpswoxclientv3.models.tasks.responses.GetTasksResponse

import com.squareup.moshi.Moshi

import java.util.concurrent.TimeUnit

import net.alexandroid.shpref.ShPref

import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.RequestBody
import okhttp3.logging.HttpLoggingInterceptor

import retrofit2.Call
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.converter.moshi.MoshiConverterFactory
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.Field
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.QueryMap

/**
 * Communicate Network stuff here
 */
interface NetworkingManager {

    /**
     * Credentials are sent as a form body, not in the query; like every method here, the request
     * still passes through the hash-appending call factory.
     */
    @FormUrlEncoded
    @POST("login")
    fun loginUser(@Field("email") email: String, @Field("password") password: String): Call<LoginResponse>

    @GET("get_devices")
    fun getDevices(): Call<List<DevicesCallResult>>


    @GET("get_devices_latest")
    fun getDevicesLatest(): Call<UpdateDevicesResponse>

    @GET("get_history")
    fun getDeviceHistory(@QueryMap deviceInfo: Map<String, @JvmSuppressWildcards Any>): Call<HistoryResponse>


    @GET("services/{device_id}")
    fun getServicesByDevice(@Path("device_id") id: Int): Call<ServicesResponse>

    @GET("services/{device_id}/create_data")
    fun getServicesCreationData(@Path("device_id") id: Int): Call<ServiceCreationDataResponse>

    /**
     * The path id selects the device; each map entry becomes one form field whose value is written
     * with toString().
     */
    @FormUrlEncoded
    @POST("services/{device_id}")
    fun createNewService(@Path("device_id") id: Int, @FieldMap serviceObject: MutableMap<String, Any>): Call<SuccessResponse>


    /**
     * Unlike createNewService, the update travels entirely in the URL query string with no request
     * body, on the singular service path keyed by service id.
     */
    @PATCH("service/{service_id}")
    fun updateService(@Path("service_id") id: Int, @QueryMap service: MutableMap<String, Any>): Call<SuccessResponse>

    @DELETE("service/{service_id}")
    fun deleteServiceFromServer(@Path("service_id") id: Int): Call<SuccessResponse>


    @GET("get_device_commands")
    fun getDeviceCommands(@Query("device_id") deviceId: Int,
                          @Query("connection") connection: String): Call<List<DeviceCommandsResponse>>

    /**
     * The token goes in the query string and there is no body; Call<Void> discards any success
     * body.
     */
    @POST("fcm_token")
    fun refreshFcmToken(@Query("token") token: String): Call<Void>

    /**
     * When the caller omits parameters, the empty default map adds no fields, so only device_id
     * and type are posted.
     */
    @FormUrlEncoded
    @POST("send_gprs_command")
    fun sendGprsCommand(@Field("device_id") deviceId: Int, @Field("type") type: String,
                        @FieldMap parameters: Map<String, @JvmSuppressWildcards Any>? = emptyMap()): Call<SendGprsCommandResponse>

    @GET("get_events")
    fun fetchEvents(@Query("page") page: Int): Call<NotificationsResult>

    /**
     * Same endpoint as fetchEvents, narrowed by a device_id query parameter.
     */
    @GET("get_events")
    fun getDeviceEvents(@Query("page") page: Int, @Query("device_id") deviceId: Int): Call<NotificationsResult>

    @GET("get_user_gprs_templates")
    fun getUserGprsTemplates(@Query("page") page: Int): Call<UserGprsTemplatesResponse>

    @GET("get_user_sms_templates")
    fun getUserSmsTemplates(@Query("page") page: Int): Call<UserSmsTemplateResponse>

    @GET("get_map_icons")
    fun getAllIcons(): Call<GetPoiIconsResponse>

    @GET("get_user_map_icons")
    fun getUserPois(): Call<UserPoisResponse>

    @FormUrlEncoded
    @POST("add_map_icon")
    fun createNewPoi(@Field("name") name: String,
                     @Field("description") description: String,
                     @Field("map_icon_id") mapIconId: Int,
                     @Field("coordinates") coordinates: String): Call<SuccessResponse>

    @FormUrlEncoded
    @POST("edit_map_icon")
    fun updatePoi(@Field("id") existingId: Int, @Field("name") name: String,
                  @Field("description") description: String,
                  @Field("map_icon_id") mapIconId: Int,
                  @Field("coordinates") coordinates: String): Call<SuccessResponse>

    /**
     * Deletion is a GET with the id in the query, as with alerts and geofences.
     */
    @GET("destroy_map_icon")
    fun deletePoi(@Query("map_icon_id") idInt: Int): Call<SuccessResponse>

    /**
     * A Boolean is written with toString(), giving active=true or active=false, whereas
     * changeAlertStatus sends its flag as an Int.
     */
    @GET("change_active_map_icon")
    fun changePoiActiveStatus(@Query("id") idInt: Int, @Query("active") status: Boolean): Call<SuccessResponse>

    @GET("change_active_alert")
    fun changeAlertStatus(@Query("id") alertId: Int, @Query("active") active: Int): Call<SuccessResponse>

    @GET("get_custom_events")
    fun getCustomEvents(@Query("page") page: Int): Call<CustomEventsResponse>

    @GET("get_alerts")
    fun getAlerts(): Call<GetAlertsResponse>

    @GET("destroy_alert")
    fun deleteAlert(@Query("alert_id") alertId: Int): Call<SuccessResponse>


    /**
     * page is sent beside the map entries; a map key that is also named page would add a second
     * page pair.
     */
    @GET("get_tasks")
    fun getTasks(@Query("page") page: Int, @QueryMap parameters: Map<String, @JvmSuppressWildcards Any>): Call<GetTasksResponse>

    @GET("get_tasks_priorities")
    fun getTaskPriorities(): Call<GetTaskPrioritiesResponse>

    @GET("get_tasks_statuses")
    fun getTasksStatuses(): Call<GetTaskStatusesResponse>


    @GET("get_tasks/{id}")
    fun getTask(@Path("id") id: Int): Call<GetTaskByIdResponse>


    /**
     * Returns the created TaskData itself rather than a SuccessResponse.
     */
    @FormUrlEncoded
    @POST("add_task")
    fun addTask(@FieldMap taskData: MutableMap<String, Any>): Call<TaskData>

    @FormUrlEncoded
    @POST("edit_task/{id}")
    fun editTask(@Path("id") id: Int, @FieldMap taskData: MutableMap<String, Any>): Call<TaskData>


    @FormUrlEncoded
    @POST("destroy_task")
    fun deleteTask(@Field("id") id: Int): Call<SuccessResponse>

    /**
     * Retrofit writes one devices[] field per list element, so [3, 7] is posted as
     * devices[]=3&devices[]=7.
     */
    @FormUrlEncoded
    @POST("send_sms_command")
    fun sendSmsCommand(@Field("message") message: String, @Field("devices[]") devices: ArrayList<Int>): Call<SuccessResponse>

    @GET("get_user_drivers")
    fun getUserDrivers(@Query("page") page: Int): Call<DriversDataResponse>

    @GET("edit_setup_data")
    fun getSetupData(): Call<EditSetupDataResponse>

    /**
     * Same path as getUserSmsTemplates, but the answer is parsed into a different response model.
     */
    @GET("get_user_sms_templates")
    fun getSmsTemplates(@Query("page") page: Int): Call<SmsTemplatesResponse>

    @FormUrlEncoded
    @POST("edit_setup")
    fun editSetupData(@FieldMap deviceUpdateObject: MutableMap<String, Any>): Call<Void>

    @GET("get_geofences")
    fun getGeofences(): Call<GeofencesGetResult>


    @GET("destroy_geofence")
    fun deleteGeofence(@Query("geofence_id") geofenceId: Int): Call<SuccessResponse>

    /**
     * Only the id is sent; no target state is passed.
     */
    @GET("change_active_geofence")
    fun changeGeofenceActiveStatus(@Query("id") geofenceId: Int): Call<SuccessResponse>

    @FormUrlEncoded
    @POST("add_geofence")
    fun addGeofence(@Field("name") name: String,
                    @Field("polygon_color") polygon_color: String,
                    @Field("type") type: String,
                    @Field("polygon") polygonCoordinates: String): Call<SuccessResponse>


    @FormUrlEncoded
    @POST("edit_geofence")
    fun updateGeofence(@Field("id") id: Int,
                       @Field("name") name: String,
                       @Field("polygon_color") polygon_color: String,
                       @Field("type") type: String,
                       @Field("polygon") polygonCoordinates: String): Call<SuccessResponse>

    /**
     * The deviceInfo entries, page and limit all join the query string; limit is 200 unless the
     * caller passes another value.
     */
    @GET("get_history_messages")
    fun getDeviceHistoryMessages(
      @QueryMap deviceInfo: MutableMap<String, Any>,
      @Query("page") page: Int,
      @Query("limit") limit: Int = 200
    ): Call<HistoryMessagesResponse>


    @FormUrlEncoded
    @POST("devices_groups/store")
    fun createGroup(@Field("title") title: String,
                    @Field("devices[]") devices: ArrayList<Int>): Call<PutDevicesGroupResponse>

    @FormUrlEncoded
    @POST("devices_groups/update/{group}")
    fun updateGroup(@Path("group") id: Int,
                    @Field("title") title: String,
                    @Field("devices[]") devices: ArrayList<Int>): Call<PutDevicesGroupResponse>

    @GET("add_device_data")
    fun editCreateDeviceData(@Query("device_id") deviceId: Int): Call<EditDeviceResponse>

    /**
     * device_id travels in the query string, while the edited values go in the form body.
     */
    @FormUrlEncoded
    @POST("edit_device")
    fun editDevice(@Query("device_id") deviceId: Int, @FieldMap deviceUpdateObject: MutableMap<String, Any>): Call<Void>

    @FormUrlEncoded
    @POST("add_device")
    fun createDevice(@FieldMap deviceCreateObject: MutableMap<String, Any>): Call<Void>


    @FormUrlEncoded
    @POST("change_active_device")
    fun changeDeviceActiveStatus(@Field("id") deviceId: Int, @Field("active") activeStatus: Int): Call<Void>


    @GET("send_command_data")
    fun getSendCommandData(): Call<SendCommandDataResponse>

    /**
     * includes defaults to "rows", whereas getServicesChecklist below defaults to "rows.images".
     */
    @GET("checklists/templates")
    fun getTemplatesList(@Query("includes") includes: String = "rows"): Call<ChecklistTemplatesResponse>

    @GET("checklists/{service_id}")
    fun getServicesChecklist(@Path("service_id") id: Int, @Query("includes") includes: String = "rows.images"): Call<ServiceChecklistResponse>

    /**
     * One rows[new][] field is posted per string, so two activities give two fields with the same
     * name.
     */
    @FormUrlEncoded
    @POST("checklists/templates")
    fun addNewTemplate(
      @Field("name") name: String,
      @Field("type") type: Int,
      @Field("rows[new][]") activitys: ArrayList<String>
    ): Call<SuccessResponse>

    /**
     * A PATCH with everything in the query string: name, type, each map entry, and one rows[new][]
     * pair per string.
     */
    @PATCH("checklists/templates/{template_id}")
    fun updateTemplate(
      @Path("template_id") id: Int,
      @Query("name") name: String,
      @Query("type") type: Int,
      @QueryMap map: MutableMap<String, String>,
      @Query("rows[new][]") activitys: ArrayList<String>
    ): Call<SuccessResponse>

    /**
     * The template id goes in the query, not in the path.
     */
    @DELETE("checklists/templates")
    fun deleteTemplate(@Query("id") templateId: Int): Call<SuccessResponse>

    @FormUrlEncoded
    @POST("checklists/{service_id}")
    fun addTemplateToServiceChecklist(
      @Path("service_id") serviceId: Int,
      @Field("template_id") templateId: Int
    ): Call<SuccessResponse>

    @DELETE("checklists")
    fun deleteChecklistFromService(@Query("id") checklistId: Int): Call<SuccessResponse>

    /**
     * The photo is posted as a plain form string field named file, not as a multipart part.
     */
    @FormUrlEncoded
    @POST("checklist_row/{row_id}/file")
    fun uploadPhoto(
      @Path("row_id") rowId: Int,
      @Field("file") photo: String
    ): Call<UploadPhotoResponse>

    @DELETE("checklist_row/{image_id}/image")
    fun deleteImageFromRow(@Path("image_id") id: Int): Call<SuccessResponse>


    @PATCH("checklist_row/{row_id}/status")
    fun sendChecklistRowCompletedStatus(@Path("row_id") rowId: Int, @Query("completed") status: Int): Call<SuccessResponse>

    @PATCH("checklist/{checklist_id}/sign")
    fun signeChecklist(@Path("checklist_id") id: Int, @Query("signature") signature: String): Call<SuccessResponse>

    /**
     * From here on, the methods are suspend functions returning NetworkResponse, built by
     * NetworkResponseAdapterFactory with APIError as the declared error body type, instead of a
     * Call to enqueue.
     */
    @GET("get_alerts")
    suspend fun getAlertList(): NetworkResponse<AlertsNetworkResponse, APIError>

    @GET("change_active_alert")
    suspend fun changeAlertStatusNew(@Query("id") alertId: Int, @Query("active") active: Int): NetworkResponse<SuccessResponse, APIError>

    @GET("destroy_alert")
    suspend fun deleteAlertNew(@Query("alert_id") alertId: Int): NetworkResponse<SuccessResponse, APIError>

    @GET("add_alert_data")
    suspend fun addAlertData(): NetworkResponse<AddAlertDataNetworkResponse, APIError>

    /**
     * AlertPost is serialized by the first registered converter that accepts it, and Gson is asked
     * before Moshi; addAlertAsField below sends a prebuilt RequestBody, which Retrofit passes
     * through unchanged.
     */
    @POST("add_alert")
    suspend fun addAlert(@Body alert: AlertPost): NetworkResponse<SuccessResponse, APIError>

    @POST("add_alert")
    suspend fun addAlertAsField(@Body requestBody: RequestBody): NetworkResponse<SuccessResponse, APIError>

    @GET("edit_alert_data")
    suspend fun editAlertData(@Query("alert_id") alertId: Int): NetworkResponse<EditAlertDataNetworkResponse, APIError>

    @FormUrlEncoded
    @POST("edit_alert")
    suspend fun editAlert(@FieldMap alertObject: MutableMap<String, Any>): NetworkResponse<SuccessResponse, APIError>

    /**
     * Not wrapped in NetworkResponse: the body is returned directly as a String.
     */
    @GET("geo_address")
    suspend fun getAddress(@Query("lat") lat: Double, @Query("lon") lng: Double): String

    @GET("get_device_commands")
    suspend fun getDeviceCommandsNew(@Query("device_id") deviceId: List<Int>, @Query("connection") connection: String): NetworkResponse<List<DeviceCommandsResponse>, APIError>

    @GET("send_command_data")
    suspend fun getSendCommandDataNew(): NetworkResponse<SendCommandDataResponse, APIError>

    @FormUrlEncoded
    @POST("send_sms_command")
    suspend fun sendSmsCommandNew(@Field("message") message: String, @Field("devices[]") devices: List<Int>): NetworkResponse<SuccessResponse, APIError>

    companion object {

        // Each call builds a fresh OkHttpClient and replaces the stored one, so every
        // NetworkingManager built earlier also switches to it on its next request.
        operator fun invoke(): NetworkingManager {

            val logging = HttpLoggingInterceptor()
            // Bodies and URLs carry passwords and the API hash: only a debug build logs them.
            logging.level = if (BuildConfig.DEBUG) HttpLoggingInterceptor.Level.BODY else HttpLoggingInterceptor.Level.NONE

            // Rewrites every request: it adds a fixed app header and a lang query parameter chosen
            // by getLanguageCode, then proceeds with the rebuilt request.
            val appHeaderAndLanguageInterceptor = Interceptor { chain ->
                var request = chain.request()
                val headers = request.headers
                    .newBuilder()
                    .add("gpswox-app", "android_mobile_client")
                    .build()

                // generate query
                val url = request.url
                    .newBuilder()
                    .addQueryParameter("lang", getLanguageCode())
                    .build()

                request = request.newBuilder().headers(headers).url(url).build()
                chain.proceed(request)
            }

            // Application interceptors run in the order they are added, so logging sees each
            // request before the header and lang are added, and its output lacks them.
            // pingInterval sends HTTP/2 pings every 3 seconds, and connect, read and write each
            // allow 2 minutes.
            val client = OkHttpClient.Builder()
                .addInterceptor(logging)
                .addInterceptor(appHeaderAndLanguageInterceptor)
                .pingInterval(3, TimeUnit.SECONDS)
                .connectTimeout(2, TimeUnit.MINUTES)
                .readTimeout(2, TimeUnit.MINUTES)
                .writeTimeout(2, TimeUnit.MINUTES)
                .build()

            // This must come before createRetrofit: the call factory reads this client on every
            // request and fails while it is unset.
            setOkHttpClient(client)

            return createRetrofit()
        }

        // getOkHttpClient throws UninitializedPropertyAccessException if it is read before
        // setOkHttpClient has run.
        private lateinit var okHttpClient: OkHttpClient

        fun setOkHttpClient(client: OkHttpClient) {
            okHttpClient = client
        }

        fun getOkHttpClient(): OkHttpClient = okHttpClient

        // A plain Moshi with no adapters added, shared by every Retrofit built here.
        private val moshi: Moshi = Moshi.Builder()
            .build()

        // Maps stored codes to the server's codes: "pt" gives "br" and "iw" gives "he". Any other
        // stored code is returned as is, and when none is stored the second read supplies "en".
        private fun getLanguageCode(): String {
            val languageCode = ShPref.getString("language_code_key_pref")
              languageCode?.let {
                  if(it == "pt"){
                      return "br"
                  }
                  if(it == "iw"){
                      return "he"
                  }
              }
            return ShPref.getString("language_code_key_pref", "en")!!
        }

        // The base URL is read once here, so a changed base_app_url takes effect only in instances
        // built afterwards, while the hash is read per call; setOkHttpClient must have run first.
        fun createRetrofit(): NetworkingManager {

            // The hash is read when a call is made, not when it runs: logout clears it right after its request.
            val userHashCallFactory = okhttp3.Call.Factory { request ->
                val url = request.url
                    .newBuilder()
                    .addQueryParameter("user_api_hash", ShPref.getString("user_hash_key_api", ""))
                    .build()

                // Trace: a call to get_devices leaves here as get_devices?user_api_hash=H, and the
                // interceptor then appends &lang=en, because this factory runs before the client's
                // interceptors.
                getOkHttpClient().newCall(request.newBuilder().url(url).build())
            }

            // Retrofit asks converter factories in registration order and uses the first that
            // handles a type, so Gson is consulted before Moshi; the call adapter factory handles
            // the NetworkResponse return types.
            return Retrofit.Builder()
                .callFactory(userHashCallFactory)
                .baseUrl(ShPref.getString("base_app_url", "http://203.0.113.1/"))
                .addConverterFactory(GsonConverterFactory.create())
                .addConverterFactory(MoshiConverterFactory.create(moshi))
                .addCallAdapterFactory(NetworkResponseAdapterFactory())
                .build()
                .create(NetworkingManager::class.java)
        }
    }
}
