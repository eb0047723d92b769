package common.ads.core

import android.app.Activity
import android.view.ViewGroup
import com.standin.ads.AdStandIn
import com.standin.signin.SignInStandIn
import common.auth.session.AuthUtils
import common.util.core.Preferences

/**
 * Ads through the ad SDK (banners into a container; "show an ad, then run the callback"), and the
 * app's login state: logged in = Preferences "is_login".
 */
object BannerAds {
    fun loadBanner(activity: Activity, container: ViewGroup) = AdStandIn.loadBanner(activity, container)
    fun showBanner(activity: Activity, container: ViewGroup) = loadBanner(activity, container)
    fun load(activity: Activity, container: ViewGroup) = loadBanner(activity, container)

    fun show(activity: Activity, onDone: () -> Unit) = AdStandIn.showInterstitial(activity, onDone)
    fun runAfterAd(activity: Activity, onDone: () -> Unit) = show(activity, onDone)
    fun showAdThen(activity: Activity, onDone: () -> Unit) = show(activity, onDone)
    fun showAdThenSave(activity: Activity, onDone: () -> Unit) = show(activity, onDone)
    fun showAdThenSelect(activity: Activity, onDone: () -> Unit) = show(activity, onDone)

    fun isLoggedIn(): Boolean = Preferences.getBoolean("is_login")
    fun isLoginExpired(code: Int, message: String?): Boolean = AuthUtils.isLoginExpired(code, message)
    fun formatAmount(amount: Double): String = AuthUtils.format(amount)

    /** Signs in through the sign-in SDK, which stores is_login and login_token, then calls onLoggedIn. */
    fun login(activity: Activity, onLoggedIn: () -> Unit) = SignInStandIn.signIn(activity, onLoggedIn)
}
