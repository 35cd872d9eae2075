package unnamed

import com.cssq.base.config.AppInfo

/** The screens name the one repository, NetRepository, in several ways. */
typealias AppRepository = NetRepository
typealias BaseRepository = NetRepository
typealias DefaultRepository = NetRepository

/** The splash screen's tourist login: registers a fresh tourist account. */
suspend fun NetRepository.getContactList() = doRegisterTourist()

/** The install channel sent with the login requests. */
object ChannelManager {
    fun getRealChannel() = AppInfo.realChannel1.value
}
