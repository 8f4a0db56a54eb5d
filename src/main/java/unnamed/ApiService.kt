/*
 * Declares the Retrofit endpoints of the cloud and of the firmware server, and builds the shared
 * client used to reach them. getApiService caches one ApiService and rebuilds it whenever
 * apiBaseUrl no longer matches the URL it was built with. Every call shares one lazily built
 * OkHttpClient. The many accessor functions below all return that same cached instance. The two
 * extension functions at the end build full LAN URLs on DEVICE_LAN_PORT for the @Url endpoints, so
 * those calls skip the base URL.
 */
package unnamed

import com.dalsaro.smarthome.model.Automation
import com.dalsaro.smarthome.model.Info
import com.dalsaro.smarthome.model.LocalLink
import com.dalsaro.smarthome.model.vo.WifiDeviceInfo
import com.dalsaro.smarthome.vo.ChannelFound
import okhttp3.OkHttpClient
import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.Url
import java.util.concurrent.TimeUnit

/**
 * The maker's cloud. Cloud calls take the user's token as they are given it; calls to a Wi-Fi device
 * are relayed by its netid and key, calls to a Home Assistant hub by its netid with the hub's token.
 * A String body is JSON text. Where the app calls one operation by several names, each name is
 * declared on the same endpoint.
 */
interface ApiService {
    // ---- account ----
    @POST("api/login")
    suspend fun login(@Body body: String): String

    @POST("api/register")
    suspend fun register(@Body body: String): String

    @POST("api/password/code")
    suspend fun requestResetCode(@Body body: String): String

    @POST("api/password/reset")
    suspend fun resetPassword(@Body body: String): String

    @GET("api/user")
    suspend fun getUser(@Header("Authorization") token: String): String

    @PUT("api/user")
    suspend fun updateUser(@Header("Authorization") token: String, @Body body: String): String

    @DELETE("api/user")
    suspend fun deleteUser(@Header("Authorization") token: String): String

    @POST("api/fcm/remove")
    suspend fun removeFcmToken(@Header("Authorization") token: String, @Body body: String): String

    @POST("api/share/email")
    suspend fun sendShareEmail(@Header("Authorization") token: String, @Body body: String): String

    // ---- backups and sharing ----
    @GET("api/backups")
    suspend fun getAllBackups(@Header("Authorization") token: String): String

    /**
     * The backup's bytes and media type come from the caller's RequestBody; its display name goes
     * in the query string.
     */
    @POST("api/backups")
    suspend fun uploadBackup(@Header("Authorization") token: String, @Body file: RequestBody, @Query("name") name: String): String

    @DELETE("api/backups")
    suspend fun deleteBackup(@Header("Authorization") token: String, @Query("link") linkDownload: String): String

    @POST("api/autobackup")
    suspend fun uploadAutoBackup(@Header("Authorization") token: String, @Body file: RequestBody): String

    /**
     * A ResponseBody result is handed back raw, with neither converter parsing it; the caller
     * reads the stream and must close it.
     */
    @GET("api/autobackup")
    suspend fun getBackup(@Header("Authorization") token: String): ResponseBody

    @GET("api/backups/file")
    suspend fun downloadBackupFile(@Header("Authorization") token: String, @Query("link") linkDownload: String): ResponseBody

    @POST("api/devices")
    suspend fun uploadDevices(@Header("Authorization") token: String, @Body json: RequestBody): String

    @GET("api/devices")
    suspend fun getDevices(@Header("Authorization") token: String): ResponseBody

    @POST("api/scenes")
    suspend fun uploadScenes(@Header("Authorization") token: String, @Body json: RequestBody): String

    @GET("api/scenes")
    suspend fun getScenes(@Header("Authorization") token: String): ResponseBody

    @POST("api/shares")
    suspend fun uploadShareBackUp(@Header("Authorization") token: String, @Body json: RequestBody, @Query("email") email: String): String

    @GET("api/shares")
    suspend fun listBackUps(@Header("Authorization") token: String): String

    @GET("api/shares/file")
    suspend fun downloadBackUp(@Header("Authorization") token: String, @Query("link") linkDownload: String): ResponseBody

    // ---- devices in the cloud ----
    @POST("api/device/activate")
    suspend fun activateDevice(@Header("Authorization") token: String, @Body body: String): String

    @POST("api/device/check")
    suspend fun checkActivation(@Header("Authorization") token: String, @Body body: String): String

    @POST("api/device/warranty")
    suspend fun updateDevice(@Header("Authorization") token: String, @Body body: String): String

    /**
     * Unlike the rest of this group, this call sends no Authorization header.
     */
    @POST("api/zigbee/names")
    suspend fun updateZigbeeName(@Body json: String): String

    @GET("api/links")
    suspend fun getLinkAutomations(@Header("Authorization") token: String): String

    @POST("api/links")
    suspend fun saveLinkAutomation(@Header("Authorization") token: String, @Body json: String): String

    /**
     * Retrofit URL-encodes the id before putting it into the path.
     */
    @DELETE("api/links/{id}")
    suspend fun deleteLinkAutomation(@Header("Authorization") token: String, @Path("id") id: String): String

    // ---- Wi-Fi devices, relayed by netid ----
    @GET("relay/{netid}/channels")
    suspend fun getChannels(@Path("netid") netid: String, @Header("X-Device-Key") key: String): MutableList<ChannelFound>

    /**
     * Same endpoint as getChannels; Gson turns the JSON array into the list.
     */
    @GET("relay/{netid}/channels")
    suspend fun fetchChannels(@Path("netid") netid: String, @Header("X-Device-Key") key: String): MutableList<ChannelFound>

    @GET("relay/{netid}/channels")
    suspend fun getCloudChannels(@Path("netid") netid: String, @Header("X-Device-Key") key: String): MutableList<ChannelFound>

    /**
     * The type path segment picks the kind of control; the String body goes out as the scalars
     * converter's text, not re-encoded by Gson.
     */
    @POST("relay/{netid}/control/{type}")
    suspend fun controlDevice(@Path("netid") netid: String, @Path("type") type: String, @Header("X-Device-Key") key: String, @Body body: String): String

    @POST("relay/{netid}/control/{type}")
    suspend fun controlChannel(@Path("netid") netid: String, @Path("type") type: String, @Header("X-Device-Key") key: String, @Body body: String): String

    @POST("relay/{netid}/control/{type}")
    suspend fun callDeviceService(@Path("netid") netid: String, @Path("type") type: String, @Header("X-Device-Key") key: String, @Body body: String): String

    @GET("relay/{netid}/info")
    suspend fun getDeviceInfo(@Path("netid") netid: String, @Header("X-Device-Key") key: String): WifiDeviceInfo

    @GET("relay/{netid}/info")
    suspend fun getWifiInfo(@Path("netid") netid: String, @Header("X-Device-Key") key: String): WifiDeviceInfo

    @POST("relay/{netid}/mqtt")
    suspend fun setMqttConfig(@Path("netid") netid: String, @Header("X-Device-Key") key: String, @Body body: String): String

    @POST("relay/{netid}/firmware")
    suspend fun updateWifi(@Path("netid") netid: String, @Header("X-Device-Key") key: String, @Body body: String): String

    @POST("relay/{netid}/reset")
    suspend fun resetDevice(@Path("netid") netid: String, @Header("X-Device-Key") key: String): String

    @POST("relay/{netid}/links")
    suspend fun sendLink(@Path("netid") netid: String, @Header("X-Device-Key") key: String, @Body json: String): String

    @GET("relay/{netid}/links")
    suspend fun getLocalLinks(@Path("netid") netid: String, @Header("X-Device-Key") key: String): List<LocalLink>

    @GET("relay/{netid}/schedules")
    suspend fun getWifiAutomations(@Path("netid") netid: String, @Header("X-Device-Key") key: String): List<Automation>

    /**
     * addAutomation and sendCommand both post to the device's schedules endpoint.
     */
    @POST("relay/{netid}/schedules")
    suspend fun addAutomation(@Path("netid") netid: String, @Header("X-Device-Key") key: String, @Body json: String): String

    @POST("relay/{netid}/schedules")
    suspend fun sendCommand(@Path("netid") netid: String, @Header("X-Device-Key") key: String, @Body json: String): String

    // ---- Wi-Fi devices on the LAN, right after SmartConfig ----
    @GET
    suspend fun lanDeviceInfo(@Url url: String, @Header("X-User") user: String, @Header("X-Password") password: String): Info

    @GET
    suspend fun lanChannels(@Url url: String, @Header("X-Device-Key") key: String): List<ChannelFound>

    // ---- Home Assistant hubs, relayed by netid with the hub's token ----
    @GET("ha/{netid}/api/states")
    suspend fun getStates(@Header("X-Device-Key") url: String, @Header("Authorization") authToken: String, @Path("netid") pinCode: String, @Query("key") key: String): String

    /**
     * The parameter named url is sent as the X-Device-Key header, pinCode fills the netid path
     * segment, and key goes into the query string.
     */
    @GET("ha/{netid}/api/states")
    suspend fun getEntities(@Header("X-Device-Key") url: String, @Header("Authorization") authToken: String, @Path("netid") pinCode: String, @Query("key") key: String): String

    @GET("ha/{netid}/api/states")
    suspend fun getHomeAssistantStates(@Header("X-Device-Key") url: String, @Header("Authorization") authToken: String, @Path("netid") pinCode: String, @Query("key") key: String): String

    /**
     * domain and service become two path segments; for example "light" and "turn_on" give
     * ha/{netid}/api/services/light/turn_on.
     */
    @POST("ha/{netid}/api/services/{domain}/{service}")
    suspend fun callService(@Header("X-Device-Key") url: String, @Header("Authorization") authToken: String, @Path("netid") pinCode: String, @Path("domain") domain: String, @Path("service") service: String, @Query("key") key: String, @Body body: String): String

    @POST("ha/{netid}/api/services/{domain}/{service}")
    suspend fun callHomeAssistantService(@Header("X-Device-Key") url: String, @Header("Authorization") authToken: String, @Path("netid") pinCode: String, @Path("domain") domain: String, @Path("service") service: String, @Query("key") key: String, @Body body: String): String

    @POST("ha/{netid}/api/services/{domain}/{service}")
    suspend fun callHassService(@Header("X-Device-Key") url: String, @Header("Authorization") authToken: String, @Path("netid") pinCode: String, @Path("domain") domain: String, @Path("service") service: String, @Query("key") key: String, @Body body: String): String

    @POST("ha/{netid}/api/services/{domain}/{service}")
    suspend fun automationAction(@Header("X-Device-Key") url: String, @Header("Authorization") authToken: String, @Path("netid") pinCode: String, @Path("domain") domain: String, @Path("service") service: String, @Query("key") key: String, @Body body: String): String

    /**
     * Kotlin tells this controlDevice from the relay one by its arity: seven String parameters
     * here, four there.
     */
    @POST("ha/{netid}/api/services/{domain}/{service}")
    suspend fun controlDevice(@Header("X-Device-Key") url: String, @Header("Authorization") authToken: String, @Path("netid") pinCode: String, @Path("domain") domain: String, @Path("service") service: String, @Query("key") key: String, @Body body: String): String

    /**
     * The hub's netid is sent twice, as the path segment and as the netid query parameter.
     */
    @POST("ha/{netid}/restart")
    suspend fun restartHa(@Path("netid") netid: String, @Header("Authorization") authToken: String, @Header("X-Device-Key") key: String, @Query("netid") pinCode: String): String
}

/** The firmware server (its own base URL, given by the caller). */
interface FirmwareApi {
    /**
     * The relative path resolves against the base URL of whichever Retrofit instance this
     * interface was created from.
     */
    @GET("firmware/list")
    suspend fun getFirmwares(@Header("Authorization") token: String): String
}

/** Port of a Wi-Fi device's own web server on the LAN. */
const val DEVICE_LAN_PORT = 8106

/** The cloud's base URL: the app's `api_base_url` setting, handed in when the app starts. */
var apiBaseUrl: String = "http://api.vendor.example:8100/"

/**
 * Built on first use and shared by every Retrofit instance, so all calls share one connection pool
 * and the 10 s connect and 20 s read timeouts; Kotlin's lazy is synchronized by default.
 */
private val httpClient: OkHttpClient by lazy {
    OkHttpClient.Builder()
        .connectTimeout(10, TimeUnit.SECONDS)
        .readTimeout(20, TimeUnit.SECONDS)
        .build()
}

object RetrofitClient {
    fun withBaseUrl(url: String): Retrofit = Retrofit.Builder()
        .baseUrl(if (url.endsWith("/")) url else "$url/")
        .client(httpClient)
        .addConverterFactory(ScalarsConverterFactory.create())
        .addConverterFactory(GsonConverterFactory.create())
        .build()
}

/**
 * The cached service, together with the base URL it was built from.
 */
private var service: ApiService? = null
private var serviceUrl: String? = null

@Synchronized
fun getApiService(): ApiService {
    // A change to apiBaseUrl is noticed here by string comparison and causes a rebuild.
    // @Synchronized keeps two threads from building at once or reading a half-updated pair.
    if (service == null || serviceUrl != apiBaseUrl) {
        service = RetrofitClient.withBaseUrl(apiBaseUrl).create(ApiService::class.java)
        serviceUrl = apiBaseUrl
    }
    // The non-null assertion holds because the branch above assigns service whenever it was null.
    return service!!
}

/**
 * Each alias returns the same cached instance, so every caller sees the current base URL.
 */
fun apiService(): ApiService = getApiService()
/**
 * Without the rename, this property's getter would compile to getApiService() and clash with the
 * function of that name.
 */
@get:JvmName("apiServiceProperty")
val apiService: ApiService get() = getApiService()
fun createApiService(): ApiService = getApiService()
fun deviceApiService(): ApiService = getApiService()
fun getDeviceService(): ApiService = getApiService()
fun loginApi(): ApiService = getApiService()
fun backupApi(): ApiService = getApiService()
fun getUserApi(): ApiService = getApiService()
fun getAccountService(): ApiService = getApiService()

/** A Wi-Fi device's own information, read from its web server at this address right after SmartConfig. */
suspend fun ApiService.getDeviceInfo(ip: String, user: String, password: String): Info =
    lanDeviceInfo("http://$ip:$DEVICE_LAN_PORT/info", user, password)

/** A Wi-Fi device's channels, read from its web server at this address. */
suspend fun ApiService.getLocalChannels(ip: String, key: String): List<ChannelFound> =
    lanChannels("http://$ip:$DEVICE_LAN_PORT/channels", key)
