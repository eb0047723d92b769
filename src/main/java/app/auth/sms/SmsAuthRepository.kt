/*
 * Sends phone-verification SMS codes, logs in with such a code, submits feedback and fetches
 * config status over the network. getSms, login, feedback and getUpdateStatus each pass the
 * matching request method to apiCall. Each request method builds a client with ApiClient(2), calls
 * one endpoint, and maps a response code of 200 to Success with the response data. Any other code
 * becomes an Error holding an IOException built from the response message. No state is kept
 * between calls.
 */
package app.auth.sms

import app.common.network.apiCall
import common.core.core.ApiClient
import com.data.model.ApiResult
import com.data.model.ConfigRequest
import com.data.model.ConfigResponse
import com.data.model.FeedbackRequest
import com.data.model.LoginData
import java.io.IOException

class SmsAuthRepository {
    suspend fun requestSms(headers: MutableMap<String, Any>, phone: String, from: String): ApiResult<Any> {
        // A new client is built on every call, so nothing is cached on the repository.
        val response = ApiClient(2).create().sendSms(headers, phone, from)
        // Only exactly 200 succeeds: 201 and 404 both give Error.
        return when (response.code) {
            200 -> ApiResult.Success(response.data)
            else -> ApiResult.Error(IOException(response.message.toString()))
        }
    }

    suspend fun login(headers: MutableMap<String, Any>, phone: String, code: String): ApiResult<LoginData> = apiCall { requestLogin(headers, phone, code) }

    suspend fun requestLogin(
        headers: MutableMap<String, Any>,
        phone: String,
        code: String
    ): ApiResult<LoginData> {
        // submitLogin takes headers last, unlike sendSms, which takes them first.
        val response = ApiClient(2).create().submitLogin(phone, code, headers)

        return when (response.code) {
            200 -> ApiResult.Success(response.data)
            else -> ApiResult.Error(IOException(response.message.toString()))
        }
    }

    suspend fun getSms(headers: MutableMap<String, Any>, phone: String, from: String): ApiResult<Any> = apiCall { requestSms(headers, phone, from) }

    suspend fun feedback(feedbackRequest: FeedbackRequest): ApiResult<String> = apiCall { requestFeedback(feedbackRequest) }

    suspend fun getUpdateStatus(configRequest: ConfigRequest): ApiResult<ConfigResponse> = apiCall { updateStatus(configRequest) }

    suspend fun updateStatus(configRequest: ConfigRequest): ApiResult<ConfigResponse> {
        val response=ApiClient(2).create().updateConfig(configRequest)

        return when (response.code) {
            200 -> ApiResult.Success(response.data)
            else -> ApiResult.Error(IOException("Failed to a${response.message}"))
        }
    }


    suspend fun requestFeedback(feedbackRequest: FeedbackRequest): ApiResult<String> {
        val response=ApiClient(2).create().sendFeedback(feedbackRequest)

        return when (response.code) {
            200 -> ApiResult.Success(response.data)
            else -> ApiResult.Error(IOException("Failed to get feedback${response.message}"))
        }

    }
}
