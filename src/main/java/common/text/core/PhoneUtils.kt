package common.text.core

object PhoneUtils {
    private val MOBILE = Regex("^1[3-9]\\d{9}$")

    /** A mainland mobile number: 11 digits starting with 13..19, nothing else around it. */
    fun isPhoneNumber(phone: String): Boolean = MOBILE.matches(phone)
}
