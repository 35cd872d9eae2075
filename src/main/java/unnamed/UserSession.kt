/*
 * Reads and writes the signed-in user's state through MMKVUtil. The login model and the member
 * info are stored as Gson JSON strings under "LoginInfo" and "MemberInfo". Flags, permissions,
 * temporary VIP, a send timestamp and a map record are stored as raw values. Every getter reads
 * storage afresh, so there is no in-memory copy to keep in step. saveLoginInfo writes both JSON
 * records, then uses them and the temporary VIP flag to switch feed ads and post events.
 */
package unnamed

import com.cssq.base.config.ProjectConfig
import com.cssq.base.util.LogUtil
import com.cssq.base.util.MMKVUtil
import com.torteren.location.event.AddAdStartFeed
import com.torteren.location.event.LoginSuccessEvent
import com.torteren.location.event.RemoveAdStartFeed
import com.torteren.location.repository.bean.LoginInfoModel
import com.torteren.location.repository.bean.MemberInfo
import org.greenrobot.eventbus.EventBus
import java.util.UUID

object UserSession {

    private const val LOGIN_INFO_KEY = "LoginInfo"

    /** 设备唯一 UUID，首次读取时生成并保存 */
    val deviceId: String
        get() {
            val key = "DEVICES_ID_UUID"
            val stored = MMKVUtil.get(key, "").toString()
            // An empty stored value counts as missing. A random UUID is then generated and saved,
            // so every later call returns that same id.
            val id = stored.ifEmpty {
                UUID.randomUUID().toString().also { MMKVUtil.save(key, it) }
            }
            return id
        }

    /** 从持久化读取原始登录模型（可能为 null） */
    private fun loadLoginInfo(): LoginInfoModel? {
        return try {
            // With nothing saved, the "{}" default still parses into a model object. null comes
            // back only when parsing throws, and that failure is logged.
            val json = MMKVUtil.get(LOGIN_INFO_KEY, "{}")
            CommonManager.GSON.fromJson(json, LoginInfoModel::class.java)
        } catch (e: Exception) {
            LogUtil.d("获取用户信息", e.message.toString())
            null
        }
    }

    /** 持久化登录模型，并同步 VIP、广告、登录事件 */
    fun saveLoginInfo(model: LoginInfoModel) {
        // The whole model is stored as JSON, and the member info saved next copies three of its
        // fields.
        MMKVUtil.save(LOGIN_INFO_KEY, CommonManager.GSON.toJson(model))
        saveMemberInfo(
            MemberInfo(
                model.is_vip,
                model.is_forever_vip,
                model.vip_expire_time
            )
        )
        // This must come after saveMemberInfo, so that isVip reads this model's VIP flags. Either
        // real or temporary VIP sets removeAdFeed and posts RemoveAdStartFeed.
        if (isVip() || isTempVip()) {
            ProjectConfig.removeAdFeed = true
            EventBus.getDefault().post(RemoveAdStartFeed())
        } else {
            ProjectConfig.removeAdFeed = false
            EventBus.getDefault().post(AddAdStartFeed())
        }
        EventBus.getDefault().post(LoginSuccessEvent(0))
    }

    /** 持久化会员信息 */
    fun saveMemberInfo(memberInfo: MemberInfo) {
        MMKVUtil.save("MemberInfo", CommonManager.GSON.toJson(memberInfo))
    }

    /** 获取会员信息；解析失败返回 null */
    fun getMemberInfo(): MemberInfo? {
        return try {
            // The cast throws if a non-string is stored under this key, and the catch turns that
            // into null as well.
            val json = MMKVUtil.get("MemberInfo", "{}") as String
            CommonManager.GSON.fromJson(json, MemberInfo::class.java)
        } catch (e: Exception) {
            LogUtil.d("获取会员信息", e.message.toString())
            null
        }
    }

    /**
     * Either flag equal to 1 counts as VIP. Missing or unparseable member info counts as not VIP.
     */
    fun isVip() = getMemberInfo()?.let { it.is_vip == 1 || it.is_forever_vip == 1 } ?: false

    /**
     * A forever VIP gets the fixed text regardless of expiry time. Otherwise the stored
     * vip_expire_time is returned, or null if there is no model.
     */
    fun getVipExpireText(): String? =
        if (loadLoginInfo()?.is_forever_vip == 1) "永久有效"
        else loadLoginInfo()?.vip_expire_time

    /** 设置指定标记 */
    fun setFlag(s: String) {
        MMKVUtil.save(s, true)
    }

    /** 查询指定标记是否已设置 */
    fun isFlagSet(s: String): Boolean = (MMKVUtil.get(s, false) as? Boolean) ?: false

    /* ---------- 临时 VIP ---------- */
    private const val KEY_TEMP_VIP = "TEMP_VIP"
    private const val KEY_RECEIVED = "HAS_RECEIVER_TEMP_VIP"

    /** 是否领取过临时 VIP */
    fun hasReceivedTempVip() = MMKVUtil.get(KEY_RECEIVED, false)

    /** 记录已领取临时 VIP */
    fun setReceivedTempVip() {
        MMKVUtil.save(KEY_RECEIVED, true)
    }

    /** 临时 VIP 是否已激活 */
    fun isTempVip() = MMKVUtil.get(KEY_TEMP_VIP, false)

    /** 保存临时 VIP 状态 */
    fun setTempVip(isTemp: Boolean) {
        MMKVUtil.save(KEY_TEMP_VIP, isTemp)
    }

    /* ---------- 登录信息 ---------- */
    /** 当前是否已登录 */
    fun isLoggedIn(): Boolean {
        // Being logged in needs both a parsed model and a non-empty token. A model with a missing
        // or empty token still counts as logged out.
        return loadLoginInfo() != null && (loadLoginInfo()?.token ?: "").isNotEmpty()
    }

    /** 获取 Token；未登录返回空串 */
    fun getToken(): String {
        return loadLoginInfo()?.token ?: ""
    }

    /**
     * Returns null when no model could be parsed.
     */
    fun getUserId() = loadLoginInfo()?.id

    /** 获取用户昵称；未登录返回 null */
    fun getNickname(): String? {
        return loadLoginInfo()?.nickname
    }

    /** 获取头像地址；未登录返回空串 */
    fun getAvatarUrl(): String {
        return loadLoginInfo()?.headImgUrl ?: ""
    }

    /* ---------- 绑定 / 登录 ---------- */
    /** 当前是否已绑定账号（手机号或微信） */
    fun hasBoundAccount(): Boolean = isWechatBound() || hasMobileBound()

    /** 是否已绑定微信 */
    fun isWechatBound(): Boolean = loadLoginInfo()?.is_bind_wechat == 1

    /** 是否已绑定手机号 */
    fun hasMobileBound(): Boolean = !loadLoginInfo()?.mobile.isNullOrEmpty()

    /* ---------- 单一权限存取 ---------- */
    /** 确认权限是否已授予 */
    fun isPermissionGranted(permission: String): Boolean =
        (MMKVUtil.get(permission, false) as? Boolean) ?: false

    /** 授予指定权限标记 */
    fun grantPermission(permission: String) {
        // Stored the same way as setFlag, with true under the permission string itself, and read
        // back by isPermissionGranted.
        MMKVUtil.save(permission, true)
    }

    /* ---------- 发送时间记录 ---------- */
    private const val KEY_SEND_ARR_MSG_TIME = "SendArrMsg"
    fun saveSendArrMsgTime() {
        // Stores wall-clock milliseconds. getLastSendArrMsgTime returns 0 until the first save.
        MMKVUtil.save(KEY_SEND_ARR_MSG_TIME, System.currentTimeMillis())
    }
    fun getLastSendArrMsgTime(): Long =
        MMKVUtil.get(KEY_SEND_ARR_MSG_TIME, 0L)

    /* ---------- 地图记录 ---------- */
    private const val KEY_MAP_RECORDER = "MAP_RECORDER"
    fun saveMapRecorder(recorder: String) {
        MMKVUtil.save(KEY_MAP_RECORDER, recorder)
    }
    /**
     * Returns an empty string when no record has been saved.
     */
    fun getMapRecorder(): String = MMKVUtil.get(KEY_MAP_RECORDER, "")

    /* ---------- 默认零 ---------- */
    fun getZeroString(): String = "0"
}
