package com.torteren.location.ui.mine.viewmodel

import com.cssq.base.base.BaseViewModel
import unnamed.AppRepository

/**
 * Declares no members and binds the base view model to AppRepository.
 */
class ABoutViewModel : BaseViewModel<AppRepository>() {
}
