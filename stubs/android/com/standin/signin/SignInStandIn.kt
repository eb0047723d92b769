// STAND-IN for the sign-in SDK (not part of the app): signs in at once, marking "is_login",
// keeping the stored login_token (a new random one when none is stored), then calls back.
package com.standin.signin

import android.app.Activity
import common.util.core.Preferences
import java.util.UUID

object SignInStandIn {
    fun signIn(activity: Activity, onSignedIn: () -> Unit) {
        if (Preferences.getString("login_token").isEmpty()) {
            Preferences.put("login_token", UUID.randomUUID().toString())
        }
        Preferences.put("is_login", true)
        onSignedIn()
    }
}
