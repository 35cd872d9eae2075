/*
 * Forwards each request to the API service from RetrofitClient and wraps every call in
 * safeApiCall, so callers get a Result typed to the response bean rather than the raw response.
 * Most methods pass the caller's map through unchanged. The login, register and unregister methods
 * first write device and channel fields into that same map. Because those writes change the
 * argument itself, the caller's HashMap still holds the added keys afterwards, and any key the
 * caller had already set under the same name is overwritten.
 */
package unnamed

import android.os.Build
import com.cssq.ad.util.ProjectJsonConfig
import com.cssq.base.base.BaseRepository
import com.cssq.base.config.AppInfo
import com.cssq.base.config.ProjectConfig
import com.cssq.base.net.Result
import com.cssq.base.util.MMKVUtil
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
import unnamed.RetrofitClient.safeApiCall

/**
 * Declares no fields of its own; each method builds its request only from its argument and from
 * global sources such as UserSession, AppInfo, ProjectConfig and Build.
 */
class NetRepository : BaseRepository {

    /**
     * The default map is evaluated on each call, so a parameterless call starts from a fresh empty
     * map and earlier puts never carry over. This request carries six added keys, more than any
     * other method here adds.
     */
    suspend fun doRegisterTourist(map: HashMap<String, Any> = hashMapOf()): Result<LoginInfoModel> {
        // Removing the stored entry comes before deviceId is read, so that read runs only
        // after the entry is gone. Moving this line after the puts would change what goes into the
        // request.
        MMKVUtil.delete("DEVICES_ID_UUID")
        // HashMap.put overwrites, so a caller map that already holds "deviceId" sends
        // UserSession.deviceId instead of its own value; the same holds for every key put below.
        map.put("deviceId", UserSession.deviceId)
        map.put("model", Build.MODEL)
        map.put("realChannel", AppInfo.realChannel1.value)
        map.put("appClient", ProjectJsonConfig.getAppClient())
        map.put("version", ProjectConfig.getConfig().version)
        map.put("channel", AppInfo.channel)
        return safeApiCall { RetrofitClient.getApiService().registerTourist(map) }
    }

    /**
     * From here to the end, unless a method shows puts, the map goes to the service unchanged and
     * the Result carries the type named in the signature.
     */
    suspend fun vipList(map: HashMap<String, Any>): Result<List<VipComboModel>> {
        return safeApiCall { RetrofitClient.getApiService().vipList(map) }
    }

    suspend fun addFriend(map: HashMap<String, Any>): Result<AddFriendResponse> {
        return safeApiCall { RetrofitClient.getApiService().addFriend(map) }
    }

    suspend fun addUserContact(map: HashMap<String, Any>): Result<CommonMsgResponse> {
        return safeApiCall { RetrofitClient.getApiService().addUserContact(map) }
    }

    suspend fun agreeFriend(map: HashMap<String, Any>): Result<Any> {
        return safeApiCall { RetrofitClient.getApiService().agreeFriend(map) }
    }

    suspend fun buyVipAli(map: HashMap<String, Any>): Result<VipPayZfbBean> {
        return safeApiCall { RetrofitClient.getApiService().buyVipAli(map) }
    }

    suspend fun delContact(map: HashMap<String, Any>): Result<CommonMsgResponse> {
        return safeApiCall { RetrofitClient.getApiService().delContact(map) }
    }

    suspend fun delNotify(map: HashMap<String, Any>): Result<Any> {
        return safeApiCall { RetrofitClient.getApiService().delNotify(map) }
    }

    suspend fun delPosFriend(map: HashMap<String, Any>): Result<CommonMsgResponse> {
        return safeApiCall { RetrofitClient.getApiService().delPosFriend(map) }
    }

    /**
     * The repository name differs from the service method it calls, getCenterInfo, so trace it by
     * the service name.
     */
    suspend fun doCenterCenterInfo(map: HashMap<String, Any>): Result<CenterInfoBean> {
        return safeApiCall { RetrofitClient.getApiService().getCenterInfo(map) }
    }

    suspend fun doFeedback(map: HashMap<String, Any>): Result<Any> {
        return safeApiCall { RetrofitClient.getApiService().feedback(map) }
    }

    suspend fun doMobileCodeLogin(map: HashMap<String, Any>): Result<LoginInfoModel> {
        // Same delete-then-read order as tourist registration, but this login adds only deviceId,
        // model and realChannel, without appClient, version or channel.
        MMKVUtil.delete("DEVICES_ID_UUID")
        map.put("deviceId", UserSession.deviceId)
        map.put("model", Build.MODEL)
        map.put("realChannel", AppInfo.realChannel1.value)
        return safeApiCall { RetrofitClient.getApiService().mobileCodeLogin(map) }
    }

    suspend fun doRegisterByMobile(map: HashMap<String, Any>): Result<LoginInfoModel> {
        // Unlike the two login paths, mobile and WeChat registration read UserSession.deviceId
        // without first deleting DEVICES_ID_UUID, so the stored entry stays in place when deviceId
        // is read.
        map.put("deviceId", UserSession.deviceId)
        map.put("model", Build.MODEL)
        map.put("realChannel", AppInfo.realChannel1.value)
        return safeApiCall { RetrofitClient.getApiService().registerByMobile(map) }
    }

    suspend fun doRegisterByWechat(map: HashMap<String, Any>): Result<LoginInfoModel> {
        map.put("deviceId", UserSession.deviceId)
        map.put("model", Build.MODEL)
        map.put("realChannel", AppInfo.realChannel1.value)
        return safeApiCall { RetrofitClient.getApiService().registerByWechat(map) }
    }

    suspend fun getContactList(map: HashMap<String, Any>): Result<EmergencyResponseBean> {
        return safeApiCall { RetrofitClient.getApiService().getContactList(map) }
    }

    suspend fun getNotReadNum(map: HashMap<String, Any>): Result<UnReaderNumberBean> {
        return safeApiCall { RetrofitClient.getApiService().getNotReadNum(map) }
    }

    suspend fun getNotifyList(map: HashMap<String, Any>): Result<NoticeResponseBean> {
        return safeApiCall { RetrofitClient.getApiService().getNotifyList(map) }
    }

    suspend fun getPosFriendList(map: HashMap<String, Any>): Result<FriendResponseBean> {
        return safeApiCall { RetrofitClient.getApiService().getPosFriendList(map) }
    }

    /**
     * This and vipList are the only methods here whose Result wraps a list; the others wrap a
     * single bean or Any.
     */
    suspend fun getUserPosList(map: HashMap<String, Any>): Result<List<TrackBean>> {
        return safeApiCall { RetrofitClient.getApiService().getUserPosList(map) }
    }

    suspend fun hidePosFriend(map: HashMap<String, Any>): Result<CommonMsgResponse> {
        return safeApiCall { RetrofitClient.getApiService().hidePosFriend(map) }
    }

    /**
     * Several calls, this one included, return Result<Any>, so callers can check success or
     * failure but get no typed payload.
     */
    suspend fun readNotify(map: HashMap<String, Any>): Result<Any> {
        return safeApiCall { RetrofitClient.getApiService().readNotify(map) }
    }

    suspend fun reportPosInfo(map: HashMap<String, Any>): Result<CommonMsgResponse> {
        return safeApiCall { RetrofitClient.getApiService().reportPosInfo(map) }
    }

    suspend fun sendArrMsg(map: HashMap<String, Any>): Result<Any> {
        return safeApiCall { RetrofitClient.getApiService().sendArrMsg(map) }
    }

    suspend fun sendNotify(map: HashMap<String, Any>): Result<CommonMsgResponse> {
        return safeApiCall { RetrofitClient.getApiService().sendNotify(map) }
    }

    suspend fun sendVerifyCode(map: HashMap<String, Any>): Result<Any> {
        return safeApiCall { RetrofitClient.getApiService().sendVerifyCode(map) }
    }

    suspend fun setPosFriendRemark(map: HashMap<String, Any>): Result<CommonMsgResponse> {
        return safeApiCall { RetrofitClient.getApiService().setPosFriendRemark(map) }
    }

    /**
     * Unregister adds model and realChannel but no deviceId, so any device identifier the service
     * needs has to be in the caller's map already.
     */
    suspend fun unregister(map: HashMap<String, Any>): Result<Any> {
        map.put("model", Build.MODEL)
        map.put("realChannel", AppInfo.realChannel1.value)
        return safeApiCall { RetrofitClient.getApiService().unregister(map) }
    }
}
