package com.torteren.location.ui.tool.viewmodel

import com.cssq.base.base.BaseViewModel
import unnamed.DefaultRepository

/**
 * No state of its own; it only binds DefaultRepository through BaseViewModel.
 */
class CreateQrViewModel : BaseViewModel<DefaultRepository>()
