/*
 * Checks the entries on the third main tab. The splash first runs once against the stub server so
 * that the agreement page URLs get stored in preferences. Then tab three's feedback entry must
 * open FeedbackActivity, and each of the four agreement entries must open WebViewActivity with
 * exactly the stored URL.
 */
package com.app.main.tabthree

import android.view.View
import com.app.main.MainActivity
import com.app.main.ui.FeedbackActivity
import com.host.module.web.WebViewActivity
import com.jj.power.kyushu.R
import com.zalmebex.mhdiaj.splash.SplashActivity
import common.util.core.Preferences
import lib.privacy.state.AgreementState
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.server.StubServer

@RunWith(RobolectricTestRunner::class)
class TabThreeFragmentTest {
    @Test
    fun entriesOpenFeedbackAndTheAgreementPagesTheSplashStored() {
        val server = StubServer.start()
        Preferences.put("base_url", server.url)
        AgreementState.setAccepted(true)
        Robolectric.buildActivity(SplashActivity::class.java).setup()
        val end = System.currentTimeMillis() + 10_000
        // Polls for up to 10 seconds for the detailed-list key. The server can then be stopped,
        // because the tab only reads the stored values.
        while (Preferences.getString("detailed_list_agreement").isEmpty() && System.currentTimeMillis() < end) Thread.sleep(20)
        server.stop()

        val host = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        host.findViewById<View>(R.id.ll_three).performClick()
        host.supportFragmentManager.executePendingTransactions()
        val shadow = shadowOf(host)
        host.findViewById<View>(R.id.tv_feedback).performClick()
        assertEquals(FeedbackActivity::class.java.name, shadow.nextStartedActivity.component!!.className)
        for ((id, key) in listOf(R.id.tv_privacy to "privacy_agreement", R.id.tv_user_agreement to "user_agreement",
                R.id.tv_sdk_list to "sdk_list_agreement", R.id.tv_detailed_list to "detailed_list_agreement")) {
            host.findViewById<View>(id).performClick()
            // Each click queues one started intent, and nextStartedActivity takes them off in
            // order.
            val web = shadow.nextStartedActivity
            assertEquals(WebViewActivity::class.java.name, web.component!!.className)
            // The URL must start with this run's stub server address, so it was stored during this
            // run.
            assertTrue(web.getStringExtra("url")!!.startsWith(server.url))
            assertEquals(Preferences.getString(key), web.getStringExtra("url"))
        }
    }
}
