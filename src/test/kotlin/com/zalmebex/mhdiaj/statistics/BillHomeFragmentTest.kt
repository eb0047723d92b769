/*
 * Robolectric tests of the bill home fragment against a StubServer seeded with four bills for
 * token t1. Three are in the current month and one is on the 10th two months back. The fragment
 * loads totals, chart points and rows grouped by day, either for one month or for a picked date
 * range. It reloads after deletes and on resume, and it falls back to a logged-out view when the
 * token is refused. Loads complete on server threads, so waitFor idles the main looper until the
 * expected text shows.
 */
package com.zalmebex.mhdiaj.statistics

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import app.ui.dialog.DateRangeDialog
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.highlight.Highlight
import com.jj.power.kyushu.R
import com.sdk.init.SdkHolder
import com.shawnlin.numberpicker.NumberPicker
import com.zalmebex.mhdiaj.statistics.bean.BillRecord
import common.util.core.Preferences
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stubs.server.StubServer
import java.math.BigDecimal
import java.time.LocalDate

@RunWith(RobolectricTestRunner::class)
class BillHomeFragmentTest {
    private lateinit var server: StubServer
    private lateinit var host: ActivityController<FragmentActivity>
    private lateinit var activity: FragmentActivity
    private lateinit var fragment: BillHomeFragment
    private val today = LocalDate.now()
    /**
     * The 10th, two months back, lies outside the current month but inside a range that starts on
     * the 1st of that month.
     */
    private val earlier = today.minusMonths(2).withDayOfMonth(10)

    @Before
    fun setUp() {
        SdkHolder.getInstance().init(RuntimeEnvironment.getApplication())
        server = StubServer.start()
        Preferences.put("base_url", server.url)
        Preferences.put("login_token", "t1")
        Preferences.put("is_login", true)
        // Current month: expenses of 30 and 20.5 give 50.50 out, 100 comes in, and the balance is
        // 49.50.
        bill("餐饮", "30", today.withDayOfMonth(1), 2)
        bill("工资", "100", today.withDayOfMonth(1), 1)
        bill("交通", "20.5", today.withDayOfMonth(2), 2)
        bill("书", "7", earlier, 2)
    }

    @After
    fun tearDown() {
        // host is set only in open(), so a test that ends before opening the fragment skips
        // destroy.
        if (::host.isInitialized) host.destroy()
        server.stop()
    }

    /**
     * Writes the bill straight into the server under t1, so the fragment's first load finds it.
     */
    private fun bill(name: String, amount: String, date: LocalDate, type: Int) {
        server.bills.create("t1", BillRecord().apply {
            billName = name; billAmount = BigDecimal(amount); billDate = date.toString(); billType = type; booksType = 1
        })
    }

    private fun open() {
        host = Robolectric.buildActivity(FragmentActivity::class.java).setup()
        activity = host.get()
        fragment = BillHomeFragment()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
    }

    private fun text(id: Int) = fragment.requireView().findViewById<TextView>(id).text.toString()

    private fun click(id: Int) {
        fragment.requireView().findViewById<View>(id).performClick()
        // Runs whatever the click posted to the main looper before the test goes on.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Clicks the view [id] of the bill list's row at [position]. */
    private fun clickRow(position: Int, id: Int) = fragment.requireView().findViewById<RecyclerView>(R.id.rv_month_bill)
        .findViewHolderForAdapterPosition(position)!!.itemView.findViewById<View>(id).performClick()

    /**
     * Up to 300 rounds of idle, check and a 10 ms sleep; then it fails.
     */
    private fun waitFor(what: () -> Boolean) {
        repeat(300) {
            shadowOf(Looper.getMainLooper()).idle()
            if (what()) return
            Thread.sleep(10)
        }
        throw AssertionError("timed out")
    }

    private fun totals() = listOf(text(R.id.tv_amount_out), text(R.id.tv_amount_in), text(R.id.tv_balance))

    private fun points(): List<Float> {
        // Y values of the chart's first data set, in entry order.
        val set = fragment.requireView().findViewById<LineChart>(R.id.line_chart).data.getDataSetByIndex(0)
        return (0 until set.entryCount).map { set.getEntryForIndex(it).y }
    }

    private fun pickRange(dialog: DateRangeDialog, field: Int, date: LocalDate) {
        dialog.findViewById<TextView>(field).performClick()
        dialog.findViewById<NumberPicker>(R.id.year).value = date.year
        dialog.findViewById<NumberPicker>(R.id.month).value = date.monthValue
        dialog.findViewById<NumberPicker>(R.id.day).value = date.dayOfMonth
        // Called by hand so that the dialog takes up the values just set on the pickers.
        dialog.onPickerValueChanged()
    }

    @Test
    fun monthThenRangeTotalsChartsAndPopup() {
        open()
        waitFor { text(R.id.tv_balance) == "49.50" }
        assertEquals(listOf("50.50", "100.00", "49.50"), totals())
        assertEquals("${today.year}年${today.monthValue}月", text(R.id.tv_time))
        // Expense points by day: 30 on day 1 and 20.5 on day 2.
        assertEquals(listOf(30f, 20.5f), points().take(2))

        // The top bill of the point's day shows above it.
        fragment.requireView().findViewById<LineChart>(R.id.line_chart).highlightValue(Highlight(0f, 30f, 0), true)
        waitFor { fragment.getPopupWindow()?.isShowing == true }
        // The popup names the highlighted point's date, day 1 of this month.
        assertEquals(today.withDayOfMonth(1).toString(), (fragment.getPopupWindow()!!.contentView.findViewById<TextView>(R.id.tv_hint_count)).text)

        // Range: more than 12 months is refused, then the last three months are shown by month.
        click(R.id.tv_range)
        click(R.id.tv_time)
        val dialog = ShadowDialog.getLatestDialog() as DateRangeDialog
        // A 14-month span is refused with a toast and the dialog stays open.
        pickRange(dialog, R.id.tv_start_time, today.minusMonths(14))
        pickRange(dialog, R.id.tv_end_time, today)
        dialog.findViewById<View>(R.id.tv_confirm).performClick()
        assertEquals("请选择间隔小于12个月时间", ShadowToast.getTextOfLatestToast())
        assertTrue(dialog.isShowing)
        // From the 1st two months back to today covers all four bills: 57.50 out, 100.00 in, 42.50
        // balance.
        val start = today.minusMonths(2).withDayOfMonth(1)
        pickRange(dialog, R.id.tv_start_time, start)
        dialog.findViewById<View>(R.id.tv_confirm).performClick()
        // The range button's own refresh may still be under way: wait for the picked range's rows.
        waitFor { text(R.id.tv_balance) == "42.50" && fragment.requireView().findViewById<RecyclerView>(R.id.rv_month_bill).adapter!!.itemCount == 7 }
        assertEquals(listOf("57.50", "100.00", "42.50"), totals())
        // The range label joins the two dates in LocalDate.toString form.
        assertEquals("$start-$today", text(R.id.tv_time))
        // In range mode there is one point per month, oldest first: 7, then 0, then 50.5.
        assertEquals(listOf(7f, 0f, 50.5f), points())
    }

    @Test
    fun pickedMonthAndDeletesReload() {
        open()
        waitFor { text(R.id.tv_balance) == "49.50" }
        // Rows: day 2, 交通, day 1, 工资, 餐饮. Delete 交通, then the whole of day 1.
        clickRow(1, R.id.delete_view)
        // Confirming deletes 交通 20.5, which leaves 30.00 out and a 70.00 balance.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_sure).performClick()
        waitFor { text(R.id.tv_balance) == "70.00" }
        assertEquals("30.00", text(R.id.tv_amount_out))
        // Row 0 is now the day-1 header. Deleting it removes both of that day's bills, so every
        // total drops to 0.00.
        clickRow(0, R.id.delete_view)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_sure).performClick()
        waitFor { text(R.id.tv_amount_in) == "0.00" }
        assertEquals(listOf("0.00", "0.00", "0.00"), totals())

        click(R.id.tv_time)
        val picker = ShadowDialog.getLatestDialog()
        // The month picker uses the platform NumberPicker, not the one in the range dialog.
        picker.findViewById<android.widget.NumberPicker>(R.id.np_year).value = earlier.year
        picker.findViewById<android.widget.NumberPicker>(R.id.np_month).value = earlier.monthValue
        picker.findViewById<View>(R.id.tv_confirm).performClick()
        // The earlier month holds only the 7 expense.
        waitFor { text(R.id.tv_amount_out) == "7.00" }
        assertEquals("${earlier.year}年${earlier.monthValue}月", text(R.id.tv_time))
    }

    @Test
    fun rowEditOpensTheBillAndTheTabShowsTheChangeOnReturn() {
        open()
        waitFor { text(R.id.tv_balance) == "49.50" }
        clickRow(1, R.id.edit_view)
        val edit = Robolectric.buildActivity(BillEntryActivity::class.java, shadowOf(activity).nextStartedActivity).setup().get()
        // The edit screen shows the amount as stored, 20.5.
        assertEquals("20.5", edit.findViewById<TextView>(R.id.tv_bill_amount).text.toString())
        // 交通 20.5 becomes 1 on the server; back on the tab, its figures are the server's.
        edit.findViewById<View>(R.id.tv_1).performClick()
        edit.findViewById<View>(R.id.tv_finish).performClick()
        waitFor { edit.isFinishing }
        host.pause().resume()
        waitFor { text(R.id.tv_amount_out) == "31.00" }
    }

    @Test
    fun loggedOutShowsLoginThenLoadsAndEntriesOpenTheirScreens() {
        Preferences.put("is_login", false)
        open()
        assertEquals(View.VISIBLE, fragment.requireView().findViewById<View>(R.id.tv_login).visibility)
        // Logged out, the fragment shows the login entry and zero totals.
        assertEquals(listOf("0.00", "0.00", "0.00"), totals())
        click(R.id.tv_login)
        waitFor { text(R.id.tv_balance) == "49.50" }
        assertEquals(View.GONE, fragment.requireView().findViewById<View>(R.id.tv_login).visibility)
        assertTrue(text(R.id.tv_average_out).isNotEmpty())

        // The login expires (the server answers 401): the logged-out view again, with no 日均 left.
        Preferences.put("login_token", "")
        host.pause().resume()
        waitFor { fragment.requireView().findViewById<View>(R.id.tv_login).visibility == View.VISIBLE }
        assertEquals(listOf("0.00", "0.00", "0.00", "", ""), totals() + text(R.id.tv_average_out) + text(R.id.tv_average_in))

        // Add and more still open their screens in the logged-out view.
        click(R.id.tv_add_bill)
        assertEquals(BillEntryActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        click(R.id.tv_more)
        assertEquals(StatisticsActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }
}
