package common.auth.session

import java.math.BigDecimal
import java.math.RoundingMode

/** Login state helpers. The server answers LOGIN_EXPIRED when the token is missing or unknown. */
object AuthUtils {
    const val LOGIN_EXPIRED = 401

    fun isLoginExpired(code: Int, message: String?): Boolean = code == LOGIN_EXPIRED
    fun isTokenExpired(code: Int, message: String?): Boolean = isLoginExpired(code, message)
    fun isLoginInvalid(code: Int, message: String?): Boolean = isLoginExpired(code, message)
    fun handleError(code: Int, message: String?): Boolean = isLoginExpired(code, message)

    /** An amount with two decimals, e.g. 40.25 -> "40.25", 1.0E7 -> "10000000.00". */
    fun format(amount: Double): String = BigDecimal(amount).setScale(2, RoundingMode.HALF_UP).toPlainString()
}
