package common.core.core

import com.jj.power.kyushu.R
import com.sdk.init.SdkHolder
import common.network.api.ApiService
import common.util.core.Preferences
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit

/**
 * The app's HTTP client. Base URL: the "base_url" setting, else R.string.api_base_url. Every
 * request carries the header "token" (the stored login_token) when one is stored.
 * Every accessor returns the same kind of ApiService; type is the server kind (2 = app server).
 */
class ApiClient(private val type: Int) {

    val api: ApiService
        get() = getService()

    fun getService(): ApiService = retrofit().create(ApiService::class.java)
    fun api(): ApiService = getService()
    fun createService(): ApiService = getService()
    fun build(): ApiService = getService()
    fun getApiService(): ApiService = getService()
    fun create(): ApiService = getService()
    fun createApi(): ApiService = getService()
    fun service(): ApiService = getService()

    private fun retrofit(): Retrofit = Retrofit.Builder()
        .baseUrl(baseUrl())
        .client(http)
        .addConverterFactory(GsonConverterFactory.create())
        .build()

    companion object {
        private val http: OkHttpClient by lazy {
            OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(15, TimeUnit.SECONDS)
                .addInterceptor { chain ->
                    val token = Preferences.getString("login_token")
                    val request = if (token.isEmpty()) chain.request()
                    else chain.request().newBuilder().header("token", token).build()
                    chain.proceed(request)
                }
                .build()
        }

        fun baseUrl(): String =
            Preferences.getString("base_url").ifEmpty { SdkHolder.getContext().getString(R.string.api_base_url) }
    }
}
