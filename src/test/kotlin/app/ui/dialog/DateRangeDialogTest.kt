/*
 * Robolectric tests that show DateRangeDialog in a FragmentActivity, drive its pickers and confirm
 * button, and check the listener result, the latest toast and whether the dialog is still showing.
 * y is two years before the current year, so y and y+1 are both past years.
 */
package app.ui.dialog

import android.os.Looper
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.jj.power.kyushu.R
import com.sdk.init.SdkHolder
import com.shawnlin.numberpicker.NumberPicker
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
import org.robolectric.shadows.ShadowToast
import java.util.Calendar

@RunWith(RobolectricTestRunner::class)
class DateRangeDialogTest {
    private lateinit var dialog: DateRangeDialog
    private var picked: Pair<String, String>? = null
    private val y = Calendar.getInstance()[Calendar.YEAR] - 2

    @Before
    fun setUp() {
        // Initialised first, so code that reads SdkHolder.getContext() gets the test application.
        SdkHolder.getInstance().init(RuntimeEnvironment.getApplication())
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        dialog = DateRangeDialog(activity)
        dialog.setOnDateSelectedListener(object : DateRangeDialog.OnDateSelectedListener {
            override fun onDateSelected(startTime: String, endTime: String) {
                picked = startTime to endTime
            }
        })
        dialog.show()
        // Runs the work queued on the main looper so the dialog is fully shown.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Scrolls the pickers to year-month-day for the selected field, as a user would. */
    private fun pick(year: Int, month: Int, day: Int) {
        dialog.findViewById<NumberPicker>(R.id.year).value = year
        dialog.findViewById<NumberPicker>(R.id.month).value = month
        dialog.findViewById<NumberPicker>(R.id.day).value = day
        // Tells the dialog to read the picker values into whichever field is selected.
        dialog.onPickerValueChanged()
    }

    private fun confirm() {
        dialog.findViewById<TextView>(R.id.tv_confirm).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun rangeOfMoreThan12MonthsIsRefusedAndAt12MonthsAccepted() {
        // The start field is selected first. y-01-15 to (y+1)-02-15 is 13 months, so it is
        // refused: a toast shows, the listener gets nothing and the dialog stays open.
        pick(y, 1, 15)
        dialog.findViewById<TextView>(R.id.tv_end_time).performClick()
        pick(y + 1, 2, 15)
        confirm()
        assertEquals("请选择间隔小于12个月时间", ShadowToast.getTextOfLatestToast())
        assertNull(picked)
        assertTrue(dialog.isShowing)

        // (y+1)-01-20 is 12 months plus 5 days after the start and is accepted, so the limit
        // counts months and ignores the extra days.
        pick(y + 1, 1, 20)
        confirm()
        assertEquals("$y-01-15" to "${y + 1}-01-20", picked)
        assertFalse(dialog.isShowing)
    }

    @Test
    fun confirmingAShownRangeUnchangedReturnsThatRange() {
        // Both fields are filled, so confirming without touching the pickers returns them as
        // shown.
        dialog.showSelectedTimes("$y-02-01", "$y-03-01")
        confirm()
        assertEquals("$y-02-01" to "$y-03-01", picked)
    }

    @Test
    fun endNotAfterStartIsRefused() {
        pick(y, 3, 10)
        dialog.findViewById<TextView>(R.id.tv_end_time).performClick()
        // An end equal to the start is refused.
        pick(y, 3, 10)
        confirm()
        assertEquals("结束时间应大于开始时间", ShadowToast.getTextOfLatestToast())
        assertNull(picked)
        // After the refusal the start field still holds the picked date.
        assertEquals("$y-03-10", dialog.findViewById<TextView>(R.id.tv_start_time).text.toString())
    }
}
