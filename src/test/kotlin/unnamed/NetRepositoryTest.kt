/*
 * Runs NetRepository calls against the test server over HTTP, with UserSession deciding which
 * account each request goes out as. Tests switch sessions between calls to act as each user in
 * turn. data() unwraps a successful Result and fails the test on any other.
 */
package unnamed

import com.cssq.base.net.Result
import com.torteren.location.repository.bean.LoginInfoModel
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import com.torteren.location.TestServer

/** Drives NetRepository against the stub server over HTTP. */
@RunWith(RobolectricTestRunner::class)
class NetRepositoryTest {
    private val server = TestServer.server
    private val repository = NetRepository()

    /**
     * An Error result fails the cast here with ClassCastException, stopping the test at the
     * failing call.
     */
    private fun <T> Result<T>.data() = (this as Result.Success).data

    /** Registers a tourist, binds [mobile] with the SMS code and keeps that session. */
    private suspend fun login(mobile: String): LoginInfoModel {
        // The tourist session is saved first so the code request and the mobile bind go out under
        // it; the code is whatever the server last sent to that number.
        UserSession.saveLoginInfo(repository.doRegisterTourist().data())
        repository.sendVerifyCode(hashMapOf("mobile" to mobile)).data()
        val info = repository.doRegisterByMobile(hashMapOf("mobile" to mobile, "verifyCode" to server.lastSmsCode(mobile))).data()
        UserSession.saveLoginInfo(info)
        return info
    }

    @Test
    fun touristRegisters() = runBlocking {
        val info = repository.doRegisterTourist().data()
        assertTrue(info.token!!.isNotEmpty())
        assertEquals("", info.mobile)
        assertEquals(0, info.is_bind_wechat)
    }

    @Test
    fun friendsSeeEachOthersPosition() = runBlocking {
        val a = login("13800000001")
        val b = login("13800000002")
        UserSession.saveLoginInfo(a)
        // a asks b to be a friend; b then finds the request among notifications of type 2 and
        // accepts it.
        repository.addFriend(hashMapOf("phone" to "13800000002")).data()

        UserSession.saveLoginInfo(b)
        val request = repository.getNotifyList(hashMapOf("page" to 0, "pageSize" to 10, "type" to 2)).data().data!!.single()
        assertEquals(a.id!!.toInt(), request.from_id)
        repository.agreeFriend(hashMapOf("id" to request.id!!, "isAgree" to 1)).data()

        UserSession.saveLoginInfo(a)
        repository.reportPosInfo(hashMapOf("lat" to 28.27, "lng" to 113.05, "address" to "示例路1号")).data()

        UserSession.saveLoginInfo(b)
        // b's friend row carries a's last reported position, and a track query over a window wide
        // enough for any test date returns that single point.
        val friend = repository.getPosFriendList(hashMapOf("page" to 0, "pageSize" to 10)).data().data!!.single()
        assertEquals(a.id!!.toInt(), friend.friend_id)
        assertEquals("示例路1号", friend.content!!.address)
        assertEquals(28.27, friend.content!!.lat, 0.0)
        val track = repository.getUserPosList(
            hashMapOf("friendId" to friend.friend_id!!, "startTime" to "2000-01-01 00:00", "endTime" to "2100-01-01 00:00")
        ).data()
        assertEquals(113.05, track.single().content!!.lng, 0.0)
    }

    @Test
    fun failuresCarryTheServerMessage() = runBlocking {
        UserSession.saveLoginInfo(CommonManager.GSON.fromJson("""{"token":"bad"}""", LoginInfoModel::class.java))
        // A token the server does not know yields code 401 with its message; asking for a
        // non-friend's track yields code 1.
        assertEquals(Result.Error(401, "登录已失效，请重新登录"), repository.doCenterCenterInfo(hashMapOf()))

        login("13800000003")
        val noFriend = repository.getUserPosList(hashMapOf("friendId" to 999, "startTime" to "2000-01-01 00:00", "endTime" to "2100-01-01 00:00"))
        assertEquals(Result.Error(1, "好友不存在"), noFriend)
    }
}
