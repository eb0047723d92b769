// Stand-in for the account-key SDK's callback (com.ny.key): receives the account key, null when none.
package com.ny.key

abstract class AccountCallBack {
    open fun callshowInfro(appKey: String?) {}
}
