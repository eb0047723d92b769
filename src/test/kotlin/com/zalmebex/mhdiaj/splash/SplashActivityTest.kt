/*
 * Robolectric tests of the splash screen's consent flow against a StubServer whose address is
 * stored as "base_url". On first launch a dialog offers a privacy link, agree and reject. Agreeing
 * is expected to record the agreement, start SdkHolder, store a login token from the server, and
 * open MainActivity tagged "splash" about three seconds later. Rejecting finishes the splash with
 * nothing started, and a launch with the agreement already recorded skips the dialog. Server
 * replies arrive on other threads, so awaitMain polls while idling the main looper.
 */
package com.zalmebex.mhdiaj.splash

import android.os.Looper.getMainLooper
import android.view.View
import com.app.main.MainActivity
import com.host.module.web.WebViewActivity
import com.jj.power.kyushu.R
import com.sdk.init.SdkHolder
import common.util.core.Preferences
import lib.privacy.state.AgreementState
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration
import stubs.server.StubServer

@RunWith(RobolectricTestRunner::class)
class SplashActivityTest {
    private lateinit var server: StubServer
    /**
     * Reflection reaches SdkHolder's private started field so that tests can read it and clear it.
     */
    private val sdkStarted = SdkHolder::class.java.getDeclaredField("started").apply { isAccessible = true }

    @Before
    fun setUp() {
        // Each test gets a fresh server, which tearDown stops.
        server = StubServer.start()
        Preferences.put("base_url", server.url)
        // SdkHolder is one per process and Robolectric keeps it between tests: start each test unstarted.
        sdkStarted.setBoolean(SdkHolder.getInstance(), false)
    }

    @After
    fun tearDown() = server.stop()

    @Test
    fun agreeStoresAgreementsAndTokenThenOpensMainAfterThreeSeconds() {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        val dialog = ShadowDialog.getLatestDialog()
        // The agreement text is stored off the main thread, so the test waits for it before using
        // the dialog.
        awaitMain { Preferences.getString("detailed_list_agreement").isNotEmpty() }
        dialog.findViewById<View>(R.id.tv_privacy_link).performClick()
        val page = shadowOf(splash).nextStartedActivity
        assertEquals(WebViewActivity::class.java.name, page.component!!.className)
        // The privacy page URL is built from base_url, so it points at this test's server.
        assertEquals("${server.url}agreement/privacy.html", page.getStringExtra("url"))

        dialog.findViewById<View>(R.id.tv_agree).performClick()
        assertTrue(AgreementState.isAccepted())
        assertTrue(sdkStarted.getBoolean(SdkHolder.getInstance()))
        awaitMain { Preferences.getString("login_token").isNotEmpty() }
        // single() also checks that the server issued exactly one token.
        assertEquals(server.app.tokens.values.single(), Preferences.getString("login_token"))

        // The main screen opens between 2900 and 3000 ms of looper time after the token arrives.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(2900))
        assertNull(shadowOf(splash).nextStartedActivity)
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100))
        val next = shadowOf(splash).nextStartedActivity
        assertEquals(MainActivity::class.java.name, next.component!!.className)
        assertEquals("splash", next.getStringExtra("tag"))
        assertTrue(splash.isFinishing)
        assertNull(ShadowToast.getLatestToast())
    }

    @Test
    fun rejectClosesTheApp() {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_reject).performClick()
        assertTrue(splash.isFinishing)
        assertFalse(AgreementState.isAccepted())
        assertFalse(sdkStarted.getBoolean(SdkHolder.getInstance()))
        // A rejected splash still starts nothing after three seconds.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3))
        assertNull(shadowOf(splash).nextStartedActivity)
    }

    @Test
    fun secondLaunchSkipsTheDialogAndStartsTheSdk() {
        // Recording the agreement beforehand stands in for a later launch.
        AgreementState.setAccepted(true)
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        assertNull(ShadowDialog.getLatestDialog())
        assertTrue(sdkStarted.getBoolean(SdkHolder.getInstance()))
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3))
        assertEquals(MainActivity::class.java.name, shadowOf(splash).nextStartedActivity.component!!.className)
        assertNull(ShadowToast.getLatestToast())
    }

    /**
     * Checks the condition first, then sleeps 20 ms and idles the main looper so that posted
     * callbacks run. After ten seconds of wall time it stops, and the final assertion fails.
     */
    private fun awaitMain(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition() && System.currentTimeMillis() < end) {
            Thread.sleep(20)
            shadowOf(getMainLooper()).idle()
        }
        assertTrue(condition())
    }
}
