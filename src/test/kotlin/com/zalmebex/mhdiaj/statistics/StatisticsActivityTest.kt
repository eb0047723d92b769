/*
 * Runs StatisticsActivity under Robolectric against a StubServer whose URL is stored as base_url.
 * The logged-out fixture puts a local month group in LabelRepository; the logged-in fixture
 * creates bills on the server under token t1. Both fixtures hold the same five bills over two days
 * of the current month, so totals such as 63.50 out and 100.00 in recur across tests. Checks on
 * views fed by the server go through waitFor, which polls while draining the main looper.
 * Local-only steps idle the looper once.
 */
package com.zalmebex.mhdiaj.statistics

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.bill.common.label.LabelRepository
import com.jj.power.kyushu.R
import com.sdk.init.SdkHolder
import com.zalmebex.mhdiaj.statistics.bean.DailyBillGroup
import com.zalmebex.mhdiaj.statistics.bean.HomeBillBean
import common.util.core.Preferences
import android.content.Intent
import android.view.MotionEvent
import android.os.SystemClock
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.charts.PieChart
import com.zalmebex.mhdiaj.statistics.bean.BillRecord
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
import stubs.server.StubServer
import android.widget.NumberPicker
import java.math.BigDecimal
import java.text.SimpleDateFormat
import java.util.Date

@RunWith(RobolectricTestRunner::class)
class StatisticsActivityTest {
    /**
     * Formatted per test instance as yyyy-MM; both fixtures and the expected popup date build
     * their day strings from it.
     */
    private val month = SimpleDateFormat("yyyy-MM").format(Date())

    private lateinit var server: StubServer

    @Before
    fun setUp() {
        SdkHolder.getInstance().init(RuntimeEnvironment.getApplication())
        server = StubServer.start()
        // Stored before any activity starts, so the app's requests reach the stub server.
        Preferences.put("base_url", server.url)
    }

    /** Activities are destroyed after each test: they stay registered with the shared EventBus until then. */
    private val started = mutableListOf<ActivityController<*>>()

    /**
     * setup() takes the activity through create, start, resume and visible; the controller is
     * recorded first, so tearDown destroys it.
     */
    private fun <T : android.app.Activity> start(type: Class<T>, intent: Intent? = null): T =
        Robolectric.buildActivity(type, intent).also { started.add(it) }.setup().get()

    @After
    fun tearDown() {
        started.forEach { it.destroy() }
        server.stop()
    }

    /**
     * The day is written after a literal 0, so only 1 to 9 give a valid date: day 2 becomes
     * "<date>-02". Only "工资" counts as income (billType 1); every other name is an expense (2).
     */
    private fun bill(name: String, amount: String, day: Int, date: String = month) = BillRecord().apply {
        billName = name; billAmount = BigDecimal(amount); billDate = "$date-0$day"
        billType = if (name == "工资") 1 else 2; booksType = 1
    }

    /** Logged in with 5 bills on the server: day 1 餐饮 12.50, 交通 3.00; day 2 购物 40, 工资 100 (income), 餐饮 8. */
    private fun startLoggedIn(): StatisticsActivity {
        Preferences.put("is_login", true)
        Preferences.put("login_token", "t1")
        listOf(bill("餐饮", "12.50", 1), bill("交通", "3.00", 1), bill("购物", "40.00", 2),
            bill("工资", "100.00", 2), bill("餐饮", "8.00", 2)).forEach { server.bills.create("t1", it) }
        val activity = start(StatisticsActivity::class.java)
        // Balance is income minus expense: 100.00 - (12.50 + 3.00 + 40.00 + 8.00) = 36.50, so this
        // waits until all five bills are reflected.
        waitFor { text(activity, R.id.tv_balance) == "36.50" }
        return activity
    }

    private fun text(activity: StatisticsActivity, id: Int) = activity.findViewById<TextView>(id).text.toString()

    private fun waitFor(done: () -> Boolean) {
        // Polls every 20 ms for up to 10 s and idles the main looper after each sleep so posted
        // callbacks run; check throws IllegalStateException("timed out") past the deadline.
        val end = System.currentTimeMillis() + 10000
        while (!done()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            Thread.sleep(20)
            idle()
        }
    }

    /** A local month group of the standard book: per day, (name, amount) bills; "工资" is income. */
    private fun localGroup(vararg days: List<Pair<String, String>>): DailyBillGroup {
        val bean = HomeBillBean()
        // Sums one side as BigDecimal and returns its plain toString: 12.5 + 3 gives "15.5", and a
        // side with no bills gives "0".
        fun sum(bills: List<Pair<String, String>>, income: Boolean) =
            bills.filter { (it.first == "工资") == income }.sumOf { BigDecimal(it.second) }.toString()
        bean.dailyBillDetailList = days.mapIndexed { d, bills ->
            HomeBillBean.DailyBillDetail().apply {
                // Day index d becomes day d + 1, which sets its id, its MM月0N日 label and each bill
                // id (d + 1) * 10 + b, so day 2's third bill gets 22.
                id = d + 1L
                billDate = month.substring(5) + "月0${d + 1}日"
                incomeAmount = sum(bills, true)
                expenditureAmount = sum(bills, false)
                userAccountBooks = bills.mapIndexed { b, (name, amount) ->
                    HomeBillBean.DailyBillDetail.UserAccountBook().apply {
                        id = (d + 1) * 10L + b; dailyBillId = d + 1L; billName = name; billAmount = amount
                        billDate = "$month-0${d + 1}"; billTypeName = if (name == "工资") "收入" else "支出"
                        billType = if (name == "工资") 1 else 2; booksType = 1
                    }
                }.toMutableList()
            }
        }.toMutableList()
        bean.totalIncomeAmount = sum(days.flatMap { it }, true)
        bean.totalExpenditureAmount = sum(days.flatMap { it }, false)
        return DailyBillGroup().apply { date = month; billType = 1; jzHomeBillBean = bean }
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun rows(activity: StatisticsActivity): RecyclerView {
        val list = activity.findViewById<RecyclerView>(R.id.rv_month_bill)
        // An exact 1080 px width with unspecified height lays out every row, so
        // findViewHolderForAdapterPosition finds holders for all of them.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
        list.layout(0, 0, 1080, list.measuredHeight)
        return list
    }

    private fun startLoggedOut(): StatisticsActivity {
        Preferences.put("is_login", false)
        LabelRepository.setBillGroups(mutableListOf(localGroup(
            listOf("餐饮" to "12.5", "交通" to "3"), listOf("购物" to "40", "工资" to "100", "餐饮" to "8"))))
        val activity = start(StatisticsActivity::class.java)
        idle()
        return activity
    }

    private fun clickRow(activity: StatisticsActivity, position: Int, id: Int) {
        // Throws if no holder is bound at that position; idles so the click's posted work settles
        // before the caller asserts.
        rows(activity).findViewHolderForAdapterPosition(position)!!.itemView.findViewById<View>(id).performClick()
        idle()
    }

    private fun localMonth() = LabelRepository.getBillGroups()!!.single().jzHomeBillBean!!

    @Test
    fun loggedOutShowsTheLocalMonthFoldedAtFive() {
        val activity = startLoggedOut()
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.ly_no_data).visibility)
        assertEquals("0.00", activity.findViewById<TextView>(R.id.tv_amount_out).text.toString())
        // 2 day headers + 5 bills = 7 rows, 5 shown until unfolded
        assertEquals(5, rows(activity).adapter!!.itemCount)
        activity.findViewById<View>(R.id.tv_unfold).performClick()
        assertEquals(7, rows(activity).adapter!!.itemCount)
        assertEquals("收起全部", activity.findViewById<TextView>(R.id.tv_unfold).text.toString())
    }

    @Test
    fun loggedOutDeletingABillAndADayChangesTheLocalTotals() {
        val activity = startLoggedOut()
        clickRow(activity, 2, R.id.delete_view) // 交通 3 on day 1
        // 63.5 - 3 = 60.5 in total, and day 1 keeps only 餐饮 12.5.
        assertEquals("60.5", localMonth().totalExpenditureAmount)
        assertEquals("12.5", localMonth().dailyBillDetailList!![0].expenditureAmount)
        clickRow(activity, 2, R.id.delete_view) // now the header of day 2
        // Removing day 2 drops its 40 + 8 expense and its 100 income: 60.5 - 48 = 12.5, with
        // income "0", leaving day 1's header and one bill.
        assertEquals("12.5", localMonth().totalExpenditureAmount)
        assertEquals("0", localMonth().totalIncomeAmount)
        assertEquals(2, rows(activity).adapter!!.itemCount)
    }

    @Test
    fun loggedInShowsTheMonthTotalsAndBothCharts() {
        val activity = startLoggedIn()
        assertEquals("63.50", text(activity, R.id.tv_amount_out))
        assertEquals("100.00", text(activity, R.id.tv_amount_in))
        assertEquals(5, rows(activity).adapter!!.itemCount) // of 2 day headers + 5 bills
        val line = activity.findViewById<LineChart>(R.id.line_chart).data.dataSets[0]
        // One point per day of expense only: day 1 is 12.50 + 3.00 = 15.5, day 2 is 40 + 8 = 48.
        assertEquals(listOf(15.5f, 48f), line.values.take(2).map { it.y })
        val pie = activity.findViewById<PieChart>(R.id.circle_chart).data.dataSet.values
        // Slices merge bills by name (餐饮 12.50 + 8.00 = 20.5) and are expected largest first.
        assertEquals(listOf("购物" to 40f, "餐饮" to 20.5f, "交通" to 3f), pie.map { it.label to it.value })
        // In income mode both charts hold only 工资, which sits on day 2 (index 1).
        activity.findViewById<View>(R.id.ly_in).performClick()
        assertEquals(100f, activity.findViewById<LineChart>(R.id.line_chart).data.dataSets[0].values[1].y)
        assertEquals("工资", activity.findViewById<PieChart>(R.id.circle_chart).data.dataSet.values.single().label)
    }

    @Test
    fun loggedInDeletingABillAndADayChangesTheTotals() {
        val activity = startLoggedIn()
        clickRow(activity, 1, R.id.delete_view) // 餐饮 8, the newest bill of day 2
        // 63.50 - 8.00 = 55.50.
        waitFor { text(activity, R.id.tv_amount_out) == "55.50" }
        clickRow(activity, 0, R.id.delete_view) // the header of day 2
        // Day 2's removal also takes its 40.00 expense and 100.00 income: 55.50 - 40.00 = 15.50.
        waitFor { text(activity, R.id.tv_amount_out) == "15.50" }
        waitFor { text(activity, R.id.tv_amount_in) == "0.00" }
        // Only day 1's 餐饮 and 交通 remain on the server.
        assertEquals(2, server.bills.bills("t1").size)
    }

    @Test
    fun editOpensTheEntryScreenWithTheBill() {
        val activity = startLoggedIn()
        clickRow(activity, 1, R.id.edit_view)
        val edit = shadowOf(activity).nextStartedActivityForResult
        // The row's edit button starts the entry screen for a result with request code 100; the
        // test then starts that screen itself from the recorded intent.
        assertEquals(100, edit.requestCode)
        val entry = start(BillEntryActivity::class.java, edit.intent)
        assertEquals("8.00", entry.findViewById<TextView>(R.id.tv_bill_amount).text.toString())
        assertEquals("餐饮", entry.findViewById<TextView>(R.id.tv_bill_name).text.toString())
    }

    @Test
    fun tappingAChartPointShowsItsTopBill() {
        val activity = startLoggedIn()
        val chart = activity.findViewById<LineChart>(R.id.line_chart)
        // Scans pixel columns for the first one whose highlight is the x = 1 entry (day 2); a null
        // highlight never matches, and first throws NoSuchElementException if no column does.
        val x = (0 until chart.width).first { chart.getHighlightByTouchPoint(it.toFloat(), 10f)?.x == 1f }.toFloat()
        val t = SystemClock.uptimeMillis()
        chart.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10f, 0))
        chart.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, 10f, 0))
        // A down and an up 50 ms later at the same point form a tap; the popup must then show
        // 48.00, day 2's expense.
        waitFor { activity.chartPopup?.contentView?.findViewById<TextView>(R.id.tv_hint)?.text.toString() == "48.00" }
        val popup = activity.chartPopup!!.contentView
        assertEquals("$month-02", popup.findViewById<TextView>(R.id.tv_hint_count).text.toString())
    }

    @Test
    fun pickingAnotherMonthShowsItsTotals() {
        val activity = startLoggedIn()
        val last = java.time.YearMonth.now().minusMonths(1)
        // The extra bill is on day 3 of the previous month, so after switching, none of the
        // current month's five bills may count.
        server.bills.create("t1", bill("交通", "7.00", 3, last.toString()))
        activity.findViewById<View>(R.id.tv_time).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<NumberPicker>(R.id.np_year).value = last.year
        dialog.findViewById<NumberPicker>(R.id.np_month).value = last.monthValue
        dialog.findViewById<View>(R.id.tv_confirm).performClick()
        assertEquals("${last.year}年${last.monthValue}月", text(activity, R.id.tv_time))
        waitFor { text(activity, R.id.tv_amount_out) == "7.00" }
        waitFor { text(activity, R.id.tv_amount_in) == "0.00" }
    }

    @Test
    fun loggingInUploadsTheLocalBillsAndClearsThem() {
        val activity = startLoggedOut()
        activity.findViewById<View>(R.id.tv_login).performClick()
        // The token is read once, right after the click and before any wait, and the uploaded
        // bills are counted under it.
        val token = Preferences.getString("login_token")
        // 63.50 is the expense of the five local bills.
        waitFor { text(activity, R.id.tv_amount_out) == "63.50" }
        assertEquals(5, server.bills.bills(token).size)
        assertTrue(LabelRepository.getBillGroups().isNullOrEmpty())
        assertEquals(View.GONE, activity.findViewById<View>(R.id.ly_no_data).visibility)
    }

    @Test
    fun anExpiredLoginIsClearedAndANewTokenFetched() {
        Preferences.put("is_login", true)
        // is_login is set while the stored token is blank; the test expects a new token to be
        // fetched, is_login cleared and the expiry toast shown.
        Preferences.put("login_token", "")
        start(StatisticsActivity::class.java)
        waitFor { Preferences.getString("login_token").isNotEmpty() }
        assertEquals(false, Preferences.getBoolean("is_login"))
        assertEquals("登录失效，请重新登录", org.robolectric.shadows.ShadowToast.getTextOfLatestToast())
    }
}
