/*
 * Turns the backend's POST endpoints into suspend calls. getApiService builds a Retrofit service
 * over OkHttp and caches it per base URL; safeApiCall runs one call and maps its ApiResponse
 * envelope to a Result. The base URL is looked up on every getApiService call, so the service
 * follows changes to the api.base.url property. OkHttp adds the token header to each request, and
 * the shared CommonManager Gson parses each answer into the ApiResponse type that ApiService
 * declares. If a lambda calls getApiService() itself, a failure while building the service also
 * becomes Result.Error.
 */
package unnamed

import com.cssq.base.net.Result
import com.google.gson.Gson
import com.google.gson.JsonParser
import com.torteren.location.App
import com.torteren.location.repository.bean.AddFriendResponse
import com.torteren.location.repository.bean.CenterInfoBean
import com.torteren.location.repository.bean.CommonMsgResponse
import com.torteren.location.repository.bean.EmergencyResponseBean
import com.torteren.location.repository.bean.FriendResponseBean
import com.torteren.location.repository.bean.LoginInfoModel
import com.torteren.location.repository.bean.NoticeResponseBean
import com.torteren.location.repository.bean.TrackBean
import com.torteren.location.repository.bean.UnReaderNumberBean
import com.torteren.location.repository.bean.VipComboModel
import com.torteren.location.repository.bean.VipPayZfbBean
import kotlinx.coroutines.CancellationException
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.Body
import retrofit2.http.POST

/** The Gson instance shared by storage and network code. */
object CommonManager {
    /**
     * Gson instances are thread-safe, so concurrent calls can share this one.
     */
    val GSON = Gson()
}

/** Every answer of the server: code 0 is success, otherwise msg is the message shown to the user. */
data class ApiResponse<T>(val code: Int, val msg: String?, val data: T?)

/**
 * Builds the API service. The base URL is the system property api.base.url when set, else serverUrl
 * in assets/app_config.json; each request carries the saved token in the "token" header.
 */
object RetrofitClient {

    /**
     * The base URL the cached service was built for, paired with that service; null until the
     * first getApiService call.
     */
    private var service: Pair<String, ApiService>? = null

    /**
     * Read from the asset on first use and then kept. Because of the elvis operator below, it is
     * never read while api.base.url is set. A missing file or serverUrl key throws on that first
     * read.
     */
    private val configUrl by lazy {
        App.instance.assets.open("app_config.json").reader().use { JsonParser.parseReader(it).asJsonObject["serverUrl"].asString }
    }

    /** Rebuilt only when the base URL changes (tests start servers on free ports). */
    fun getApiService(): ApiService {
        // The property wins over the asset and is read on every call, so a test server started
        // later is picked up on the next call.
        val url = System.getProperty("api.base.url") ?: configUrl
        // Same URL as last time: the cached service is returned and no new OkHttp client is built.
        service?.let { if (it.first == url) return it.second }
        // The lambda asks UserSession for the token as each request is sent, so a login made after
        // the service was built applies to the next request.
        val client = OkHttpClient.Builder()
            .addInterceptor { it.proceed(it.request().newBuilder().header("token", UserSession.getToken()).build()) }
            .build()
        // Retrofit rejects a base URL whose path does not end in a slash; the relative api/...
        // paths resolve under it. The new service replaces the cache together with its URL.
        return Retrofit.Builder().baseUrl(url).client(client)
            .addConverterFactory(GsonConverterFactory.create(CommonManager.GSON)).build()
            .create(ApiService::class.java).also { service = url to it }
    }

    /** Runs one call and unwraps its envelope; a transport or parse failure becomes Result.Error(-1, …). */
    @Suppress("UNCHECKED_CAST")
    suspend fun <T> safeApiCall(call: suspend () -> ApiResponse<T>): Result<T> = try {
        val response = call()
        // Only code 0 counts as success. The data is cast unchecked and may be null, as for
        // ApiResponse<Any>. Any other code keeps the server's code, and a null msg becomes an
        // empty message.
        if (response.code == 0) Result.Success(response.data as T) else Result.Error(response.code, response.msg ?: "")
    } catch (e: CancellationException) {
        // Cancellation is rethrown so the caller's coroutine stops instead of receiving an error
        // result.
        throw e
    } catch (e: Exception) {
        // IO errors, the HTTP error statuses that Retrofit throws from suspend calls, and JSON
        // parse failures all end here with code -1 and one fixed message; the exception is
        // dropped.
        Result.Error(-1, "服务器繁忙，请稍后再试")
    }
}

/** The backend calls: POST api/<name> with the map as the JSON body. */
interface ApiService {
    @POST("api/registerTourist") suspend fun registerTourist(@Body map: HashMap<String, Any>): ApiResponse<LoginInfoModel>
    @POST("api/mobileCodeLogin") suspend fun mobileCodeLogin(@Body map: HashMap<String, Any>): ApiResponse<LoginInfoModel>
    @POST("api/registerByMobile") suspend fun registerByMobile(@Body map: HashMap<String, Any>): ApiResponse<LoginInfoModel>
    @POST("api/registerByWechat") suspend fun registerByWechat(@Body map: HashMap<String, Any>): ApiResponse<LoginInfoModel>
    @POST("api/sendVerifyCode") suspend fun sendVerifyCode(@Body map: HashMap<String, Any>): ApiResponse<Any>
    @POST("api/unregister") suspend fun unregister(@Body map: HashMap<String, Any>): ApiResponse<Any>
    @POST("api/getCenterInfo") suspend fun getCenterInfo(@Body map: HashMap<String, Any>): ApiResponse<CenterInfoBean>
    @POST("api/feedback") suspend fun feedback(@Body map: HashMap<String, Any>): ApiResponse<Any>
    @POST("api/vipList") suspend fun vipList(@Body map: HashMap<String, Any>): ApiResponse<List<VipComboModel>>
    @POST("api/buyVipAli") suspend fun buyVipAli(@Body map: HashMap<String, Any>): ApiResponse<VipPayZfbBean>
    @POST("api/addFriend") suspend fun addFriend(@Body map: HashMap<String, Any>): ApiResponse<AddFriendResponse>
    @POST("api/agreeFriend") suspend fun agreeFriend(@Body map: HashMap<String, Any>): ApiResponse<Any>
    @POST("api/getPosFriendList") suspend fun getPosFriendList(@Body map: HashMap<String, Any>): ApiResponse<FriendResponseBean>
    @POST("api/hidePosFriend") suspend fun hidePosFriend(@Body map: HashMap<String, Any>): ApiResponse<CommonMsgResponse>
    @POST("api/setPosFriendRemark") suspend fun setPosFriendRemark(@Body map: HashMap<String, Any>): ApiResponse<CommonMsgResponse>
    @POST("api/delPosFriend") suspend fun delPosFriend(@Body map: HashMap<String, Any>): ApiResponse<CommonMsgResponse>
    @POST("api/getUserPosList") suspend fun getUserPosList(@Body map: HashMap<String, Any>): ApiResponse<List<TrackBean>>
    @POST("api/reportPosInfo") suspend fun reportPosInfo(@Body map: HashMap<String, Any>): ApiResponse<CommonMsgResponse>
    @POST("api/sendArrMsg") suspend fun sendArrMsg(@Body map: HashMap<String, Any>): ApiResponse<Any>
    @POST("api/sendNotify") suspend fun sendNotify(@Body map: HashMap<String, Any>): ApiResponse<CommonMsgResponse>
    @POST("api/getContactList") suspend fun getContactList(@Body map: HashMap<String, Any>): ApiResponse<EmergencyResponseBean>
    @POST("api/addUserContact") suspend fun addUserContact(@Body map: HashMap<String, Any>): ApiResponse<CommonMsgResponse>
    @POST("api/delContact") suspend fun delContact(@Body map: HashMap<String, Any>): ApiResponse<CommonMsgResponse>
    @POST("api/getNotifyList") suspend fun getNotifyList(@Body map: HashMap<String, Any>): ApiResponse<NoticeResponseBean>
    @POST("api/readNotify") suspend fun readNotify(@Body map: HashMap<String, Any>): ApiResponse<Any>
    @POST("api/delNotify") suspend fun delNotify(@Body map: HashMap<String, Any>): ApiResponse<Any>
    @POST("api/getNotReadNum") suspend fun getNotReadNum(@Body map: HashMap<String, Any>): ApiResponse<UnReaderNumberBean>
}
