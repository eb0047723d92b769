package common.network.api

import com.data.model.AgreementItem
import com.data.model.ConfigRequest
import com.data.model.ConfigResponse
import com.data.model.FeedbackRequest
import com.data.model.LoginData
import com.data.model.Token
import com.network.model.ApiResponse
import com.zalmebex.mhdiaj.statistics.bean.BillListBean
import com.zalmebex.mhdiaj.statistics.bean.BillRecord
import com.zalmebex.mhdiaj.statistics.bean.BillStatistics
import com.zalmebex.mhdiaj.statistics.bean.HomeBillBean
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.HeaderMap
import retrofit2.http.POST
import retrofit2.http.Query

/** The app server's endpoints (answers are {code, message, data}; code 200 = ok). */
interface ApiService {

    /** The agreement pages: items of protocolType + protocolUrl. */
    @GET("api/agreement/list")
    suspend fun getAgreementList(): ApiResponse<List<AgreementItem?>?>

    /** A token for this device (body: appSource, reqimei, token when one is stored). */
    @POST("api/token")
    suspend fun getToken(@Body body: Map<String, @JvmSuppressWildcards Any?>, @Header("deviceId") deviceId: String): ApiResponse<Token>

    @POST("api/sms/send")
    suspend fun sendSms(@HeaderMap headers: Map<String, @JvmSuppressWildcards Any>, @Query("phone") phone: String, @Query("from") from: String): ApiResponse<Any>

    @POST("api/sms/login")
    suspend fun submitLogin(@Query("phone") phone: String, @Query("code") code: String, @HeaderMap headers: Map<String, @JvmSuppressWildcards Any>): ApiResponse<LoginData>

    /** A config value by configKey (the update check uses "version_message_info"). */
    @POST("api/config")
    suspend fun updateConfig(@Body request: ConfigRequest): ApiResponse<ConfigResponse>

    @POST("api/feedback")
    suspend fun sendFeedback(@Body request: FeedbackRequest): ApiResponse<String>

    // Bill endpoints follow.
    @POST("api/bill/create")
    suspend fun createBill(@Body bill: BillRecord): ApiResponse<Any?>

    @POST("api/bill/update")
    suspend fun updateBill(@Body bill: BillRecord): ApiResponse<Any?>

    @POST("api/bill/delete")
    suspend fun deleteBill(@Query("id") id: Long): ApiResponse<Any?>

    @POST("api/bill/deleteDay")
    suspend fun deleteDayBill(@Query("dailyBillId") dailyBillId: Long): ApiResponse<Any?>

    /** Statistics: year, statisticsMode, billType (2 expenditure, 1 income), monthly or startDate/endDate. */
    @POST("api/bill/statistics")
    suspend fun requestOutData(@Body map: Map<String, @JvmSuppressWildcards Any?>): ApiResponse<BillStatistics>

    @POST("api/bill/statistics")
    suspend fun getOutData(@Body map: Map<String, @JvmSuppressWildcards Any?>): ApiResponse<BillStatistics>

    @POST("api/bill/statistics")
    suspend fun requestIntData(@Body map: Map<String, @JvmSuppressWildcards Any?>): ApiResponse<BillStatistics>

    @POST("api/bill/statistics")
    suspend fun getIntValue(@Body map: Map<String, @JvmSuppressWildcards Any?>): ApiResponse<BillStatistics>

    /** Bills in a range: pageNum, pageSize, billType, startDate, endDate, sortField. */
    @POST("api/bill/list")
    suspend fun fetchBills(@Body map: Map<String, @JvmSuppressWildcards Any?>): ApiResponse<List<BillRecord>?>

    @POST("api/bill/list")
    suspend fun fetchBillList(@Body map: Map<String, @JvmSuppressWildcards Any?>): ApiResponse<List<BillRecord>>

    /** The bills of one month ("yyyy-MM") of one account book, by day, newest first. */
    @GET("api/bill/month")
    suspend fun fetchMonthBills(@Query("chooseMonth") month: String, @Query("booksType") booksType: Int): ApiResponse<HomeBillBean>

    @POST("api/bill/upload")
    suspend fun uploadLocalBill(@Body bills: BillListBean): ApiResponse<Any?>
}
