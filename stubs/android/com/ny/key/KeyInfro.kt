// Stand-in for the account-key SDK (com.ny.key), which is not served: there is no account service
// here, so it reports no account key at once.
package com.ny.key

object KeyInfro {
    fun getAcccount(appSource: String, debug: Boolean, timeoutMillis: Long = 0L, callBack: AccountCallBack) {
        callBack.callshowInfro(null)
    }
}
