/*
 * Drives a bill-entry screen that records an income or expense amount under a category, date and
 * remark, either as a new bill or as an edit of one passed in through the intent, where a
 * dailyBillId other than -1 selects edit mode. initView reads the intent and builds the category
 * grid and page dots, then setupSelectors and setupKeypad wire the date, remark and calculator
 * keys. The keypad edits the amount TextView as plain text, and inputDigit, appendDecimalPoint and
 * evaluateExpression keep it to at most one pending "+" or "-" with two decimals per operand.
 * saveBill checks that amount and then takes one of two paths. It sends a BillRecord through
 * addBillRemote or updateBillRemote when BannerAds.isLoggedIn() is true, or else rewrites the
 * stored DailyBillGroup list through updateBillBean and LabelRepository.saveDailyBillGroups.
 * billType, billDate, dailyBillId and billId are shared by all these methods, and the amount, name
 * and date are read back from the views at save time.
 */
package com.zalmebex.mhdiaj.statistics

import android.graphics.Typeface
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import common.ads.core.BannerAds
import app.bill.common.label.LabelRepository
import app.ui.dialog.LabelDialog
import app.ui.dialog2.DatePickerDialog
import app.util.common.DateUtils
import com.common.util.NetworkUtils
import common.util.core.Preferences
import common.util.core.TitleBarHelper
import common.util.core.ToastUtils
import common.core.util.ClickBinder as ViewActions
import com.zalmebex.mhdiaj.ryhhfhj.BaseActivity
import com.zalmebex.mhdiaj.statistics.adapter.BillAdapter
import com.zalmebex.mhdiaj.statistics.bean.BillCategory
import com.zalmebex.mhdiaj.statistics.bean.BillChangedEvent
import com.zalmebex.mhdiaj.statistics.bean.BillRecord
import com.zalmebex.mhdiaj.statistics.bean.DailyBillGroup
import com.zalmebex.mhdiaj.statistics.bean.HomeBillBean
import com.zalmebex.mhdiaj.statistics.helper.PageSnapHelper
import com.jj.power.kyushu.R
import com.umeng.analytics.MobclickAgent

import java.math.BigDecimal
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Date

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Most views are looked up with findViewById at each use rather than cached, so every method sees
 * the text as the keypad last left it.
 */
class BillEntryActivity : BaseActivity() {
    /**
     * The category list shown in the grid; updateBillType replaces it, and the first entry is the
     * default category after each reset, so code that calls get(0) assumes the list is not empty.
     */
    var billList: MutableList<BillCategory> = ArrayList()
    /**
     * Book name that picks the category set in updateBillType, the icon in loadAccountIcon and the
     * number from getBooksType; initView falls back to this default when the intent carries none
     * or an empty one.
     */
    var accountType: String? = "标准账本"
    var billAdapter: BillAdapter? = null
    /**
     * Bill date as "yyyy-MM-dd"; saveBill and updateBillBean split it on "-" and take its first
     * seven characters as the month key, so it must keep that shape.
     */
    var billDate: String? = null
    /**
     * -1 means a new bill; any other value is the id of the day entry being edited. updateBillBean
     * overwrites it with the day entry the bill was filed under, so after a save it points to the
     * bill's current day.
     */
    var dailyBillId: Long = -1
    /**
     * 1 is income and 2 is expense, matching the "收入" and "支出" names written into stored bills;
     * the intent default is 2.
     */
    var billType: Int = 2
    /**
     * Only read in edit mode. The first digit or dot clears the prefilled amount instead of
     * appending to it, and then this becomes false; "+" or "-" keeps the amount as the first
     * operand and sets it false too.
     */
    var newInput: Boolean = true
    /**
     * Id of the bill being edited, read from the intent; updateBillBean replaces it with the id it
     * gives a newly filed bill.
     */
    var billId: Long = 0L
    /**
     * Tag part of the remark; the remark TextView shows tagName followed by remarks, and a
     * non-empty tag is handed to LabelRepository.setTagName on save.
     */
    var tagName: String? = ""
    var remarks: String = ""
    /**
     * Month key of the stored group that holds the edited bill; in edit mode saveBill matches it
     * against DailyBillGroup.date to find the bill, so it must use the same "yyyy-MM" form as
     * those keys.
     */
    var chooseMonth: String? = null
    /**
     * Date the edited bill had when the screen opened; saveBill compares it with billDate to
     * choose between updating the bill in place and moving it to its new day.
     */
    var originalDate: String? = null
    /**
     * Both dialogs are built on first use and kept, so later opens reuse the same instance with a
     * fresh listener.
     */
    var remarkDialog: LabelDialog? = null
    var datePickerDialog: DatePickerDialog? = null
    /**
     * One dot view per page of eight categories, filled by setupIndicator in page order so index i
     * belongs to page i.
     */
    val indicatorViews: ArrayList<ImageView> = ArrayList()
    /**
     * Index 0 is the inactive dot and index 1 the active one; setupIndicator and its scroll
     * listener pick by that index.
     */
    val indicatorIcons = intArrayOf(
        R.drawable.bill_dot_off,
        R.drawable.bill_dot_on
    )


    /**
     * saveBill calls this while walking the stored groups and inserts a new group before the first
     * one for which it returns true; it returns true only when the first string parses to an
     * earlier Date than the second.
     */
    fun isMonthBefore(nowDate: String, compareDate: String): Boolean {
        val sdf = SimpleDateFormat("yyyy-mm")
        val d1 = sdf.parse(nowDate)
        val d2 = sdf.parse(compareDate)
        return d1.before(d2)
    }

    /**
     * Returns true only when nowDate is strictly earlier, so an equal day gives false;
     * updateBillBean relies on that to place a new day entry before any day that is not later than
     * it.
     */
    fun isDayBefore(nowDate: String, compareDate: String): Boolean {
        val sdf = SimpleDateFormat("yyyy-MM-dd")
        val d1 = sdf.parse(nowDate)
        val d2 = sdf.parse(compareDate)
        return d1.before(d2)
    }

    /**
     * Wires the date picker, the remark dialog and the save-and-continue button, then the keypad;
     * initView calls it last, after billType and the edit-mode views are settled.
     */
    fun setupSelectors() {
        // ViewActions is the ClickBinder import under another name; each bind call attaches one
        // OnViewClick handler to the view.
        ViewActions.bind(findViewById<TextView>(R.id.tv_time), object : ViewActions.OnViewClick {
            override fun onViewClick() {
                if (datePickerDialog == null) {
                    // The picker is created once with zero arguments; the listener is set again on
                    // every open, so it always reports to this activity.
                    datePickerDialog = DatePickerDialog(this@BillEntryActivity, 0, 0, 0)
                }
                datePickerDialog!!.setListener(DatePickListener(this@BillEntryActivity))
                datePickerDialog!!.show()
            }
        })
        // Opens the remark dialog showing the current remarks and tagName; RemarkTagListener
        // receives what the user confirms.
        ViewActions.bind(findViewById<LinearLayout>(R.id.ly_remark), object : ViewActions.OnViewClick {
            override fun onViewClick() {
                if (remarkDialog == null) {
                    remarkDialog = LabelDialog(this@BillEntryActivity, remarks, tagName)
                }
                remarkDialog!!.setOnRemarkConfirmListener(RemarkTagListener(this@BillEntryActivity))
                // bindData runs on every open, not just at creation, so a dialog kept from an
                // earlier open shows the values as they are now, for example after a save cleared
                // them.
                remarkDialog!!.bindData(remarks, tagName)
                remarkDialog!!.show()
            }
        })
        ViewActions.bind(findViewById<TextView>(R.id.tv_recap), object : ViewActions.OnViewClick {
            override fun onViewClick() {
                // Type 1 saves and keeps the screen open for another entry; the finish key uses
                // type 2, which closes it. This button is hidden in edit mode. A pending "a+b" or
                // "a-b" is evaluated first, as the finish key does.
                if (findViewById<TextView>(R.id.tv_finish).text.equals("=")) {
                    evaluateExpression()
                    findViewById<TextView>(R.id.tv_finish).text = "完成"
                }
                saveBill(1)
            }
        })
        // setupKeypad is called from here, so the keypad listeners are attached once, together
        // with the selectors.
        setupKeypad()
    }

    /**
     * Appends one digit to the amount text while enforcing per-operand limits: at most eight
     * characters before a decimal point, at most two after it, and no leading zero such as
     * "12+05". The text may be a plain number, "a+b" or "a-b", and a leading "-" is treated as the
     * sign of a, not as the operator.
     */
    fun inputDigit(number: String) {
        // Read fresh from the view each time, since plus, minus, backspace and evaluateExpression
        // all rewrite the same TextView.
        var settext = findViewById<TextView>(R.id.tv_bill_amount).text.toString()
        // A lone "0" is treated as empty so the first digit replaces it: "0" then "5" gives "5",
        // while "0" then "0" stays "0".
        if (settext.equals("0")) settext = ""

        // miniText first holds only the first character, to test for a leading sign; in that
        // branch it is then reused for the text after the sign.
        var miniText = ""
        if (settext.length >= 1) miniText = settext.substring(0, 1)

        // A leading "-" comes from evaluateExpression giving a negative result, for example "3-5"
        // becoming "-2.00". The sign is stripped, the rest is checked with the same rules, and "-"
        // is put back in front when the text is rewritten.
        if (miniText.equals("-")) {
            miniText = settext.substring(1, settext.length)
            // Splitting on the operator gives [a, b]; only b, the operand being typed, is checked,
            // because a is already fixed.
            if (miniText.contains("+")) {
                val arr = miniText.split("+")
                if (arr[1].contains(".")) {
                    // Allows the digit only while b has fewer than two decimals: "-2+1.5" accepts
                    // one more digit, "-2+1.55" accepts none.
                    if (arr[1].split(".").get(1).length < 2) {
                        findViewById<TextView>(R.id.tv_bill_amount).text = "-" + miniText + number
                    }
                } else {
                    // When b starts with "0", a non-zero digit replaces that zero and a further
                    // "0" is ignored, so "-2+0" then "7" gives "-2+7", while "-2+0" then "0" stays
                    // as it is.
                    if (arr[1].length >= 1) {
                        var a = arr[1].substring(0, 1)
                        if (a.equals("0")) {
                            if (!number.equals("0") && arr[1].length < 8) {
                                // Drops the trailing "0" of b before appending; this only happens
                                // while b is that single "0", because any other b starting with
                                // "0" would have needed a dot and gone through the branch above.
                                miniText = miniText.substring(0, miniText.length - 1)

                                findViewById<TextView>(R.id.tv_bill_amount).text = "-" + miniText + number
                            }
                        } else {
                            if (arr[1].length < 8) findViewById<TextView>(R.id.tv_bill_amount).text =
                                "-" + miniText + number
                        }
                    } else {
                        if (arr[1].length < 8) findViewById<TextView>(R.id.tv_bill_amount).text =
                            "-" + miniText + number
                    }
                }

            } else if (miniText.contains("-")) {
                // Same checks as the "+" branch, for a negative first operand followed by "-",
                // such as "-2-".
                val arr = miniText.split("-")
                if (arr[1].contains(".")) {
                    if (arr[1].split(".").get(1).length < 2) {
                        findViewById<TextView>(R.id.tv_bill_amount).text = "-" + miniText + number

                    }
                } else {
                    if (arr[1].length >= 1) {
                        val a = arr[1].substring(0, 1)
                        if (a.equals("0")) {
                            if (!number.equals("0") && arr[1].length < 8) {
                                miniText = miniText.substring(0, miniText.length - 1)

                                findViewById<TextView>(R.id.tv_bill_amount).text = "-" + miniText + number
                            }
                        } else {
                            if (arr[1].length < 8) findViewById<TextView>(R.id.tv_bill_amount).text =
                                "-" + miniText + number
                        }
                    } else {
                        if (arr[1].length < 8) findViewById<TextView>(R.id.tv_bill_amount).text =
                            "-" + miniText + number
                    }
                }

            } else {

                // No operator after the sign: the negative number itself may take two decimals, so
                // "-2.00" accepts no more digits and "-2.5" accepts one.
                if (miniText.contains(".")) {
                    val arr = miniText.split(".")
                    if (arr[1].length < 2) findViewById<TextView>(R.id.tv_bill_amount).text =
                        "-" + miniText + number
                } else {
                    // Without a dot the digits after the sign may grow to eight characters, the
                    // same limit as for a positive number.
                    if (miniText.length < 8) findViewById<TextView>(R.id.tv_bill_amount).text =
                        "-" + miniText + number

                }
            }

        } else {
            // Positive first operand. The dot test covers the whole text, so "1.5+3" takes this
            // branch even though b has no dot, and b is checked separately below.
            if (settext.contains(".")) {
                if (settext.contains("+")) {


                    // For "1.5+" the split gives ["1.5", ""], and an empty b takes the last else
                    // branch, which accepts any first digit.
                    val arr = settext.split("+")
                    if (arr[1].contains(".")) {
                        // b already has a dot: a digit is accepted only while b has fewer than two
                        // decimals, so "1.5+2.3" takes one more digit and "1.5+2.35" takes none.
                        if (arr[1].split(".").get(1).length < 2) {
                            findViewById<TextView>(R.id.tv_bill_amount).text = settext + number
                        }
                    } else {
                        // b has no dot, so the zero and eight-character rules apply to it, as in
                        // the branch without any dot below.
                        if (arr[1].length >= 1) {
                            var a = arr[1].substring(0, 1)
                            // A b of "0" is replaced by a non-zero digit and cannot grow to "00",
                            // so "1.5+0" then "4" gives "1.5+4".
                            if (a.equals("0")) {
                                if (!number.equals("0") && arr[1].length < 8) {
                                    // Removing the last character removes that "0", because b is
                                    // the tail of the text.
                                    settext = settext.substring(0, settext.length - 1)

                                    findViewById<TextView>(R.id.tv_bill_amount).text = settext + number
                                }
                            } else {
                                if (arr[1].length < 8) findViewById<TextView>(R.id.tv_bill_amount).text =
                                    settext + number
                            }
                        } else {
                            if (arr[1].length < 8) findViewById<TextView>(R.id.tv_bill_amount).text =
                                settext + number
                        }
                    }

                } else if (settext.contains("-")) {

                    val arr = settext.split("-")
                    if (arr[1].contains(".")) {
                        if (arr[1].split(".").get(1).length < 2) {
                            findViewById<TextView>(R.id.tv_bill_amount).text = settext + number
                        }
                    } else {
                        if (arr[1].length >= 1) {
                            val a = arr[1].substring(0, 1)
                            if (a.equals("0")) {
                                if (!number.equals("0") && arr[1].length < 8) {
                                    settext = settext.substring(0, settext.length - 1)

                                    findViewById<TextView>(R.id.tv_bill_amount).text = settext + number
                                }
                            } else {
                                if (arr[1].length < 8) findViewById<TextView>(R.id.tv_bill_amount).text =
                                    settext + number
                            }
                        } else {
                            if (arr[1].length < 8) findViewById<TextView>(R.id.tv_bill_amount).text =
                                settext + number
                        }
                    }

                } else {

                    // No operator, so the dot belongs to the single number: "12.3" takes one more
                    // digit to "12.34", then no more.
                    val arr = settext.split(".")
                    if (arr[1].length < 2) findViewById<TextView>(R.id.tv_bill_amount).text =
                        settext + number
                }


            } else {
                // No dot anywhere in the text; the same rules apply to b of "a+b", with "12+"
                // giving ["12", ""] and accepting the first digit.
                if (settext.contains("+")) {


                    // The split on "+" yields two parts because the plus key lets only one "+"
                    // stand in the text at a time.
                    val arr = settext.split("+")

                    // A non-empty b that starts with "0" can only be that single "0" here, since
                    // this branch has no dot.
                    if (arr[1].length >= 1) {
                        val a = arr[1].substring(0, 1)
                        if (a.equals("0")) {
                            if (!number.equals("0") && arr[1].length < 8) {
                                settext = settext.substring(0, settext.length - 1)

                                findViewById<TextView>(R.id.tv_bill_amount).text = settext + number
                            }
                        } else {
                            if (arr[1].length < 8) findViewById<TextView>(R.id.tv_bill_amount).text =
                                settext + number
                        }
                    } else {
                        if (arr[1].length < 8) findViewById<TextView>(R.id.tv_bill_amount).text =
                            settext + number
                    }

                } else {
                    // Same rules for "a-b" with a positive a, for example "0-" after pressing
                    // minus on the starting "0".
                    if (settext.contains("-")) {


                        val arr = settext.split("-")

                        if (arr[1].length >= 1) {
                            var a = arr[1].substring(0, 1)
                            if (a.equals("0")) {
                                if (!number.equals("0") && arr[1].length < 8) {
                                    settext = settext.substring(0, settext.length - 1)

                                    findViewById<TextView>(R.id.tv_bill_amount).text = settext + number
                                }
                            } else {
                                if (arr[1].length < 8) findViewById<TextView>(R.id.tv_bill_amount).text =
                                    settext + number
                            }
                        } else {
                            if (arr[1].length < 8) findViewById<TextView>(R.id.tv_bill_amount).text =
                                settext + number
                        }

                    } else {
                        // A plain whole number grows to at most eight characters: "12345678"
                        // ignores a ninth digit.
                        if (settext.length < 8) findViewById<TextView>(R.id.tv_bill_amount).text =
                            settext + number

                    }
                }
            }
        }


        // Long expressions shrink the font: text over 19 characters is shown at 15, anything
        // shorter at 18. The same rule is repeated after backspace.
        if (findViewById<TextView>(R.id.tv_bill_amount).text.length > 19) {
            findViewById<TextView>(R.id.tv_bill_amount).textSize = 15f
        } else {
            findViewById<TextView>(R.id.tv_bill_amount).textSize = 18f
        }
    }

    /**
     * Switches between income (1) and expense (any other value, 2 by the UI) and loads the
     * matching category set for the current book. The tab clicks call it, and initView calls it
     * once before setupIndicator, which counts the list it loads.
     */
    fun updateBillType(type: Int) {
        billType = type
        // An accountType outside these six names leaves billList as it was, while the adapter is
        // refreshed and the tabs restyled as usual.
        when (accountType) {
            "生意账本" -> {
                if (billType == 2) {
                    billList = LabelRepository.businessExpend()
                } else {
                    billList = LabelRepository.businessIncome()
                }
            }
            "标准账本" -> {
                if (billType == 2) {
                    billList = LabelRepository.standardExpend()
                } else {
                    billList = LabelRepository.standardIncome()
                }
            }
            "日常账本" -> {
                if (billType == 2) {
                    billList = LabelRepository.dailyExpend()
                } else {
                    billList = LabelRepository.dailyIncome()
                }
            }
            "宠物账本" -> {
                if (billType == 2) {
                    billList = LabelRepository.petExpend()
                } else {
                    billList = LabelRepository.petIncome()
                }
            }
            "理财账本" -> {
                if (billType == 2) {
                    billList = LabelRepository.financeExpend()
                } else {
                    billList = LabelRepository.financeIncome()
                }
            }
            "家庭账本" -> {
                if (billType == 2) {
                    billList = LabelRepository.familyExpend()
                } else {
                    billList = LabelRepository.familyIncome()
                }
            }
        }
        // Hands the new list to the adapter through its own method; billAdapter must already
        // exist, which is why initView creates it before the first call.
        billAdapter!!.Яををえをλえ(billList)
        // Only a new entry is reset to today, the first category and "0"; in edit mode the
        // prefilled date, name and amount are kept. Only the remark TextView is cleared here, and
        // the remarks and tagName fields keep their values.
        if (dailyBillId == -1L) {
            findViewById<TextView>(R.id.tv_remark).text = ""
            val calendar = Calendar.getInstance()
            val sdf = SimpleDateFormat("yyyy-MM-dd")

            findViewById<TextView>(R.id.tv_time).text = sdf.format(calendar.time)
            billDate = sdf.format(calendar.time)
            // billList.get(0) is the default category after a switch; an empty list would throw
            // here.
            findViewById<ImageView>(R.id.iv_bill_label).setImageResource(billList.get(0).billIconSelect)
            findViewById<TextView>(R.id.tv_bill_name).text = billList.get(0).billName
            findViewById<TextView>(R.id.tv_bill_amount).text = "0"
        }


        // Styles the chosen tab bold with the accent color and underline, and the other tab plain
        // with unselected colors.
        if (billType == 1) {
            findViewById<TextView>(R.id.tv_expend).typeface = Typeface.DEFAULT
            findViewById<TextView>(R.id.tv_income).typeface = Typeface.DEFAULT_BOLD
            findViewById<TextView>(R.id.tv_income).setTextColor(resources.getColor(R.color.accent))
            findViewById<TextView>(R.id.tv_expend).setTextColor(resources.getColor(R.color.text_unselected))
            findViewById<View>(R.id.view_income).setBackgroundColor(resources.getColor(R.color.accent))
            findViewById<View>(R.id.view_expend).setBackgroundColor(resources.getColor(R.color.line_unselected))

        } else {
            findViewById<TextView>(R.id.tv_expend).typeface = Typeface.DEFAULT_BOLD
            findViewById<TextView>(R.id.tv_income).typeface = Typeface.DEFAULT
            findViewById<TextView>(R.id.tv_income).setTextColor(resources.getColor(R.color.text_unselected))
            findViewById<TextView>(R.id.tv_expend).setTextColor(resources.getColor(R.color.accent))
            findViewById<View>(R.id.view_income).setBackgroundColor(resources.getColor(R.color.line_unselected))
            findViewById<View>(R.id.view_expend).setBackgroundColor(resources.getColor(R.color.accent))
        }
    }

    /**
     * Runs createBillCoroutine on Dispatchers.Main, since it touches views. Each call makes its own
     * scope and nothing in this class keeps it, so finishing the activity does not cancel the work.
     */
    fun addBillRemote(record: BillRecord, type: Int) {
        val scope = CoroutineScope(Dispatchers.Main)
        scope.launch { createBillCoroutine(record, type) }
    }

    /**
     * Maps the book name to the number stored as booksType and compared with
     * DailyBillGroup.billType. For example "家庭账本" gives 5, and any name not listed falls through
     * to 1, the same number as "标准账本".
     */
    fun getBooksType(): Int {
        when (accountType) {
            "生意账本" -> {
                return 4
            }
            "日常账本" -> {
                return 2
            }
            "宠物账本" -> {
                return 3
            }
            "标准账本" -> {
                return 1
            }
            "家庭账本" -> {
                return 5
            }
            "理财账本" -> {
                return 6
            }
        }
        // Fallback for an accountType not matched above.
        return 1
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_bill_entry
    }

    override fun initData() {

    }


    /**
     * Reads the intent, sets up the grid, indicator and tabs, and fills the screen for either a
     * new bill or the bill being edited. billAdapter is created before updateBillType, which
     * dereferences it, and setupSelectors runs last.
     */
    override fun initView(savedInstanceState: Bundle?) {
        TitleBarHelper.attach(this, findViewById<RelativeLayout>(R.id.rl_title))
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }

        // The extras read here are accountType, billType, chooseMonth, dailyBillId, billId and
        // billDate; edit mode also reads remarks, tagName, billAmount and billName further down.
        if (intent != null) {
            // A missing or empty accountType extra falls back to "标准账本", so the when blocks that
            // switch on it match one of their cases.
            if (intent.getStringExtra("accountType").isNullOrEmpty()) {
                accountType = "标准账本"
            } else {
                accountType = intent.getStringExtra("accountType")
            }

            loadAccountIcon()

            findViewById<TextView>(R.id.tv_select_accout).text = accountType

            // Defaults to 2 (expense) when the caller passes no billType.
            billType = intent.getIntExtra("billType", 2)
            if (intent.getStringExtra("chooseMonth") != null) {
                chooseMonth = intent.getStringExtra("chooseMonth")
            }
            // The -1 default selects new-entry mode; any other value turns the rest of initView,
            // the keypad and saveBill to edit mode.
            dailyBillId = intent.getLongExtra("dailyBillId", -1)
            billId = intent.getLongExtra("billId", 0L)
            originalDate = intent.getStringExtra("billDate")
            billDate = intent.getStringExtra("billDate")
            // In edit mode the book cannot be changed and the save-and-continue button is hidden,
            // so only the finish key, saveBill(2), saves.
            if (dailyBillId != -1L) {
                findViewById<TextView>(R.id.tv_select_accout).visibility = View.GONE
                findViewById<ImageView>(R.id.iv_account_type).visibility = View.GONE
                findViewById<TextView>(R.id.tv_recap).visibility = View.GONE
            }


        }

        // The grid scrolls sideways in two rows; setupIndicator's scroll listener casts this
        // layout manager to LinearLayoutManager, which works because GridLayoutManager extends it.
        billAdapter = BillAdapter(this)
        val ry_bill = findViewById<RecyclerView>(R.id.ry_bill)
        if (ry_bill != null) {

            val gridLayoutManager =
                GridLayoutManager(this, 2, GridLayoutManager.HORIZONTAL, false)
            ry_bill.layoutManager = gridLayoutManager
            // PageSnapHelper is given 4 and 2; setupIndicator separately assumes eight categories
            // per page, so the two must agree.
            val pageSnapHelper = PageSnapHelper(4, 2)
            pageSnapHelper.attachToRecyclerView(ry_bill)
            ry_bill.adapter = billAdapter
        }
        // Starting text the keypad methods build on; inputDigit treats "0" as empty.
        findViewById<TextView>(R.id.tv_bill_amount).text = "0"
        // Loads categories for the intent's billType. In edit mode dailyBillId is already set, so
        // this only restyles tabs and does not overwrite the prefilled fields below.
        updateBillType(billType)
        // Must follow updateBillType, because the number of dots comes from billList.size.
        setupIndicator()
        // Registers a handler on the adapter by its own method. On a category tap the label and
        // name follow the tapped entry and the amount goes back to "0".
        billAdapter!!.λλええЯЯ { adapter, view, position ->
            findViewById<ImageView>(R.id.iv_bill_label).setImageResource(billList.get(position).billIconSelect)
            findViewById<TextView>(R.id.tv_bill_name).text = billList.get(position).billName
            findViewById<TextView>(R.id.tv_bill_amount).text = "0"
        }

        // New bill: the date starts as today in the "yyyy-MM-dd" form the save code splits,
        // replacing any billDate extra.
        if (dailyBillId == -1L) {
            val calendar = Calendar.getInstance()
            val sdf = SimpleDateFormat("yyyy-MM-dd")

            findViewById<TextView>(R.id.tv_time).text = sdf.format(calendar.time)
            billDate = sdf.format(calendar.time)
        } else {


            // Edit mode: shows the bill's date from the intent and prefills remarks, tag, amount
            // and category so saving writes them back unchanged unless the user edits them.
            findViewById<TextView>(R.id.tv_time).text = billDate
            remarks = intent.getStringExtra("remarks") ?: ""
            tagName = intent.getStringExtra("tagName") ?: ""

            // The remark line shows the tag and the remark joined with no separator.
            findViewById<TextView>(R.id.tv_remark).text = tagName + remarks
            val billAmount = intent.getStringExtra("billAmount")
            if (!billAmount.isNullOrEmpty()) {
                findViewById<TextView>(R.id.tv_bill_amount).text = billAmount
            }

            val billName = intent.getStringExtra("billName")
            if (!billName.isNullOrEmpty()) {
                findViewById<TextView>(R.id.tv_bill_name).text = billName
                // The icon is looked up by category name, since only the name comes through the
                // intent.
                findViewById<ImageView>(R.id.iv_bill_label).setImageResource(LabelRepository.iconResFor(billName))
            }
            // Hides the tab underlines and colors both tabs the same, then hides the tab of the
            // other type, so an edited bill keeps its income or expense type.
            findViewById<View>(R.id.view_mid).visibility = View.GONE
            findViewById<View>(R.id.view_expend).visibility = View.GONE
            findViewById<View>(R.id.view_income).visibility = View.GONE
            findViewById<TextView>(R.id.tv_expend).setTextColor(resources.getColor(R.color.accent))
            findViewById<TextView>(R.id.tv_income).setTextColor(resources.getColor(R.color.accent))

            // billType 1 keeps only the income tab and any other value keeps only expense.
            if (billType == 1) {
                findViewById<LinearLayout>(R.id.ll_expend).visibility = View.GONE
            } else {
                findViewById<LinearLayout>(R.id.ll_income).visibility = View.GONE
            }

        }

        // Tab clicks log an analytics event and reload categories; in new-entry mode
        // updateBillType also resets the amount, date and category.
        findViewById<LinearLayout>(R.id.ll_expend).setOnClickListener {
            MobclickAgent.onEvent(this, "expend")
            updateBillType(2)
        }

        findViewById<LinearLayout>(R.id.ll_income).setOnClickListener {
            MobclickAgent.onEvent(this, "income")

            updateBillType(1)
        }


        setupSelectors()

    }

    /**
     * Sets the book icon from accountType; a name outside the six cases leaves the layout's icon
     * as is.
     */
    fun loadAccountIcon() {
        when (accountType) {
            "生意账本" -> {
                findViewById<ImageView>(R.id.iv_account_type).setImageResource(R.mipmap.book_business)

            }
            "标准账本" -> {
                findViewById<ImageView>(R.id.iv_account_type).setImageResource(R.mipmap.book_standard)

            }
            "日常账本" -> {
                findViewById<ImageView>(R.id.iv_account_type).setImageResource(R.mipmap.book_daily)

            }
            "宠物账本" -> {
                findViewById<ImageView>(R.id.iv_account_type).setImageResource(R.mipmap.book_pet)

            }
            "理财账本" -> {
                findViewById<ImageView>(R.id.iv_account_type).setImageResource(R.mipmap.book_finance)

            }
            "家庭账本" -> {
                findViewById<ImageView>(R.id.iv_account_type).setImageResource(R.mipmap.book_family)


            }
        }
    }

    // Adds the entered amount to the month bean and files it under the bill's day.
    fun updateBillBean(jzHomeBillBean: HomeBillBean) {

        // The amount TextView must hold a plain decimal by now, since BigDecimal parses it
        // directly. For example a total of "10.50" plus "2.5" gives "13.00".
        if (billType == 1) {
            jzHomeBillBean.totalIncomeAmount = BigDecimal(jzHomeBillBean.totalIncomeAmount)
                .add(BigDecimal(findViewById<TextView>(R.id.tv_bill_amount).text.toString())).toString()
        } else {
            jzHomeBillBean.totalExpenditureAmount = BigDecimal(jzHomeBillBean.totalExpenditureAmount)
                .add(BigDecimal(findViewById<TextView>(R.id.tv_bill_amount).text.toString())).toString()
        }


        // billDate is split on "-" into year, month and day, and the day key is the month and day
        // parts as "<MM>月<dd>日", the form compared with DailyBillDetail.billDate.
        val dateParts = billDate!!.split("-")
        // This day key holds no year; the month bean it is filed in already belongs to a single
        // month.
        val statisticsDate = dateParts.get(1) + "月" + dateParts.get(2) + "日"

        // The parsed Date is only used for the weekday label of a new day entry.
        val billDay: Date = DateUtils.parse(billDate, "yyyy-MM-dd")

        val weekDay: String = getWeekDay(billDay)


        // A missing day list is replaced by a new empty list, which is assigned back to the bean
        // below.
        val dailyDetails = jzHomeBillBean.dailyBillDetailList ?: ArrayList()
        var isUpdate = false
        // Every day entry whose key matches gets the amount added to its income or expense total
        // and a new bill appended.
        for (daily in dailyDetails) {
            if (statisticsDate.equals(daily.billDate)) {
                if (billType == 1) {
                    daily.incomeAmount = BigDecimal(daily.incomeAmount)
                        .add(BigDecimal(findViewById<TextView>(R.id.tv_bill_amount).text.toString()))
                        .toString()
                } else {
                    daily.expenditureAmount = BigDecimal(daily.expenditureAmount)
                        .add(BigDecimal(findViewById<TextView>(R.id.tv_bill_amount).text.toString()))
                        .toString()

                }

                // Builds the stored bill from the current fields and views; booksType comes from
                // getBooksType and billTypeName follows billType.
                val userAccountBooks = daily.userAccountBooks ?: ArrayList()

                val bill = HomeBillBean.DailyBillDetail.UserAccountBook()
                bill.remarks = remarks
                bill.tagName = tagName
                bill.billType = billType
                bill.booksType = getBooksType()
                bill.billName = findViewById<TextView>(R.id.tv_bill_name).text.toString().trim()
                // Ids come from the current time in milliseconds plus one, so bills created in the
                // same millisecond get the same id.
                bill.id = System.currentTimeMillis()+1

                bill.dailyBillId = daily.id
                // Storing the day id and bill id back into the fields lets saveBill's edit path
                // return the bill's new place to its caller.
                dailyBillId = daily.id
                billId = bill.id

                if (billType == 1) {
                    bill.billTypeName = "收入"
                } else {
                    bill.billTypeName = "支出"
                }
                bill.billDate = this.billDate!!
                bill.billAmount = findViewById<TextView>(R.id.tv_bill_amount).text.toString()
                userAccountBooks.add(bill)
                daily.userAccountBooks = userAccountBooks
                jzHomeBillBean.dailyBillDetailList = dailyDetails
                isUpdate = true

            }
        }
        // No day matched, so a new day entry is built with this bill as its only bill and its
        // income or expense total set to the amount.
        if (isUpdate==false) {
            val billDetail = HomeBillBean.DailyBillDetail()
            if (billType == 1) {
                billDetail.incomeAmount = BigDecimal(billDetail.incomeAmount)
                    .add(BigDecimal(findViewById<TextView>(R.id.tv_bill_amount).text.toString()))
                    .toString()
            } else {
                billDetail.expenditureAmount = BigDecimal(billDetail.expenditureAmount)
                    .add(BigDecimal(findViewById<TextView>(R.id.tv_bill_amount).text.toString()))
                    .toString()
            }
            billDetail.billDate = statisticsDate
            billDetail.weekFlag = weekDay
            // The day id is taken from the clock in the same way; the bill below records it as
            // dailyBillId.
            billDetail.id = System.currentTimeMillis() + 1
            val userAccountBooks = billDetail.userAccountBooks ?: ArrayList()
            val bill = HomeBillBean.DailyBillDetail.UserAccountBook()
            bill.remarks = remarks
            bill.tagName = tagName
            bill.billType = billType
            bill.billName = findViewById<TextView>(R.id.tv_bill_name).text.toString().trim()
            if (billType == 1) {
                bill.billTypeName = "收入"
            } else {
                bill.billTypeName = "支出"
            }
            bill.billDate = this.billDate!!
            bill.id = System.currentTimeMillis()+1
            bill.dailyBillId = billDetail.id
            bill.booksType = getBooksType()

            billId = bill.id
            bill.dailyBillId = billDetail.id
            dailyBillId = billDetail.id
            bill.billAmount = findViewById<TextView>(R.id.tv_bill_amount).text.toString()
            userAccountBooks.add(bill)
            billDetail.userAccountBooks = userAccountBooks
            // Keeps days newest first: the new day goes before the first day whose first bill is
            // not later than it. With days whose first bills fall on the 10th and the 5th, a bill
            // on the 7th is inserted at index 1. Days with no bills are skipped, and if none
            // qualifies it is appended.
            if (dailyDetails.isNotEmpty()) {
                var isAdd = false
                for ((index, dailyBill) in dailyDetails.withIndex()) {
                    if (dailyBill.userAccountBooks != null && dailyBill.userAccountBooks!!.size > 0) {
                        // Only each day's first bill is compared, so its billDate stands for the
                        // whole day.
                        if (!isDayBefore(this.billDate!!, dailyBill.userAccountBooks!!.get(0).billDate)) {
                            dailyDetails.add(index, billDetail)
                            isAdd = true
                            break
                        }
                    }
                }
                // Reached when every day with bills is later than the new one, so it goes at the
                // end.
                if (isAdd == false) {
                    dailyDetails.add(index = dailyDetails.size, element = billDetail)
                }
            } else {
                dailyDetails.add(billDetail)
            }
            jzHomeBillBean.dailyBillDetailList = dailyDetails
        }
    }

    /**
     * Returns the Chinese weekday name for the date in the device's default calendar.
     */
    fun getWeekDay(date: Date): String {
        val weekdays: ArrayList<String> = arrayListOf("星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六")
        val calendar: Calendar = Calendar.getInstance()
        calendar.time = date

        // Calendar.DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting 1 gives 0
        // to 6, matching the list order starting with "星期日".
        val dayOfWeek: Int = calendar.get(Calendar.DAY_OF_WEEK) - 1
        // A negative index falls back to 0 and returns "星期日".
        return weekdays[if (dayOfWeek < 0) 0 else dayOfWeek]
    }

    /**
     * Attaches listeners to the ten digit keys, dot, plus, minus, finish and backspace. Each key
     * changes the amount TextView and sometimes tv_finish, whose text "=" marks a pending
     * expression that must be evaluated before a save.
     */
    fun setupKeypad() {
        // In edit mode the first digit replaces the prefilled amount: the text is emptied,
        // newInput turns false and the digit is added through inputDigit. In new-entry mode the
        // digit is simply appended.
        findViewById<TextView>(R.id.tv_0).setOnClickListener {
            // Every digit key below repeats this same pattern with its own digit.
            if (dailyBillId != -1L) {
                if (newInput) {
                    newInput = false
                    findViewById<TextView>(R.id.tv_bill_amount).text = ""
                    inputDigit("0")
                } else {
                    inputDigit("0")
                }
            } else {
                inputDigit("0")
            }
        }




        findViewById<TextView>(R.id.tv_1).setOnClickListener {
            if (dailyBillId != -1L) {
                if (newInput) {
                    newInput = false
                    findViewById<TextView>(R.id.tv_bill_amount).text = ""
                    inputDigit("1")
                } else {
                    inputDigit("1")
                }
            } else {
                inputDigit("1")
            }
        }
        findViewById<TextView>(R.id.tv_2).setOnClickListener {
            if (dailyBillId != -1L) {
                if (newInput) {
                    newInput = false
                    findViewById<TextView>(R.id.tv_bill_amount).text = ""
                    inputDigit("2")


                } else {
                    inputDigit("2")
                }
            } else {
                inputDigit("2")
            }
        }
        findViewById<TextView>(R.id.tv_3).setOnClickListener {
            if (dailyBillId != -1L) {
                if (newInput) {
                    newInput = false
                    findViewById<TextView>(R.id.tv_bill_amount).text = ""
                    inputDigit("3")

                } else {
                    inputDigit("3")
                }
            } else {
                inputDigit("3")
            }
        }
        findViewById<TextView>(R.id.tv_4).setOnClickListener {
            if (dailyBillId != -1L) {
                if (newInput) {
                    newInput = false
                    findViewById<TextView>(R.id.tv_bill_amount).text = ""
                    inputDigit("4")


                } else {
                    inputDigit("4")
                }
            } else {
                inputDigit("4")
            }
        }
        findViewById<TextView>(R.id.tv_5).setOnClickListener {
            if (dailyBillId != -1L) {   if (newInput) {
                newInput = false
                findViewById<TextView>(R.id.tv_bill_amount).text = ""
                inputDigit("5")

            } else {
                inputDigit("5")
            }
            } else {
                inputDigit("5")
            }
        }
        findViewById<TextView>(R.id.tv_6).setOnClickListener {
            if (dailyBillId != -1L) {   if (newInput) {
                newInput = false
                findViewById<TextView>(R.id.tv_bill_amount).text = ""
                inputDigit("6")

            } else {
                inputDigit("6")
            }
            } else {
                inputDigit("6")

            }
        }
        findViewById<TextView>(R.id.tv_7).setOnClickListener {
            if (dailyBillId != -1L) {   if (newInput) {
                newInput = false
                findViewById<TextView>(R.id.tv_bill_amount).text = ""
                inputDigit("7")

            } else {
                inputDigit("7")
            }
            } else {
                inputDigit("7")

            }
        }
        findViewById<TextView>(R.id.tv_8).setOnClickListener {
            if (dailyBillId != -1L) {  if (newInput) {
                newInput = false
                findViewById<TextView>(R.id.tv_bill_amount).text = ""
                inputDigit("8")


            } else {
                inputDigit("8")
            }
            } else {
                inputDigit("8")

            }
        }
        findViewById<TextView>(R.id.tv_9).setOnClickListener {
            if (dailyBillId != -1L) {   if (newInput) {
                newInput = false
                findViewById<TextView>(R.id.tv_bill_amount).text = ""
                inputDigit("9")


            } else {
                inputDigit("9")
            }
            } else {
                inputDigit("9")

            }
        }
        // The dot follows the same first-press rule, except that the cleared amount becomes "0" so
        // appendDecimalPoint turns it into "0.".
        findViewById<TextView>(R.id.tv_dot).setOnClickListener {
            // In edit mode the first dot turns the prefilled amount into "0.", not into the old
            // amount with a dot.
            if (dailyBillId != -1L) {   if (newInput) {
                newInput = false
                // "0" rather than empty, so appendDecimalPoint takes its "0" branch and writes
                // "0.".
                findViewById<TextView>(R.id.tv_bill_amount).text = "0"

                appendDecimalPoint()
            } else {
                appendDecimalPoint()
            }
            } else {
                appendDecimalPoint()

            }

        }
        // Plus key: swaps a trailing "-" for "+", ignores a second "+", and otherwise evaluates
        // any pending "a+b" or "a-b" first and then appends "+". So "5+3" then plus gives "8.00+",
        // keeping at most one operator in the text.
        findViewById<TextView>(R.id.tv_plus).setOnClickListener {
            val settext = findViewById<TextView>(R.id.tv_bill_amount).text.toString()
            // lastChar is the final character; the amount text is not empty here because backspace
            // and the other keys leave at least "0".
            val lastChar = settext.substring(settext.length - 1, settext.length)
            // A trailing operator is swapped rather than stacked: "12-" becomes "12+".
            if (lastChar.equals("-")) {

                findViewById<TextView>(R.id.tv_bill_amount).text = settext.substring(
                    0,
                    settext.length - 1
                ) + "+"
            } else if (!lastChar.equals("+")) {
                // A leading "-" is the sign of a negative result, not an operator, so it is
                // skipped before looking for a pending operation: "-2.00" alone is not evaluated,
                // but "-2.00+3" is.
                var miniText = ""
                if (settext.length >= 1) miniText = settext.substring(0, 1)
                // When the text starts with "-", only the part after that sign is searched for an
                // operator.
                if (miniText.equals("-")) {
                    miniText = settext.substring(1, settext.length)

                    if (miniText.contains("-") || miniText.contains("+")) {

                        evaluateExpression()
                    }
                } else {
                    // A positive first operand: any "+" or "-" in the text marks a pending
                    // operation to evaluate.
                    if (settext.contains("-") || settext.contains("+")) {

                        evaluateExpression()
                    }
                }

                // Re-read because evaluateExpression may just have replaced the text.
                val setTextview = findViewById<TextView>(R.id.tv_bill_amount).text.toString()
                findViewById<TextView>(R.id.tv_bill_amount).text = setTextview + "+"

            }

            // Setting "=" makes the next finish press evaluate instead of save, and newInput
            // becomes false so a later digit in edit mode appends to this expression.
            findViewById<TextView>(R.id.tv_finish).text = "="
            newInput = false
        }
        // Minus key, mirroring plus: a trailing "-" is kept, a trailing "+" becomes "-", and
        // otherwise any pending operation is evaluated and "-" appended. Pressing minus on the
        // starting "0" gives "0-".
        findViewById<TextView>(R.id.tv_minus).setOnClickListener {
            val settext = findViewById<TextView>(R.id.tv_bill_amount).text.toString()
            val lastChar = settext.substring(settext.length - 1, settext.length)
            // Nothing is appended when the text already ends in "-", but the finish label still
            // switches to "=".
            if (!lastChar.equals("-")) {
                // A trailing "+" is replaced instead of being followed by a second operator.
                if (lastChar.equals("+")) {

                    findViewById<TextView>(R.id.tv_bill_amount).text =
                        settext.substring(0, settext.length - 1) + "-"
                } else {
                    // Same leading-sign handling as the plus key.
                    var miniText = ""
                    if (settext.length >= 1) miniText = settext.substring(0, 1)
                    if (miniText.equals("-")) {
                        miniText = settext.substring(1, settext.length)

                        if (miniText.contains("-") || miniText.contains("+")) {

                            evaluateExpression()
                        }
                    } else {
                        if (settext.contains("-") || settext.contains("+")) {

                            evaluateExpression()
                        }
                    }

                    val setTextview = findViewById<TextView>(R.id.tv_bill_amount).text.toString()
                    findViewById<TextView>(R.id.tv_bill_amount).text = setTextview + "-"

                }
            }

            // Same as for plus: the next finish press evaluates and edit-mode digits stop
            // replacing the amount.
            findViewById<TextView>(R.id.tv_finish).text = "="
            newInput = false

        }
        // Finish key: with "=" showing it only evaluates and restores "完成", so saving takes a
        // second press; otherwise it saves with type 2, which closes the screen after a local
        // save.
        findViewById<TextView>(R.id.tv_finish).setOnClickListener {
            if (findViewById<TextView>(R.id.tv_finish).text.equals("=")) {
                evaluateExpression()
                findViewById<TextView>(R.id.tv_finish).text = "完成"
            } else {
                saveBill(2)
            }
        }
        // Backspace removes the last character, never leaving the field empty: "7" becomes "0" and
        // "0" stays "0".
        findViewById<LinearLayout>(R.id.rl_clear).setOnClickListener {
            val str = findViewById<TextView>(R.id.tv_bill_amount).text.toString()
            // A lone "0" is already the minimum and is rewritten unchanged.
            if (str.length == 1 && str.equals("0")) {
                findViewById<TextView>(R.id.tv_bill_amount).text = "0"
            } else {
                // The text has at least one character here, so substring is safe; removing from a
                // single character leaves it empty, which the next check turns into "0".
                val shortened = str.substring(0, str.length - 1)
                if (shortened.isEmpty()) {

                    findViewById<TextView>(R.id.tv_bill_amount).text = "0"
                } else {
                    findViewById<TextView>(R.id.tv_bill_amount).text = shortened
                }
            }

            // Once no "+" or "-" remains, for example "12+" back to "12", the finish key goes back
            // to saving. A leading sign counts too, so "-2.00" keeps "=".
            val settext = findViewById<TextView>(R.id.tv_bill_amount).text.toString()
            if (!settext.contains("+") && !settext.contains("-")) {
                findViewById<TextView>(R.id.tv_finish).text = "完成"
            }
            // Same font rule as in inputDigit: over 19 characters uses 15, otherwise 18.
            if (findViewById<TextView>(R.id.tv_bill_amount).text.length > 19) {
                findViewById<TextView>(R.id.tv_bill_amount).textSize = 15f
            } else {
                findViewById<TextView>(R.id.tv_bill_amount).textSize = 18f
            }

        }

    }

    /**
     * Same shape as addBillRemote but runs editBillCoroutine; its scope is not cancelled with the
     * activity either.
     */
    fun updateBillRemote(singleBillBean: BillRecord, type: Int) {
        val scope = CoroutineScope(Dispatchers.Main)
        scope.launch { editBillCoroutine(singleBillBean, type) }
    }

    // Evaluates a single "a+b" or "a-b" expression in the amount field, rounded to two decimals.
    fun evaluateExpression()  {
        val settext = findViewById<TextView>(R.id.tv_bill_amount).text.toString()
        var miniText = ""
        // An empty text leaves miniText empty and the result at 0.0.
        if (settext.isNotEmpty()) miniText = settext.substring(0, 1)
        var result = 0.0
        // With a leading "-" the first operand is negated: "-3-2" splits the rest "3-2" into ["3",
        // "2"] and gives -3 - 2 = -5, shown as "-5.00".
        if (miniText.equals("-")) {
            miniText = settext.substring(1, settext.length)

            if (miniText.contains("+")) {
                val arr = miniText.split("+")
                // An empty operand counts as zero, so "-+4" gives 4.
                val a = if (arr[0].equals("")) {
                    BigDecimal("-0.0")
                } else {
                    BigDecimal("-" + arr.get(0))
                }
                // A trailing operator with nothing after it, such as "-3+", adds 0 and gives
                // "-3.00".
                val b = if (arr[1].equals("")) {
                    BigDecimal("0.0")
                } else {
                    BigDecimal(arr.get(1))
                }
                // The BigDecimal sum is turned into a Double here and back to BigDecimal below for
                // rounding.
                result = a.add(b).toDouble()
            }

            if (miniText.contains("-")) {
                val arr = miniText.split("-")
                val a = if (arr[0].equals("")) {
                    BigDecimal("-0.0")
                } else {
                    BigDecimal("-" + arr.get(0))

                }
                val b = if (arr[1].equals("")) {
                    BigDecimal(0.0)
                } else {
                    BigDecimal(arr.get(1))
                }
                result = a.subtract(b).toDouble()
            }

        } else {
            // Positive first operand: "12.5+3" gives 15.5, shown as "15.50".
            if (settext.contains("+")) {
                val arr = settext.split("+")
                val a = if (arr[0].equals("")) {
                    BigDecimal("0.0")
                } else {
                    BigDecimal(arr.get(0))
                }
                val b = if (arr[1].equals("")) {
                    BigDecimal("0.0")
                } else {
                    BigDecimal(arr.get(1))
                }
                result = a.add(b).toDouble()
            }

            // "a-b" with a positive a; "3-5" gives -2, shown as "-2.00", which later input treats
            // as a signed number.
            if (settext.contains("-")) {


                val arr = settext.split("-")
                val a = if (arr[0].equals("")) {
                    BigDecimal("0.0")
                } else {
                    BigDecimal(arr.get(0))

                }
                val b = if (arr[1].equals("")) {
                    BigDecimal(0.0)
                } else {
                    BigDecimal(arr.get(1))
                }
                result = a.subtract(b).toDouble()
            }

        }
        // BigDecimal(Double) carries the double's exact binary value, so "0.1+0.2" gives 0.3 here,
        // which is 0.2999... in binary. The rounding below turns it into "0.30".
        val bd = BigDecimal(result)
        // Always two decimals with half-up rounding, so whole results show as "8.00" and the
        // inputDigit decimal limit applies to them.
        val newBd = bd.setScale(2, BigDecimal.ROUND_HALF_UP)


        findViewById<TextView>(R.id.tv_bill_amount).text = newBd.toString()
    }

    /**
     * Adds a decimal point to the operand being typed, unless that operand already has one. An
     * empty operand after an operator gets "0.": "12+" becomes "12+0.", "12+3" becomes "12+3.",
     * and "12+3.5" is left as it is.
     */
    fun appendDecimalPoint() {
        val settext = findViewById<TextView>(R.id.tv_bill_amount).text.toString()


        // The starting "0" becomes "0." instead of ".".
        if (settext.equals("0")) {
            findViewById<TextView>(R.id.tv_bill_amount).text = "0."
        } else {
            // Some dot exists; with no operator it belongs to the single number and nothing is
            // added, so "2.5" stays as it is.
            if (settext.contains(".")) {
                // Only the last part after splitting on the operator is checked, because the first
                // operand's dot, as in "1.5+", does not block one in b.
                if (settext.contains("+")) {


                    val arr = settext.split("+")
                    // The last element is b; for "1.5+" it is empty, which leads to "1.5+0.".
                    if (!arr.get(arr.size - 1).contains(".")) {
                        // An empty b gets a leading zero so the stored text never has an operand
                        // starting with ".".
                        if (arr.get(arr.size - 1).equals("")) {
                            findViewById<TextView>(R.id.tv_bill_amount).text = settext + "0."

                        } else {
                            findViewById<TextView>(R.id.tv_bill_amount).text = settext + "."
                        }
                    }
                } else {
                    // A leading sign also lands here: "-2.5" splits to ["", "2.5"], whose last
                    // part has a dot, so nothing is added.
                    if (settext.contains("-")) {


                        val arr = settext.split("-")
                        if (!arr.get(arr.size - 1).contains(".")) {
                            if (arr.get(arr.size - 1).equals("")) {
                                findViewById<TextView>(R.id.tv_bill_amount).text = settext + "0."

                            } else {
                                findViewById<TextView>(R.id.tv_bill_amount).text = settext + "."

                            }
                        }

                    }

                }

            } else {
                // No dot anywhere yet: after an operator the dot goes on b, as in "12+" to
                // "12+0.".
                if (settext.contains("+")) {


                    val arr = settext.split("+")
                    if (!arr.get(arr.size - 1).contains(".")) {
                        if (arr.get(arr.size - 1).equals("")) {
                            findViewById<TextView>(R.id.tv_bill_amount).text = settext + "0."

                        } else {
                            findViewById<TextView>(R.id.tv_bill_amount).text = settext + "."
                        }
                    }
                } else {
                    if (settext.contains("-")) {


                        val arr = settext.split("-")
                        if (!arr.get(arr.size - 1).contains(".")) {
                            if (arr.get(arr.size - 1).equals("")) {
                                findViewById<TextView>(R.id.tv_bill_amount).text = settext + "0."

                            } else {
                                findViewById<TextView>(R.id.tv_bill_amount).text = settext + "."

                            }
                        }

                    } else {


                        // A plain whole number such as "12" just gets "." appended.
                        findViewById<TextView>(R.id.tv_bill_amount).text = settext + "."
                    }
                }
            }

        }
    }

    /**
     * Validates the amount and saves: type 1 keeps the screen for another entry and type 2 ends
     * it. Remotely the BillRecord and type go to the coroutine, and locally the stored
     * DailyBillGroup list is edited here. The amount TextView must already be a plain decimal,
     * since it is parsed with BigDecimal.
     */
    fun saveBill(type: Int) {
        MobclickAgent.onEvent(this, "appendBill")

        // Rejects the zero forms the keypad can produce ("0", "0.0", "0.00", "0."); other zero
        // spellings such as "0.000" cannot be typed past the two-decimal limit.
        if ((!findViewById<TextView>(R.id.tv_bill_amount).text.equals("0")) &&
            (!findViewById<TextView>(R.id.tv_bill_amount).text.equals("0.0")) &&
            (!findViewById<TextView>(R.id.tv_bill_amount).text.equals("0.00")) &&
            (!findViewById<TextView>(R.id.tv_bill_amount).text.equals("0."))
        ) {
            // Any "-" rejects the save, which covers both a negative result such as "-2.00" and an
            // unevaluated "a-b"; both show the same toast as a zero amount.
            if (!findViewById<TextView>(R.id.tv_bill_amount).text.contains("-")) {
                // The tag is recorded with LabelRepository before either save path runs.
                if (!tagName.isNullOrEmpty()) LabelRepository.setTagName(tagName!!)

                // The logged-in path builds a BillRecord from the current views and fields and
                // hands it to addBillRemote or updateBillRemote with the same type; nothing is
                // written locally on this path.
                if (BannerAds.isLoggedIn()) {
                    // dailyBillId of -1 means a new bill, so the record carries no id.
                    if (dailyBillId == -1L) {
                        // Without a connection only a toast is shown and nothing is saved.
                        if (NetworkUtils.isConnected()) {
                            showLoading(R.string.loading)
                            val singleBillBean = BillRecord()
                            singleBillBean.billAmount =
                                BigDecimal(findViewById<TextView>(R.id.tv_bill_amount).text.toString())

                            singleBillBean.billDate = billDate
                            singleBillBean.billName =
                                findViewById<TextView>(R.id.tv_bill_name).text.toString().trim()
                            singleBillBean.billType = billType
                            singleBillBean.booksType = getBooksType()
                            singleBillBean.remarks = remarks

                            singleBillBean.tagName = tagName


                            // showLoading was called above, before the record was built, and the
                            // work continues in a coroutine on the main thread.
                            addBillRemote(singleBillBean, type)
                        } else {
                            ToastUtils.show("网络连接失败")

                        }
                    } else {
                        // Edit mode while logged in: same fields plus the bill id and a month key.
                        if (NetworkUtils.isConnected()) {
                            showLoading(R.string.loading)
                            val singleBillBean = BillRecord()
                            singleBillBean.billAmount =
                                BigDecimal(findViewById<TextView>(R.id.tv_bill_amount).text.toString())

                            singleBillBean.billDate = billDate
                            singleBillBean.billName =
                                findViewById<TextView>(R.id.tv_bill_name).text.toString().trim()
                            singleBillBean.billType = billType
                            singleBillBean.booksType = getBooksType()
                            singleBillBean.remarks = remarks
                            singleBillBean.tagName = tagName
                            // The id lets the update target the existing bill.
                            singleBillBean.id = billId
                            // The month key is the first seven characters of billDate, "yyyy-MM".
                            if (!billDate.isNullOrEmpty())
                                singleBillBean.chooseMonth = billDate!!.substring(0, 7)


                            // Returns at once; the coroutine does the rest.
                            updateBillRemote(singleBillBean, type)

                        } else {
                            ToastUtils.show("网络连接失败")

                        }
                    }
                } else {
                    // Local path: the stored month groups are loaded, changed in memory and
                    // written back whole by saveDailyBillGroups.
                    var records: ArrayList<DailyBillGroup>? = LabelRepository.dailyBillGroups()

                    // Month key of the bill's current date as "yyyy-MM", the form
                    // DailyBillGroup.date is compared with here.
                    val statisticsDate =
                        billDate!!.trim().substring(0, 7)
                    var isUpdate = false
                    // New bill: it is filed into the group for its month and book, or into a new
                    // group if none exists.
                    if (dailyBillId == -1L) {  //添加
                        if (records == null) {
                            records = ArrayList<DailyBillGroup>()
                        }
                        // Every group with this month and book number gets the bill through
                        // updateBillBean, and isUpdate records that at least one matched.
                        for (record in records) {

                            // Groups are keyed by month and booksType together, so the same month
                            // appears once per book.
                            if (record.date.equals(statisticsDate)&& record.billType == getBooksType()) {
                                isUpdate = true

                                updateBillBean(record.jzHomeBillBean!!)

                            }

                        }
                        // No group matched: a new group is built around a fresh HomeBillBean
                        // holding only this bill.
                        if (isUpdate == false) {
                            val bean = DailyBillGroup()
                            bean.date = statisticsDate
                            bean.billType = getBooksType()
                            val homeEntity: HomeBillBean = HomeBillBean()
                            updateBillBean(homeEntity)
                            bean.jzHomeBillBean = homeEntity
                            // Keeps the group list ordered for isMonthBefore: the new group goes
                            // in front of the first group for which isMonthBefore(newMonth,
                            // group.date) is true, and is appended if none is.
                            if (records.size > 0) {
                                var isAdd = false
                                for ((index, billBean) in records.withIndex()) {
                                    // Called with the new month first, so the insert point is the
                                    // first group it reports as later.
                                    if (isMonthBefore(
                                            statisticsDate,
                                            billBean.date
                                        )
                                    ) {
                                        records.add(index, bean)
                                        isAdd = true
                                        break
                                    }
                                }

                                if (isAdd == false) {
                                    records.add(bean)
                                }
                            } else {
                                records.add(bean)
                            }
                        }

                        // The whole list is written back, then BillChangedEvent(100) is posted on
                        // the default EventBus so subscribers can reload.
                        LabelRepository.saveDailyBillGroups(records)
                        // The event is posted only after the list has been saved.
                        org.greenrobot.eventbus.EventBus.getDefault().post(BillChangedEvent(100))
                        // Type 2 closes the screen; type 1 resets the form to a blank entry dated
                        // today with the first category, keeping the current book and billType.
                        if (type == 2) {
                            finish()
                        } else {
                            // Sets new-entry mode again, since updateBillBean left the id of the
                            // day just written in dailyBillId.
                            dailyBillId = -1
                            findViewById<TextView>(R.id.tv_remark).text = ""
                            tagName = ""
                            remarks = ""
                            val calendar = Calendar.getInstance()
                            val sdf = SimpleDateFormat("yyyy-MM-dd")

                            findViewById<TextView>(R.id.tv_time).text = sdf.format(calendar.time)
                            billDate = sdf.format(calendar.time)
                            findViewById<ImageView>(R.id.iv_bill_label)
                                .setImageResource(billList.get(0).billIconSelect)
                            findViewById<TextView>(R.id.tv_bill_name).text = billList.get(0).billName
                            findViewById<TextView>(R.id.tv_bill_amount).text = "0"
                        }

                    } else {   //修改
                        // Edit path: finds the bill by chooseMonth, book number, dailyBillId and
                        // billId. If the date is unchanged it is updated in place with both totals
                        // adjusted; otherwise it is taken out of its old day and filed again by
                        // date through updateBillBean.
                        if (records != null) {
                            var isDelete = false

                            var isUpdate = false

                            // The groups are loaded again into a new local list that hides the
                            // outer one; everything below changes and saves this list.
                            var records = LabelRepository.dailyBillGroups()
                            if (records != null) {
                                for (record in records) {

                                    // Only the group for chooseMonth and the current book number
                                    // is searched, and isUpdate stops further changes once the
                                    // bill has been handled.
                                    if (chooseMonth.equals(record.date)) {
                                        if (!isUpdate && record.billType == getBooksType()) {

                                            val bean: HomeBillBean = record.jzHomeBillBean!!
                                            val dailyBillDetails = bean.dailyBillDetailList!!
                                            record.billType = getBooksType()
                                            for (dailyBillDetail in dailyBillDetails) {
                                                // dailyBillId from the intent selects the day entry;
                                                // its userAccountBooks list must not be null.
                                                if (dailyBillDetail.id.equals(dailyBillId)) {
                                                    if (!isUpdate) {
                                                        val userAccountBooks =
                                                            dailyBillDetail.userAccountBooks!!



                                                        Log.v(
                                                            "修改成功0",
                                                            userAccountBooks.size.toString()
                                                        )
                                                        // Walks the day's bills for the one with billId; the
                                                        // break after handling it ends this loop before the
                                                        // list is iterated again.
                                                        for (userAccountBook in userAccountBooks) {
                                                            if (userAccountBook.id.equals(billId)) {
                                                                if (!isUpdate) {
                                                                    // Same date as when the screen opened: the bill
                                                                    // stays in its day and only the amounts and fields
                                                                    // change.
                                                                    if (originalDate.equals(
                                                                            billDate
                                                                        )
                                                                    ) {
                                                                        // The new amount, normalised by BigDecimal so it is
                                                                        // stored in the same form as other amounts.
                                                                        val billAmount = BigDecimal(
                                                                            findViewById<TextView>(
                                                                                R.id.tv_bill_amount
                                                                            ).text.toString()
                                                                        ).toString()
                                                                        // The stored billTypeName, not billType, picks which
                                                                        // totals change; edit mode hides the other type's
                                                                        // tab, so the two agree.
                                                                        if (userAccountBook.billTypeName.equals(
                                                                                "收入"
                                                                            )
                                                                        ) {

                                                                            // Swaps the old amount for the new one in the day
                                                                            // total: a day income of "50" with an old bill of
                                                                            // "20" and a new amount of "35" becomes 50 - 20 + 35
                                                                            // = "65".
                                                                            dailyBillDetail.incomeAmount =
                                                                                BigDecimal(
                                                                                    dailyBillDetail.incomeAmount
                                                                                )
                                                                                    .subtract(
                                                                                        BigDecimal(
                                                                                            userAccountBook.billAmount
                                                                                        )
                                                                                    )
                                                                                    .add(
                                                                                        BigDecimal(
                                                                                            billAmount
                                                                                        )
                                                                                    )
                                                                                    .toString()



                                                                            // The month bean's total gets the same swap, so day
                                                                            // and month totals stay consistent.
                                                                            bean.totalIncomeAmount =
                                                                                BigDecimal(
                                                                                    bean.totalIncomeAmount
                                                                                )
                                                                                    .subtract(
                                                                                        BigDecimal(
                                                                                            userAccountBook.billAmount
                                                                                        )
                                                                                    )
                                                                                    .add(
                                                                                        BigDecimal(
                                                                                            billAmount
                                                                                        )
                                                                                    )
                                                                                    .toString()

                                                                        } else {
                                                                            dailyBillDetail.expenditureAmount =
                                                                                BigDecimal(
                                                                                    dailyBillDetail.expenditureAmount
                                                                                )
                                                                                    .subtract(
                                                                                        BigDecimal(
                                                                                            userAccountBook.billAmount
                                                                                        )
                                                                                    )
                                                                                    .add(
                                                                                        BigDecimal(
                                                                                            billAmount
                                                                                        )
                                                                                    )
                                                                                    .toString()

                                                                            bean.totalExpenditureAmount =
                                                                                BigDecimal(
                                                                                    bean.totalExpenditureAmount
                                                                                )
                                                                                    .subtract(
                                                                                        BigDecimal(
                                                                                            userAccountBook.billAmount
                                                                                        )
                                                                                    )
                                                                                    .add(
                                                                                        BigDecimal(
                                                                                            billAmount
                                                                                        )
                                                                                    )
                                                                                    .toString()
                                                                        }


                                                                        // Then the bill itself takes the new amount, date,
                                                                        // category name, type, remark, tag and book number;
                                                                        // its id and day stay the same.
                                                                        userAccountBook.billAmount =
                                                                            BigDecimal(
                                                                                findViewById<TextView>(
                                                                                    R.id.tv_bill_amount
                                                                                ).text.toString()
                                                                            ).toString()

                                                                        // The cast assumes billDate is set, which it always
                                                                        // is once initView has run.
                                                                        userAccountBook.billDate =
                                                                            this.billDate as String

                                                                        userAccountBook.billName =
                                                                            findViewById<TextView>(
                                                                                R.id.tv_bill_name
                                                                            ).text.toString().trim()

                                                                        userAccountBook.billType =
                                                                            billType
                                                                        userAccountBook.remarks =
                                                                            remarks
                                                                        userAccountBook.tagName =
                                                                            tagName
                                                                        userAccountBook.booksType =
                                                                            getBooksType()
                                                                        // Marks the bill handled so the outer loops make no
                                                                        // further changes.
                                                                        isUpdate = true

                                                                        Log.v(
                                                                            "修改成功",
                                                                            userAccountBooks.size.toString()
                                                                        )
                                                                    } else {
                                                                        // New date: the old amount comes off the old day's
                                                                        // and the month bean's totals before the bill is
                                                                        // removed. The bill is re-added further down under
                                                                        // its new date with the new amount.
                                                                        if (userAccountBook.billTypeName.equals(
                                                                                "收入"
                                                                            )
                                                                        ) {
                                                                            dailyBillDetail.incomeAmount =
                                                                                BigDecimal(
                                                                                    dailyBillDetail.incomeAmount
                                                                                )
                                                                                    .subtract(
                                                                                        BigDecimal(
                                                                                            userAccountBook.billAmount
                                                                                        )
                                                                                    )
                                                                                    .toString()

                                                                            bean.totalIncomeAmount =
                                                                                BigDecimal(
                                                                                    bean.totalIncomeAmount
                                                                                )
                                                                                    .subtract(
                                                                                        BigDecimal(
                                                                                            userAccountBook.billAmount
                                                                                        )
                                                                                    )
                                                                                    .toString()
                                                                        } else {
                                                                            dailyBillDetail.expenditureAmount =
                                                                                BigDecimal(
                                                                                    dailyBillDetail.expenditureAmount
                                                                                )
                                                                                    .subtract(
                                                                                        BigDecimal(
                                                                                            userAccountBook.billAmount
                                                                                        )
                                                                                    )
                                                                                    .toString()

                                                                            bean.totalExpenditureAmount =
                                                                                BigDecimal(
                                                                                    bean.totalExpenditureAmount
                                                                                )
                                                                                    .subtract(
                                                                                        BigDecimal(
                                                                                            userAccountBook.billAmount
                                                                                        )
                                                                                    )
                                                                                    .toString()
                                                                        }

                                                                        // Removing during the for loop is followed at once
                                                                        // by the break below, so the list's iterator is not
                                                                        // used again after the change.
                                                                        userAccountBooks.remove(
                                                                            userAccountBook
                                                                        )
                                                                        isUpdate = true
                                                                        isDelete = true


                                                                    }
                                                                    // Stops after the first bill whose id matches
                                                                    // billId.
                                                                    break
                                                                }
                                                            }
                                                        }

                                                    }
                                                }
                                            }

                                        }
                                    }


                                }
                                // A moved bill is filed under the month of its new date, as for a
                                // new bill. updateBillBean gives it a new id and sets dailyBillId
                                // and billId to its new place, which the result below reports.
                                if (isDelete) {
                                    var isUpdate = false

                                    for (record in records) {

                                        // The month group for the new date may be the same one the
                                        // bill came out of or a different month.
                                        if (record.date.equals(statisticsDate)&& record.billType == getBooksType()) {
                                            isUpdate = true

                                            updateBillBean(record.jzHomeBillBean!!)
                                        }

                                    }
                                    // No group for the new month and book: one is created and
                                    // placed in order exactly as on the add path.
                                    if (isUpdate == false) {
                                        val bean = DailyBillGroup()
                                        bean.date = statisticsDate
                                        bean.billType = getBooksType()
                                        val homeEntity: HomeBillBean = HomeBillBean()
                                        updateBillBean(homeEntity)
                                        bean.jzHomeBillBean = homeEntity
                                        if (records.size > 0) {
                                            var isAdd = false
                                            for ((index, billBean) in records.withIndex()) {
                                                if (isMonthBefore(
                                                        statisticsDate,
                                                        billBean.date
                                                    )
                                                ) {
                                                    records.add(index, bean)
                                                    isAdd = true
                                                    break
                                                }
                                            }

                                            if (isAdd == false) {
                                                records.add(bean)
                                            }
                                        } else {
                                            records.add(bean)
                                        }
                                    }



                                }
                                // Removes a group whose day list is empty; groups with no day list
                                // at all are skipped.
                                for (record in records) {
                                    if (record.jzHomeBillBean!!.dailyBillDetailList == null) {
                                        continue
                                    }
                                    // Only groups whose day list is empty are dropped, and a group
                                    // whose days have no bills left is kept.
                                    if (record.jzHomeBillBean!!.dailyBillDetailList!!.size <= 0) {
                                        records.remove(record)
                                        // Leaving the loop right after remove avoids iterating a
                                        // list that has just changed, and at most one group is
                                        // removed per save.
                                        break
                                    }
                                }

                                // The edited list is saved and the same change event posted as on
                                // the add path.
                                LabelRepository.saveDailyBillGroups(records)
                                org.greenrobot.eventbus.EventBus.getDefault().post(BillChangedEvent(100))
                                // Type 2 returns the edited bill to the caller: a BillRecord with
                                // the final values is put in the intent as "singleBillBean" with
                                // result code 100, then the screen closes.
                                if (type == 2) {
                                    val singleBillBean = BillRecord()
                                    singleBillBean.billAmount =
                                        BigDecimal(findViewById<TextView>(R.id.tv_bill_amount).text.toString())
                                    singleBillBean.billDate = billDate
                                    singleBillBean.billName =
                                        findViewById<TextView>(R.id.tv_bill_name).text.toString().trim()
                                    singleBillBean.billType = billType
                                    singleBillBean.remarks = remarks
                                    singleBillBean.tagName = tagName
                                    // After a move billId and dailyBillId hold the ids
                                    // updateBillBean just gave the bill, not those from the
                                    // intent.
                                    singleBillBean.id = billId
                                    if (!billDate.isNullOrEmpty())
                                        singleBillBean.chooseMonth = billDate!!.substring(0, 7)

                                    // The day id goes into the result along with the bill id.
                                    singleBillBean.dailyBillId = dailyBillId
                                    singleBillBean.booksType = getBooksType()
                                    ToastUtils.show("修改成功")
                                    // The activity's own launch intent is reused as the result
                                    // data, so its original extras travel back along with
                                    // "singleBillBean".
                                    intent.putExtra("singleBillBean", singleBillBean)
                                    // Result code 100 is what the caller receives for a saved
                                    // edit.
                                    setResult(100, intent)

                                    finish()
                                } else {
                                    // Type 1 resets the form to today and the first category, as
                                    // on the add path, but leaves dailyBillId, tagName and remarks
                                    // as they are.
                                    findViewById<TextView>(R.id.tv_remark).text = ""
                                    val calendar = Calendar.getInstance()
                                    val sdf = SimpleDateFormat("yyyy-MM-dd")

                                    findViewById<TextView>(R.id.tv_time).text =
                                        sdf.format(calendar.time)
                                    billDate = sdf.format(calendar.time)
                                    findViewById<ImageView>(R.id.iv_bill_label)
                                        .setImageResource(billList.get(0).billIconSelect)
                                    findViewById<TextView>(R.id.tv_bill_name).text =
                                        billList.get(0).billName
                                    findViewById<TextView>(R.id.tv_bill_amount).text = "0"

                                }
                            }

                        }

                    }


                }
            } else {
                ToastUtils.show("输入金额必须大于0~")
            }
        } else {
            ToastUtils.show("输入金额必须大于0~")

        }


    }

    /**
     * Clears the stored login token, login flag and phone in Preferences, then shows a toast
     * asking the user to log in again.
     */
    fun onLoginExpired() {

        Preferences.put("login_token", "")
        Preferences.put("is_login", false)
        Preferences.put("login_phone", "")
        ToastUtils.show("登录失效，请重新登录")


    }


    /**
     * Builds one dot per page of eight categories and highlights the page holding the last visible
     * item as the grid scrolls. initView calls it once, after updateBillType, so the dot count
     * comes from the category list loaded then.
     */
    fun setupIndicator() {
        val ly_indicator_container =
            findViewById<LinearLayout>(R.id.ly_indicator_container)
        // Old dots are removed from both the layout and indicatorViews so the two stay aligned by
        // index.
        ly_indicator_container.removeAllViews()
        indicatorViews.clear()
        // Every call adds a new scroll listener to the same RecyclerView.
        findViewById<RecyclerView>(R.id.ry_bill).addOnScrollListener(object :
            RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // The cast succeeds because GridLayoutManager is a LinearLayoutManager.
                val linearManager =
                    recyclerView.layoutManager as LinearLayoutManager
                val lastVisibleItemPosition = linearManager.findLastVisibleItemPosition()

                for (i in 0..indicatorViews.size - 1) {
                    // Page i covers positions i*8 to (i+1)*8 inclusive, so a last visible position
                    // of 11 lights page 1 and clears the rest.
                    if (i * 8 <= lastVisibleItemPosition && lastVisibleItemPosition <= (i + 1) * 8) {
                        indicatorViews.get(i).setImageResource(indicatorIcons[1])
                    } else {
                        indicatorViews.get(i).setImageResource(indicatorIcons[0])
                    }
                }
            }
        })

        // Page count is the number of categories divided by eight, rounded up: 17 categories give
        // 3 dots, 16 give 2, and an empty list gives none.
        val pageCount =
            if (billList.size % 8 != 0) (billList.size / 8) + 1 else billList.size / 8
        // With zero pages this range is empty and no dots are added.
        for (i in 0..pageCount - 1) {

            val indicatorView = ImageView(this)
            indicatorView.setPadding(6, 0, 6, 0)
            // The first page starts lit, since the grid opens at position 0 before any scroll
            // event.
            if (i == 0) {

                indicatorView.setImageResource(indicatorIcons[1])
            } else {
                indicatorView.setImageResource(indicatorIcons[0])
            }
            indicatorViews.add(indicatorView)
            findViewById<LinearLayout>(R.id.ly_indicator_container).addView(indicatorView)
        }

    }

}
