/*
 * Robolectric tests of the bill entry screen: a calculator keypad, a category grid, a
 * remark-and-tag dialog pair, a date dialog, and two save keys (finish and 再记). Local saves are
 * read back from LabelRepository. Each month group has a yyyy-MM key and holds days with their
 * bills and totals. When logged in, saves go to a StubServer under the stored token. The edit
 * cases open the screen with extras that mirror an existing bill and expect result code 100 with
 * the changed bill.
 */
package com.zalmebex.mhdiaj.statistics

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.bill.common.label.LabelRepository
import com.jj.power.kyushu.R
import com.sdk.init.SdkHolder
import com.shawnlin.numberpicker.NumberPicker
import com.zalmebex.mhdiaj.statistics.bean.BillRecord
import com.zalmebex.mhdiaj.statistics.bean.DailyBillGroup
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import common.util.core.Preferences
import stubs.server.StubServer
import java.text.SimpleDateFormat
import java.util.Date

/** Bill entry (job 10), logged out: bills go into the local month groups. */
@RunWith(RobolectricTestRunner::class)
class BillEntryActivityTest {

    @Before
    fun setUp() {
        SdkHolder.getInstance().init(RuntimeEnvironment.getApplication())
    }

    /**
     * With no intent the screen opens empty. An intent with bill extras opens it on that bill.
     */
    private fun open(intent: Intent? = null): BillEntryActivity {
        val i = intent ?: Intent(RuntimeEnvironment.getApplication(), BillEntryActivity::class.java)
        return Robolectric.buildActivity(BillEntryActivity::class.java, i).setup().get()
    }

    /**
     * getValue throws for any character outside this map, so a wrong key string fails the test
     * instead of being skipped.
     */
    private val keyIds = mapOf('.' to R.id.tv_dot, '+' to R.id.tv_plus, '-' to R.id.tv_minus,
        '=' to R.id.tv_finish, '<' to R.id.rl_clear, '0' to R.id.tv_0, '1' to R.id.tv_1, '2' to R.id.tv_2,
        '3' to R.id.tv_3, '4' to R.id.tv_4, '5' to R.id.tv_5, '6' to R.id.tv_6, '7' to R.id.tv_7,
        '8' to R.id.tv_8, '9' to R.id.tv_9)

    /** Presses the keypad keys; '=' is the finish key, '<' backspace. */
    private fun BillEntryActivity.keys(keys: String) = keys.forEach { findViewById<View>(keyIds.getValue(it)).performClick() }

    private fun BillEntryActivity.text(id: Int) = findViewById<TextView>(id).text.toString()

    /**
     * Sets the dialog's pickers directly and confirms. Months are 1-based, so 3 shows as 03月.
     */
    private fun BillEntryActivity.pickDate(year: Int, month: Int, day: Int) {
        findViewById<View>(R.id.tv_time).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<NumberPicker>(R.id.set_year).value = year
        dialog.findViewById<NumberPicker>(R.id.set_month).value = month
        dialog.findViewById<NumberPicker>(R.id.set_day).value = day
        dialog.findViewById<View>(R.id.tv_sure).performClick()
    }

    /** Types a remark and a tag (checked, entered through the tag dialog) and confirms. */
    private fun BillEntryActivity.remark(remark: String, tag: String) {
        findViewById<View>(R.id.ly_remark).performClick()
        val labelDialog = ShadowDialog.getLatestDialog()
        labelDialog.findViewById<EditText>(R.id.et_remark).setText(remark)
        // tv_label then et_label_content opens a second dialog for the tag, whose text field
        // reuses the id et_remark.
        labelDialog.findViewById<View>(R.id.tv_label).performClick()
        labelDialog.findViewById<View>(R.id.et_label_content).performClick()
        val tagDialog = ShadowDialog.getLatestDialog()
        tagDialog.findViewById<EditText>(R.id.et_remark).setText(tag)
        tagDialog.findViewById<View>(R.id.tv_confirm).performClick()
        // Confirming the outer dialog last applies the remark and the tag together.
        labelDialog.findViewById<View>(R.id.tv_confirm).performClick()
    }

    /** Runs the main looper until done() holds (the server answers on its own threads). */
    private fun waitFor(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            Thread.sleep(20)
        }
        throw AssertionError("timed out")
    }

    /**
     * Fails unless exactly one group has that yyyy-MM key.
     */
    private fun group(month: String): DailyBillGroup = LabelRepository.dailyBillGroups()!!.single { it.date == month }

    @Test
    fun twoBillsLandInTheirMonthGroupAndDay() {
        val a = open()
        // With an operator pending, the finish key only evaluates, leaving 15.00 on screen for 再记
        // to save.
        a.keys("12+3=")
        assertEquals("15.00", a.text(R.id.tv_bill_amount))
        a.findViewById<View>(R.id.tv_recap).performClick()
        // 再记 keeps the screen open with a fresh form
        assertFalse(a.isFinishing)
        assertEquals("0", a.text(R.id.tv_bill_amount))
        // Position 1 of the category grid is expected to be 购物.
        a.findViewById<RecyclerView>(R.id.ry_bill).findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        assertEquals("购物", a.text(R.id.tv_bill_name))
        a.remark("午饭", "工作")
        // The remark line shows the tag followed by the remark.
        assertEquals("工作午饭", a.text(R.id.tv_remark))
        a.pickDate(2025, 3, 5)
        assertEquals("2025年03月05日", a.text(R.id.tv_time))
        // With no operator pending, 8 and the finish key save the bill and close the screen.
        a.keys("8=")
        assertTrue(a.isFinishing)

        // No date was picked for the first bill, so it is dated today and lands in today's month
        // group.
        val today = SimpleDateFormat("yyyy-MM-dd").format(Date())
        val todayGroup = group(today.substring(0, 7)).jzHomeBillBean!!
        assertEquals("15.00", todayGroup.totalExpenditureAmount)
        val todayDay = todayGroup.dailyBillDetailList!!.single()
        // Day labels are built as MM月dd日 from the bill's date.
        assertEquals(today.substring(5, 7) + "月" + today.substring(8) + "日", todayDay.billDate)
        assertEquals("15.00", todayDay.userAccountBooks!!.single().billAmount)

        val march = group("2025-03").jzHomeBillBean!!
        // A typed whole amount keeps its plain form, 8. Evaluated amounts carry two decimals.
        assertEquals("8", march.totalExpenditureAmount)
        val day = march.dailyBillDetailList!!.single()
        assertEquals("03月05日", day.billDate)
        // 2025-03-05 is a Wednesday.
        assertEquals("星期三", day.weekFlag)
        val bill = day.userAccountBooks!!.single()
        assertEquals("2025-03-05", bill.billDate)
        assertEquals("工作", bill.tagName)
        assertEquals("午饭", bill.remarks)
        assertEquals("支出", bill.billTypeName)
        assertEquals("购物", bill.billName)
        // The tag typed in the dialog is also saved as the only label.
        assertEquals("工作", LabelRepository.getLabels().single().labelContent)
    }

    @Test
    fun zeroAmountIsRefused() {
        val activity = open()
        // Finishing with 0 shows the toast and saves nothing, so no month groups exist.
        activity.keys("=")
        assertEquals("输入金额必须大于0~", ShadowToast.getTextOfLatestToast())
        assertFalse(activity.isFinishing)
        assertNull(LabelRepository.dailyBillGroups())
    }

    /** Saves an income of 20 on 2025-03-05 and opens it in edit mode. */
    private fun openEditOfA20Income(): BillEntryActivity {
        val add = open()
        add.findViewById<View>(R.id.ll_income).performClick()
        add.pickDate(2025, 3, 5)
        add.keys("20=")
        // The saved income is read back so that its ids, name and type can be passed as edit
        // extras.
        val old = group("2025-03").jzHomeBillBean!!.dailyBillDetailList!!.single()
        val bill = old.userAccountBooks!!.single()

        val intent = Intent(RuntimeEnvironment.getApplication(), BillEntryActivity::class.java)
            .putExtra("billId", bill.id).putExtra("accountType", "标准账本").putExtra("dailyBillId", old.id)
            .putExtra("billName", bill.billName).putExtra("billAmount", bill.billAmount)
            .putExtra("billDate", bill.billDate).putExtra("remarks", "").putExtra("tagName", "")
            .putExtra("billType", bill.billType).putExtra("chooseMonth", "2025-03")
        return open(intent)
    }

    @Test
    fun editingMovesTheBillToItsNewDay() {
        val edit = openEditOfA20Income()
        assertEquals("20", edit.text(R.id.tv_bill_amount))
        // In edit mode a digit typed first starts a new amount, so 30 replaces the loaded 20.
        edit.pickDate(2025, 3, 9)
        edit.keys("30=")
        // The caller gets result code 100 and the changed bill under singleBillBean.
        assertEquals(100, shadowOf(edit).resultCode)
        val returned = shadowOf(edit).resultIntent.getSerializableExtra("singleBillBean") as BillRecord
        assertEquals("2025-03-09", returned.billDate)

        val march = group("2025-03").jzHomeBillBean!!
        assertEquals("30", march.totalIncomeAmount)
        val newDay = march.dailyBillDetailList!!.first { it.billDate == "03月09日" }
        assertEquals("30", newDay.incomeAmount)
        assertEquals("30", newDay.userAccountBooks!!.single().billAmount)
        // The bill moves to its new day, and the old day stays in the month with an empty list.
        assertEquals(returned.dailyBillId, newDay.id)
        assertTrue(march.dailyBillDetailList!!.first { it.billDate == "03月05日" }.userAccountBooks!!.isEmpty())
    }

    @Test
    fun editingWithAnOperatorFirstAddsToTheAmount() {
        val edit = openEditOfA20Income()
        // An operator typed first continues from the loaded amount: 20+10 shows 30.00.
        edit.keys("+10=")
        assertEquals("30.00", edit.text(R.id.tv_bill_amount))
    }

    @Test
    fun keypadRules() {
        val a = open()
        // Digits past two decimals are ignored: 3.456 shows 3.45.
        a.keys("3.456")
        assertEquals("3.45", a.text(R.id.tv_bill_amount))
        // Four backspaces clear 3.45. After that, at most eight digits are kept.
        a.keys("<<<<")
        a.keys("123456789")
        assertEquals("12345678", a.text(R.id.tv_bill_amount))
        // Clearing every digit leaves 0, not an empty amount.
        a.keys("<<<<<<<<")
        assertEquals("0", a.text(R.id.tv_bill_amount))
        // An operator after a complete expression evaluates it first: 5-2 becomes 3.00 before the
        // plus is appended.
        a.keys("5-2+")
        assertEquals("3.00+", a.text(R.id.tv_bill_amount))
        assertEquals("=", a.text(R.id.tv_finish))
        // A 0 typed as the second operand's first digit is replaced by the next digit, so 0 then 7
        // shows 7.
        a.keys("0")
        a.keys("7")
        assertEquals("3.00+7", a.text(R.id.tv_bill_amount))
        // Removing the 7 and the plus leaves no operator, so the finish key reads 完成 again.
        a.keys("<<")
        assertEquals("3.00", a.text(R.id.tv_bill_amount))
        assertEquals("完成", a.text(R.id.tv_finish))
    }

    @Test
    fun recordAgainEvaluatesAPendingExpression() {
        val a = open()
        // A pending 5+3 is evaluated by 再记 and saved as 8.00, and the finish key is reset.
        a.keys("5+3")
        a.findViewById<View>(R.id.tv_recap).performClick()
        val day = LabelRepository.dailyBillGroups()!!.single().jzHomeBillBean!!.dailyBillDetailList!!.single()
        assertEquals("8.00", day.userAccountBooks!!.single().billAmount)
        assertEquals("完成", a.text(R.id.tv_finish))
    }

    @Test
    fun loggedInBillsReachTheServer() {
        val server = StubServer.start()
        try {
            // With is_login and token t1, saves go to the server under t1 and not to
            // LabelRepository.
            Preferences.put("base_url", server.url)
            Preferences.put("is_login", true)
            Preferences.put("login_token", "t1")
            val a = open()
            a.keys("12+3")
            a.findViewById<View>(R.id.tv_recap).performClick()
            // the reply resets the form for the next bill (the body runs on the main thread)
            waitFor { server.bills.bills("t1").size == 1 && a.text(R.id.tv_bill_amount) == "0" }
            a.remark("午饭", "工作")
            a.pickDate(2025, 3, 5)
            a.keys("8=")
            waitFor { a.isFinishing }
            // The server lists t1's bills in save order: today's 15.00 first, then the March bill.
            val (today, march) = server.bills.bills("t1")
            assertEquals("15.00", today.billAmount!!.toPlainString())
            assertEquals("2025-03-05", march.billDate)
            assertEquals("工作", march.tagName)
            assertEquals("午饭", march.remarks)
            // Nothing is stored locally while logged in.
            assertNull(LabelRepository.dailyBillGroups())

            val intent = Intent(RuntimeEnvironment.getApplication(), BillEntryActivity::class.java)
                .putExtra("billId", march.id).putExtra("dailyBillId", march.dailyBillId)
                .putExtra("billName", march.billName).putExtra("billAmount", "8").putExtra("billDate", "2025-03-05")
                .putExtra("remarks", "午饭").putExtra("tagName", "工作").putExtra("billType", 2)
            val edit = open(intent)
            // 9 replaces the loaded 8. The server's second bill must then read 9.
            edit.keys("9=")
            waitFor { edit.isFinishing }
            assertEquals(100, shadowOf(edit).resultCode)
            assertEquals("9", server.bills.bills("t1")[1].billAmount!!.toPlainString())
        } finally {
            server.stop()
        }
    }

    @Test
    fun aSavedTagIsOfferedInTheRemarkDialog() {
        val a = open()
        a.findViewById<View>(R.id.ly_remark).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        // With no saved tags, the tag list's title row is hidden.
        assertEquals(View.GONE, dialog.findViewById<View>(R.id.ly_top_title).visibility)
        dialog.findViewById<View>(R.id.tv_canlel).performClick()
        // A tag saved while the screen is open is listed when the dialog opens again.
        LabelRepository.setTagName("旅行")
        a.findViewById<View>(R.id.ly_remark).performClick()
        assertEquals(View.VISIBLE, dialog.findViewById<View>(R.id.ly_top_title).visibility)
        // Idling lets the tag list lay out its rows before the first one is clicked.
        shadowOf(Looper.getMainLooper()).idle()
        dialog.findViewById<RecyclerView>(R.id.ry_label).findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        dialog.findViewById<View>(R.id.tv_confirm).performClick()
        assertEquals("旅行", a.tagName)
        // The remark was left empty, so the remark line shows only the tag.
        assertEquals("旅行", a.text(R.id.tv_remark))
    }
}
