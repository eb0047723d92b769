/*
 * Tests the home tab fragment, hosted in a plain AppCompatActivity. setUp initialises the SDK
 * holder and points base_url at a fresh stub server. open attaches a new HomeFragment with
 * commitNow and idles the main looper so that its views are bound. Battery broadcasts drive the
 * percent, temperature, band image and time tip. The stub server's version drives the update
 * dialog, which is checked once the presenter's config LiveData holds a value. The last test
 * covers the ICP link opening the web screen.
 */
package com.zalmebex.mhdiaj.ggggfas

import android.graphics.Paint
import android.os.Looper
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.host.module.web.WebViewActivity
import com.jj.power.kyushu.R
import common.update.dialog.UpdateDialog
import common.util.core.Preferences
import common.util.helper.AppVersion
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
import stubs.server.StubServer

@RunWith(RobolectricTestRunner::class)
class HomeFragmentTest {
    private lateinit var server: StubServer
    /**
     * Set by each call to open; tests read started activities from it.
     */
    private lateinit var activity: AppCompatActivity

    @Before
    fun setUp() {
        Battery.init()
        server = StubServer.start()
        Preferences.put("base_url", server.url)
    }

    @After
    fun tearDown() = server.stop()

    private fun open(): HomeFragment {
        activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val fragment = HomeFragment()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        shadowOf(Looper.getMainLooper()).idle()
        return fragment
    }

    private fun text(fragment: HomeFragment, id: Int) = fragment.requireView().findViewById<TextView>(id).text.toString()

    /**
     * The resource the ll_home_top background was created from, which identifies the band image
     * shown.
     */
    private fun band(fragment: HomeFragment) =
        shadowOf(fragment.requireView().findViewById<ImageView>(R.id.ll_home_top).background).createdFromResId

    /**
     * The config request runs off the main thread. This polls the LiveData for up to 10 seconds
     * and idles the main looper each round so that posted values get delivered.
     */
    private fun waitForConfig(fragment: HomeFragment) {
        val deadline = System.currentTimeMillis() + 10_000
        while (fragment.presenter.configLiveData().value == null && System.currentTimeMillis() < deadline) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    @Test
    fun batteryBroadcastsShowPercentBandTipAndPluggingOpensChargingScreen() {
        // Sent before open, so the fragment reads the sticky value when it starts; the later send
        // reaches the fragment while it is open.
        Battery.send(73, plugged = false)
        val fragment = open()
        assertEquals("73%", text(fragment, R.id.tv_percent))
        assertEquals("31.2°C", text(fragment, R.id.tv_temp))
        assertEquals(R.mipmap.home_band_5, band(fragment))
        // At 73% discharging, ten minutes per percent gives 730 minutes, or 12 hours 10 minutes.
        // After plugging in at 15%, the 85 missing percent give 14 hours 10 minutes.
        assertEquals("12小时10分钟", text(fragment, R.id.tv_power_tip))
        // Discharging starts nothing; only the plugged broadcast opens ChargingDetailActivity.
        assertNull(shadowOf(activity).nextStartedActivity)

        Battery.send(15, plugged = true)
        assertEquals("15%", text(fragment, R.id.tv_percent))
        assertEquals(R.mipmap.home_band_2, band(fragment))
        assertEquals("14小时10分钟", text(fragment, R.id.tv_power_tip))
        assertEquals(ChargingDetailActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun newerVersionShowsUpdateDialogEqualDoesNot() {
        // A version far above the app's own must bring up the update dialog.
        server.app.setVersion("99.0.0", "修复问题", "https://example.com/app.apk", false)
        val fragment = open()
        waitForConfig(fragment)
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog is UpdateDialog && dialog.isShowing)
        assertEquals("发现新版本 V99.0.0", dialog.findViewById<TextView>(R.id.tv_version).text.toString())

        // Clears the recorded dialogs so the check below cannot see the dialog from the first
        // round.
        ShadowDialog.reset()
        // Serves the app's own version name, so no update dialog may appear.
        server.app.setVersion(AppVersion.getVersionName(), "同版本", "https://example.com/app.apk", false)
        waitForConfig(open())
        assertFalse(ShadowDialog.getLatestDialog() is UpdateDialog)
    }

    @Test
    fun icpLinkOpensWebScreen() {
        val fragment = open()
        val link = fragment.requireView().findViewById<TextView>(R.id.tv_wifi_bah)
        // Masks the paint flags down to these two, so other flags do not affect the check.
        assertEquals(Paint.UNDERLINE_TEXT_FLAG or Paint.ANTI_ALIAS_FLAG, link.paintFlags and (Paint.UNDERLINE_TEXT_FLAG or Paint.ANTI_ALIAS_FLAG))
        link.performClick()
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(WebViewActivity::class.java.name, intent.component!!.className)
        // The started intent is replayed into a real activity to check its title and the URL the
        // WebView loaded.
        val web = Robolectric.buildActivity(WebViewActivity::class.java, intent).setup().get()
        assertEquals("ICP/IP地址/域名信息备案管理系统", web.findViewById<TextView>(R.id.tv_title).text.toString())
        assertEquals("https://beian.miit.gov.cn/#/Integrated/recordQuery",
            shadowOf(web.findViewById<android.webkit.WebView>(R.id.web_view)).lastLoadedUrl)
    }
}
