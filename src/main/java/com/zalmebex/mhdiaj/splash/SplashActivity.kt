/*
 * Runs the launch screen. It loads agreement page addresses into Preferences and, on first launch,
 * holds SDK start-up behind a privacy consent dialog. It then plays an animation while token and
 * account requests run in the background. After consent, playSplashAnimation starts those
 * requests, reads the requested index from the launching intent and schedules navigateRunnable on
 * handler for three seconds later. navigateRunnable opens MainActivity with that index and
 * finishes this screen. Network results are only written to Preferences, so navigation never waits
 * for them.
 */
package com.zalmebex.mhdiaj.splash

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.View
import com.app.main.MainActivity
import com.zalmebex.mhdiaj.ryhhfhj.BaseActivity
import com.jj.power.kyushu.R
import com.ny.key.AccountCallBack
import com.ny.key.KeyInfro
import com.sdk.init.SdkHolder
import kotlinx.android.synthetic.main.activity_splash.iv_ani
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import common.util.helper.ChannelUtils as ChannelUtil
import common.utils.tools.DeviceUtils as DeviceUtil
import lib.common.util.Logger
import common.util.core.Preferences
import common.core.core.ApiClient as ApiServiceFactory
import lib.privacy.state.AgreementState
import lib.ui.widget.dialog.PrivacyDialog

class SplashActivity : BaseActivity() {

    /**
     * Created with the looper of the thread that builds the activity, so navigateRunnable runs on
     * that thread.
     */
    private val handler = Handler()
    /**
     * Set from the "index" extra just before the delayed post, and read only when navigateRunnable
     * runs.
     */
    private var pendingIndex = 0
    private val navigateRunnable = Runnable {
        Logger.d("splash", "goMain")
        openMain(pendingIndex)
    }

    override fun getLayoutId(): Int = R.layout.activity_splash

    override fun initView() {
    }

    override fun initData(savedInstanceState: Bundle?) {
        // Runs before the consent check, so the agreement addresses are requested even while the
        // dialog is still open.
        checkAgreements()
        // Until consent is given, SDK start and the animation wait for onAgree; rejecting closes
        // the app's splash with no navigation. Later launches start the SDK at once.
        if (!AgreementState.isAccepted()) {
            PrivacyDialog.show(this, object : PrivacyDialog.Listener {
                override fun onAgree() {
                    AgreementState.setAccepted(true)
                    initSdk()
                    playSplashAnimation()
                }

                override fun onReject() {
                    finish()
                }
            })
            // This early return keeps the SDK and the animation from starting here as well; on
            // first launch they start from onAgree instead.
            return
        }

        initSdk()
        playSplashAnimation()
    }

    fun playSplashAnimation() {
        iv_ani.visibility = View.VISIBLE
        iv_ani.playAnimation()
        fetchLoginToken()
        fetchAccount()
        // A missing extra gives 0, so a launch without "index" opens MainActivity with index 0.
        pendingIndex = intent.getIntExtra("index", 0)
        // Navigation happens 3000 ms after the animation starts, whether or not the token and
        // account requests have finished.
        handler.postDelayed(navigateRunnable, 3000)
    }

    private fun checkAgreements() {
        // The baidu channel uses fixed agreement pages instead of the server list
        if (ChannelUtil.getChannel(this) == "baidu") {
            Preferences.put(
                "privacy_agreement",
                "https://h5.agreements.example/protocol-config/jzdczs/3404a5d674494fac8b9834cdbf07babd.html"
            )
            Preferences.put(
                "user_agreement",
                "https://h5.agreements.example/protocol-config/jzdczs/80e9d200e18f459bbe089b0d9549df15.html"
            )
            Preferences.put(
                "sdk_list_agreement",
                "https://h5.agreements.example/protocol-config/jzdczs/422d7ea39afe448898c771c2d5652ef5.html"
            )
            Preferences.put(
                "detailed_list_agreement",
                "https://h5.agreements.example/protocol-config/jzdczs/30e43258fc7541edb9b37721a28d9364.html"
            )
        } else {

            // This is a fire-and-forget job on the IO dispatcher, not tied to the activity
            // lifecycle, so it can finish after the splash closes. Any exception is swallowed, and
            // the keys keep their earlier values.
            CoroutineScope(Dispatchers.IO).launch {
                try {

                    val apiService = ApiServiceFactory(2).createApi()
                    val response = apiService.getAgreementList()
                    if (response.code == 200 && response.data != null) {
                        // Protocol types map to keys: 1 to privacy, 2 to user, 7 to SDK list and 8
                        // to detailed list. Other types are ignored, and if a type repeats, the
                        // last item wins.
                        response.data?.forEach { item ->
                            if (item?.protocolType == 1) {
                                Preferences.put(
                                    "privacy_agreement",
                                    item.protocolUrl
                                )
                            }
                            if (item?.protocolType == 2) {
                                Preferences.put(
                                    "user_agreement",
                                    item.protocolUrl
                                )
                            }
                            if (item?.protocolType == 7) {
                                Preferences.put(
                                    "sdk_list_agreement",
                                    item.protocolUrl
                                )
                            }
                            if (item?.protocolType == 8) {
                                Preferences.put(
                                    "detailed_list_agreement",
                                    item.protocolUrl
                                )
                            }
                        }
                    }
                } catch (e: Exception) {
                    // 网络请求异常，可忽略或记录日志
                }
            }
        }

    }

    private fun fetchAccount() {
        // The third argument is left at its default value
        KeyInfro.getAcccount("jzdczs", false, callBack = object : AccountCallBack() {
            override fun callshowInfro(appKey: String?) {

                // Stores whatever key the callback passes, which may be null.
                Preferences.put("callshow_appkey", appKey)

            }
        })
    }
    private fun openMain(index: Int) {
        val intent = Intent(this, MainActivity::class.java)
        intent.putExtra("tag", "splash")
        intent.putExtra("index", index)
        intent.putExtra("fromTag", 1)
        // CLEAR_TOP removes activities above an existing MainActivity in the task instead of
        // stacking another one.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        startActivity(intent)
        // Finishing here means Back from MainActivity does not return to the splash.
        finish()
    }

    private fun fetchLoginToken() {
        val body = mutableMapOf<String, Any>()
        body["appSource"] = "jzdczs"

        val deviceId = DeviceUtil.getUniqueDeviceId()
        body["reqimei"] = deviceId


        // The stored token is sent only when it is non-empty, so a first launch requests a token
        // with the app source and device id alone.
        if (!Preferences.getString("login_token").isNullOrEmpty()) {
            body["token"] = Preferences.getString("login_token")
        }
        CoroutineScope(Dispatchers.IO).launch {
            try {
                val apiService = ApiServiceFactory(2).createApi()
                val deviceId = DeviceUtil.getUniqueDeviceId()
                val response = apiService.getToken(body, deviceId)
                if (response.code == 200 && response.data != null) {

                    // The stored token is replaced only when the response has code 200 and
                    // non-null data.
                    Preferences.put("login_token", response.data?.token)
                }
            } catch (e: Exception) {
                // 网络请求异常，可忽略或记录日志
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Passing null removes every pending callback and message, including navigateRunnable, so
        // closing within three seconds opens no MainActivity.
        handler.removeCallbacksAndMessages(null)
    }

    private fun initSdk() {
        // Reached only after consent, from either path of initData.
        SdkHolder.getInstance().startSdk()
    }
}
