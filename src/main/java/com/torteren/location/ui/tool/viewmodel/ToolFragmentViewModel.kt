package com.torteren.location.ui.tool.viewmodel

import com.cssq.base.base.BaseViewModel
import unnamed.NetRepository

/**
 * No state of its own; it only binds NetRepository through BaseViewModel.
 */
class ToolFragmentViewModel : BaseViewModel<NetRepository>()
