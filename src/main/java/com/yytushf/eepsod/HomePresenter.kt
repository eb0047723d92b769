package com.yytushf.eepsod

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.auth.sms.SmsAuthRepository
import com.data.model.ApiResult
import com.data.model.ConfigRequest
import com.data.model.ConfigResponse
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

/**
 * The home tab's presenter: fetches the remote config (the update check) and posts the answer.
 * A failed request posts nothing.
 */
class HomePresenter : ViewModel() {
    private val repository = SmsAuthRepository()
    private val scope = MainScope()
    private val config = MutableLiveData<ConfigResponse>()

    fun configLiveData(): LiveData<ConfigResponse> = config

    fun requestConfig(request: ConfigRequest) {
        scope.launch {
            val result = repository.getUpdateStatus(request)
            if (result is ApiResult.Success) {
                config.value = result.data
            }
        }
    }

    override fun onCleared() {
        scope.cancel()
    }
}
