package com.logic.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.auth.sms.SmsAuthRepository
import com.data.model.ApiResult
import com.data.model.FeedbackRequest
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

/** Sends a feedback through SmsAuthRepository and posts one message per attempt to [result]. */
class FeedbackViewModel(private val repository: SmsAuthRepository) : ViewModel() {
    val result = MutableLiveData<String>()
    private val scope = MainScope()

    fun submit(request: FeedbackRequest) {
        scope.launch {
            when (val answer = repository.feedback(request)) {
                is ApiResult.Success -> result.value = answer.data
                is ApiResult.Error -> result.value = answer.exception.message
            }
        }
    }

    override fun onCleared() {
        scope.cancel()
    }
}
