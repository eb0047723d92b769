/*
 * Tests the feedback form. It covers a valid submission reaching the stub server, the phone-number
 * and empty-text checks, the 200-character cap on the idea field and the copy action in the
 * contact dialog. setUp starts a fresh stub server for each test and stores its address as
 * base_url, and tearDown stops it. The feedback helper picks the rb_gz type, types both fields and
 * presses commit, then returns the activity for checking.
 */
package com.app.main.ui

import android.content.ClipboardManager
import android.content.Context
import android.os.Looper.getMainLooper
import android.view.View
import android.widget.EditText
import com.jj.power.kyushu.R
import common.util.core.Preferences
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stubs.server.StubServer

@RunWith(RobolectricTestRunner::class)
class FeedbackActivityTest {
    private lateinit var server: StubServer

    @Before
    fun setUp() {
        server = StubServer.start()
        Preferences.put("base_url", server.url)
    }

    @After
    fun tearDown() = server.stop()

    private fun feedback(idea: String, phone: String): FeedbackActivity {
        val activity = Robolectric.buildActivity(FeedbackActivity::class.java).setup().get()
        activity.findViewById<View>(R.id.rb_gz).performClick()
        activity.findViewById<EditText>(R.id.et_idea).setText(idea)
        activity.findViewById<EditText>(R.id.et_phone).setText(phone)
        activity.findViewById<View>(R.id.tv_commit).performClick()
        return activity
    }

    @Test
    fun validFeedbackReachesTheServerAndClosesWithItsMessage() {
        val activity = feedback("充电时发热", "13800138000")
        val end = System.currentTimeMillis() + 10_000
        // The submission completes off the main thread. Each round idles the main looper so that
        // callbacks posted back can run, ending once the activity finishes or after 10 seconds.
        while (!activity.isFinishing && System.currentTimeMillis() < end) {
            Thread.sleep(20)
            shadowOf(getMainLooper()).idle()
        }
        assertTrue(activity.isFinishing)
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast())
        // single() also proves that the server recorded exactly one submission.
        val sent = server.app.feedback.single()
        assertEquals("充电时发热", sent["content"])
        assertEquals("13800138000", sent["contactInformation"])
        // Compared as a Double, so the recorded body must hold the number as a Double; choosing
        // rb_gz gives type 3.
        assertEquals(3.0, sent["feedbackType"])
    }

    @Test
    fun tenDigitPhoneIsRefused() {
        // Ten digits, one short of the eleven in the valid case; the check shows a toast and keeps
        // the activity open.
        val activity = feedback("充电时发热", "1380013800")
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast())
        assertFalse(activity.isFinishing)
    }

    @Test
    fun emptyTextIsRefused() {
        // Whitespace only is refused the same way as empty text.
        val activity = feedback("   ", "13800138000")
        assertEquals("反馈内容或者联系人不能为空", ShadowToast.getTextOfLatestToast())
        assertFalse(activity.isFinishing)
    }

    @Test
    fun ideaStopsAt200Characters() {
        val idea = Robolectric.buildActivity(FeedbackActivity::class.java).setup().get().findViewById<EditText>(R.id.et_idea)
        // 205 characters are set, but the field keeps only 200 and shows the limit toast.
        idea.setText("热".repeat(205))
        assertEquals(200, idea.text.length)
        assertEquals("已达到最大输入限制", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun copyPutsTheNumberOnTheClipboard() {
        val activity = Robolectric.buildActivity(FeedbackActivity::class.java).setup().get()
        activity.findViewById<View>(R.id.tv_lxkf).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_copy).performClick()
        val clipboard = activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // The dialog's copy button puts this fixed number on the clipboard as the first clip item.
        assertEquals("123456789", clipboard.primaryClip!!.getItemAt(0).text.toString())
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast())
    }
}
