/*
 * Sends feedback text and contact together with the feedback types chosen through the three flags.
 * Set the flags before calling doCommitContent, because the type list is built from them before
 * the coroutine starts. A successful submit is reported through commitResult.
 */
package com.torteren.location.ui.mine.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.cssq.base.base.BaseViewModel
import kotlinx.coroutines.launch
import unnamed.NetRepository
import unnamed.handleError
import unnamed.onSuccess

class FeedbackViewModel : BaseViewModel<NetRepository>() {

    var optimizeSelected = false
    var feedbackSelected = false
    var serviceSelected = false

    private val mutableCommitResult = MutableLiveData<Boolean>()
    val commitResult: LiveData<Boolean> = mutableCommitResult

    fun doCommitContent(content: String, contact: String) {
        // This runs outside launch, so the list uses the flag values at the moment of the call.
        val suggest = buildSelectedTypes()
        viewModelScope.launch {
            val param = HashMap<String, Any>()
            param["content"] = content
            param["contact"] = contact
            // When no type is selected, the suggest key is left out of the request.
            if (suggest.isNotEmpty()) {
                param["suggest"] = suggest
            }
            // Only success posts a value, always true; failures go to handleError and commitResult
            // stays unchanged.
            repository.doFeedback(param)
                .onSuccess { mutableCommitResult.value = true }
                .handleError()
        }
    }

    // Joins the labels of the selected feedback types with commas
    fun buildSelectedTypes(): String {
        var selectStr = ""
        if (serviceSelected) {
            selectStr += ",服务流程"
        }
        if (feedbackSelected) {
            selectStr += ",问题反馈"
        }
        if (optimizeSelected) {
            selectStr += ",优化建议"
        }
        // Each label is added with a leading comma, so the first character is dropped. With
        // service and optimize selected, this yields two labels joined by one comma, always in
        // service, feedback, optimize order.
        if (selectStr.isNotEmpty()) {
            selectStr = selectStr.substring(1)
        }
        return selectStr
    }
}
