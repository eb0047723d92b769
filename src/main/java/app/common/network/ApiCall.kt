package app.common.network

import com.data.model.ApiResult

/** Runs a request; an exception becomes ApiResult.Error. */
suspend fun <T> apiCall(block: suspend () -> ApiResult<T>): ApiResult<T> =
    try {
        block()
    } catch (e: Exception) {
        ApiResult.Error(e)
    }
