package com.torteren.location.ui.mine.viewmodel

import com.cssq.base.base.BaseViewModel
import unnamed.NetRepository

/**
 * Declares no members and binds the base view model to NetRepository.
 */
class ABoutViewModel : BaseViewModel<NetRepository>() {
}
