/*
 * Shows a bill home page where, for a chosen month or date range, the user's bills are listed by
 * day and expenditure or income is drawn on a line chart and a pie chart, with totals and
 * averages. refreshStatistics drives the data path: under a mutex it fetches the bills month by
 * month and refills the list shared with the adapter. It then runs the expenditure and then the
 * income statistics blocks, handing each this fragment. The per-type lists kept in fields let the
 * two tabs redraw without a new request. A tap on a line-chart point opens a pop-up that
 * ChartPopupRequest fills and places. The period pickers and the delete dialog lead back to new
 * requests.
 */
package com.zalmebex.mhdiaj.statistics

import android.util.DisplayMetrics
import android.view.Gravity
import android.view.View
import android.widget.TextView
import com.network.model.ApiResponse
import com.zalmebex.mhdiaj.statistics.bean.BillRecord
import com.github.mikephil.charting.charts.LineChart
import com.jj.power.kyushu.R
import common.auth.session.AuthUtils as LoginUtils
import common.core.core.ApiClient as RetrofitClient
import common.util.core.ToastUtils
import base.view.dialog.picker.date.YearMonthPickerDialog
import app.ui.dialog.DateRangeDialog
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.PopupWindow
import androidx.recyclerview.widget.RecyclerView
import app.ui.dialog2.ConfirmDeleteDialog
import app.util.common.DateUtils
import com.daltavo.app.statistics.adapter.BillMonthAdapter
import com.daltavo.ui.statistics.DeleteDayBillBlock
import com.daltavo.ui.statistics.RequestOutDataBlock
import com.github.mikephil.charting.charts.PieChart
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.data.PieData
import com.github.mikephil.charting.data.PieDataSet
import com.github.mikephil.charting.data.PieEntry
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.listener.OnChartValueSelectedListener
import com.github.mikephil.charting.utils.ColorTemplate
import com.zalmebex.mhdiaj.statistics.bean.BillItem
import com.zalmebex.mhdiaj.statistics.bean.BillStatistics
import common.ads.core.BannerAds
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import java.text.SimpleDateFormat
import java.util.Calendar

/**
 * Views come from findCachedViewById and background work runs in scope; most lookups here use !!
 * or a cast, so these methods need the view to exist.
 */
class BillHomeFragment : BaseFragment() {

    companion object {
        /**
         * Does nothing when there is no pop-up or it is already closed; it is called before each
         * new hint, when the view is destroyed and by the delayed close.
         */
        fun dismissPopup(fragment: BillHomeFragment) {
            if (fragment.getPopupWindow() != null && fragment.getPopupWindow()!!.isShowing) {
                fragment.getPopupWindow()!!.dismiss()
            }
        }
    }

    /**
     * Fetches the top bill for one chart point and shows it in the fragment's current pop-up above
     * that point. x and y are the point's pixel position inside the line chart, view is the anchor
     * given to showAtLocation, and amount is the text shown for the point.
     */
    inner class ChartPopupRequest(
        private val map: MutableMap<String, Any>,
        private val tvTime: TextView,
        private val tvAmount: TextView,
        private val amount: String,
        private val fragment: BillHomeFragment,
        private val x: Int,
        private val view: View,
        private val y: Int,
        private val closesOnRelease: Boolean
    ) {
        /**
         * Nothing escapes this method: a non-200 code goes to login expiry or a toast, any
         * exception becomes a toast, and a 200 with empty data shows nothing.
         */
        suspend operator fun invoke() {
            try {
                var res: ApiResponse<List<BillRecord>> = RetrofitClient(2).getApiService().fetchBillList(map)
                if (res.code == 200) {
                    if (!res.data.isNullOrEmpty()) {
                        // Only the first record is used; its bill date fills tvTime.
                        var first = res.data[0]
                        tvTime.setText(first.billDate)
                        tvAmount.setText(amount)
                        var metrics = DisplayMetrics()
                        // The display width is needed only for the right-edge test below.
                        fragment.requireActivity().windowManager.defaultDisplay.getMetrics(metrics)
                        // 获取屏幕宽度
                        val screenWidth = metrics.widthPixels

                        // The chart's position on screen turns x and y, which are relative to the
                        // chart, into the screen coordinates that showAtLocation takes.
                        val chartLocation = IntArray(2)
                        (fragment.findCachedViewById(R.id.line_chart) as LineChart).getLocationOnScreen(chartLocation)

                        // 获取弹窗高度
                        fragment.getPopupWindow()!!.contentView.measure(
                            View.MeasureSpec.UNSPECIFIED,
                            View.MeasureSpec.UNSPECIFIED
                        )

                        // These come from the unconstrained measure above, so they are the
                        // content's natural size; the PopupWindow itself was created WRAP_CONTENT.
                        var popHeight = fragment.getPopupWindow()!!.contentView.measuredHeight
                        var popWidth = fragment.getPopupWindow()!!.contentView.measuredWidth

                        // 根据弹窗尺寸调整显示位置
                        var offsetX_ChartPoint = fragment.dp( 21f)
                        // Every branch sets the top to chartLocation[1] + y - popHeight, so the
                        // pop-up's bottom edge sits on the point and only the left edge changes.
                        // Near the right edge, the left edge goes 10 px left of the point.
                        if (x + popWidth > screenWidth) {
                            fragment.getPopupWindow()!!.showAtLocation(
                                view,
                                Gravity.NO_GRAVITY,
                                chartLocation[0] + (x - 10),
                                chartLocation[1] + y - popHeight
                            );
                        } else if (x + offsetX_ChartPoint - popWidth / 2 < 0) {

                            // Near the left edge, the left edge becomes chartLocation[0] - 10 -
                            // offset, whatever x is. Take popWidth 200 and an offset of 63: x = 20
                            // gives 20 + 63 - 100 = -17, so this branch runs. x = 50 gives 13, so
                            // the centred branch runs.
                            fragment.getPopupWindow()!!.showAtLocation(
                                view,
                                Gravity.NO_GRAVITY,
                                chartLocation[0] + (x - 10) - (offsetX_ChartPoint + x),
                                chartLocation[1] + y - popHeight
                            );
                        } else {
                            // Otherwise the pop-up is centred on a spot 10 px left of the point.
                            fragment.getPopupWindow()!!.showAtLocation(
                                view,
                                Gravity.NO_GRAVITY,
                                chartLocation[0] + (x - 10) - (popWidth / 2),
                                chartLocation[1] + y - popHeight
                            );
                        }

                        // 2秒后自动关闭弹窗
                        if (!closesOnRelease) {
                            // Popups not closed on release close after 2000 ms. dismissPopup checks
                            // isShowing, so a popup already closed is left alone.
                            view.postDelayed(Runnable { dismissPopup(fragment) }, 2000)
                        }
                    }
                } else {
                    // An expired login goes to the fragment's handleLoginExpired, which refreshes
                    // the page; no toast is shown in that case.
                    if (LoginUtils.isLoginExpired(res.code, res.message)) {
                        fragment.handleLoginExpired()
                        return
                    }
                    ToastUtils.showToast( res.message)
                    return
                }
            } catch (e: Exception) {
                ToastUtils.showToast( e.toString())
            }
        }
    }

    /**
     * Handles the range picker's result. It stores both ends as the picker gives them, shows them
     * joined by "-" and fetches again. pickerMode stays 0, so the requests send startDate and
     * endDate.
     */
    inner class DateRangeListener : DateRangeDialog.OnDateSelectedListener {
        override fun onDateSelected(startTime: String, endTime: String) {
            setStartTime(startTime)
            setEndTime(endTime)
            (findCachedViewById(
                R.id.tv_time
            ) as TextView).setText(this@BillHomeFragment.getStartTime() + "-" + this@BillHomeFragment.getEndTime())
            refreshStatistics()
        }
    }

    /**
     * Handles the month picker's result; day is ignored. This picker opens only while pickerMode
     * is not 0, and pickerMode only ever holds 2 or 0, so the year-and-month label is the branch
     * taken.
     */
    inner class DatePickerListener : YearMonthPickerDialog.OnPickerListener {
        override fun onValueChanged(year: Int, month: Int, day: Int) {
            setYear(year)
            setMonth(month)
            if (getPickerMode() == 2) {
                (findCachedViewById(
                    R.id.tv_time
                ) as TextView).setText(this@BillHomeFragment.getYear().toString() + "年" + this@BillHomeFragment.getMonthText() + "月")
            } else {
                (findCachedViewById(
                    R.id.tv_time
                ) as TextView).setText(this@BillHomeFragment.getYear().toString() + "年")
            }
            refreshStatistics()
        }
    }

    /** 2 is expenditure, 1 is income: the tab whose charts show and the billType of the requests. */
    var currentType = 2
    /** Twins of the statistics page's flags and counters: written by the blocks, shown nowhere. */
    var isLoading = false
    var nonZeroTypeCount = 0
    private var typeCount = 0
    private var listEnabled = true
    private var editMode = false
    private var deleteMode = false

    /**
     * Holds the per-day series for the line chart, one list per type. showType draws null as
     * empty, and showChartHint returns on null. Setters and a logged-out refresh replace these
     * lists whole.
     */
    var expenseStatisticsList: MutableList<BillStatistics.StatisticsDataList>? = ArrayList()
    private var incomeStatisticsList: MutableList<BillStatistics.StatisticsDataList>? = ArrayList()
    /**
     * Holds the per-category totals for the pie chart, one list per type; showType reads them on
     * each tab switch.
     */
    var expenseTypeList: MutableList<BillStatistics.TypeStatisticsList>? = ArrayList()
    var incomeTypeList: MutableList<BillStatistics.TypeStatisticsList>? = ArrayList()
    private var tagStatisticsList: MutableList<BillStatistics.TagStatisticsList>? = ArrayList()
    /**
     * This same instance is handed to BillMonthAdapter in onViewCreated, so showBills refills it
     * in place and never reassigns it. Each day-header item is followed by that day's bills.
     */
    private val billItems = mutableListOf<BillItem>()

    /**
     * Holds the pop-up of the latest chart tap; showChartHint closes the old one before creating
     * the next.
     */
    private var chartPopup: PopupWindow? = null
    /**
     * The lock is held for a whole refresh, network calls included, so a second refreshStatistics
     * waits instead of running alongside.
     */
    private val refreshLock = Mutex()
    /** 2 is a month (the default), 0 a date range; the requests and the period pickers branch on it. */
    private var pickerMode = 2
    private var selectedYear = Calendar.getInstance().get(Calendar.YEAR)
    /**
     * Calendar.MONTH counts from 0, so 1 is added; selectedMonth then runs 1 to 12, as the label
     * and the monthly request field use it.
     */
    private var selectedMonth = Calendar.getInstance().get(Calendar.MONTH) + 1
    /**
     * requestBills reads the first seven characters as yyyy-MM and compares bill dates against the
     * whole string as text, so the stored form must start with year and month and sort as text.
     */
    private var startTime = DateUtils.formatDate(DateUtils.getDefaultStartDate())
    private var endTime = DateUtils.formatDate(DateUtils.getDefaultEndDate())

    override fun getLayoutId() = R.layout.fragment_bill_home

    /**
     * These accessors serve the nested listeners and the pop-up request. getMonthText does not
     * pad, so 3 becomes "3".
     */
    fun getPopupWindow(): PopupWindow? = chartPopup
    fun getStartTime() = startTime
    fun setStartTime(time: String) { startTime = time }
    fun getEndTime() = endTime
    fun setEndTime(time: String) { endTime = time }
    fun getYear() = selectedYear
    fun setYear(year: Int) { selectedYear = year }
    fun setMonth(month: Int) { selectedMonth = month }
    fun getMonthText() = selectedMonth.toString()
    fun getPickerMode() = pickerMode
    fun getTypeCount() = typeCount
    fun setTypeCount(count: Int) { typeCount = count }
    fun setListEnabled(enabled: Boolean) { listEnabled = enabled }
    fun setEditMode(edit: Boolean) { editMode = edit }
    fun setDeleteMode(delete: Boolean) { deleteMode = delete }
    fun getIncomeStatisticsList() = incomeStatisticsList

    /**
     * Wires the controls, then draws both charts from the current lists, which are empty until the
     * first refresh. Data first arrives through refreshStatistics, which onResume calls when the
     * fragment is not hidden.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        showPeriod()
        // Opens the picker for the current mode; the month picker starts at the stored year and
        // month.
        findCachedViewById(R.id.tv_time)!!.setOnClickListener {
            if (pickerMode == 0) {
                DateRangeDialog(requireActivity()).apply { setOnDateSelectedListener(DateRangeListener()) }.show()
            } else {
                YearMonthPickerDialog(requireActivity(), true, true).apply { setYearMonth(selectedYear, selectedMonth); setOnPickerListener(DatePickerListener()) }.show()
            }
        }
        // Switches between the month and the range kept so far; the time label then picks a new one.
        findCachedViewById(R.id.tv_range)!!.setOnClickListener {
            // After the switch, the label shows the mode not in use, which is what the next tap
            // selects.
            pickerMode = if (pickerMode == 2) 0 else 2
            (it as TextView).setText(if (pickerMode == 2) R.string.bill_tab_range else R.string.bill_tab_month)
            showPeriod()
            refreshStatistics()
        }
        // A tab switch only redraws from the stored lists; nothing is requested.
        findCachedViewById(R.id.ly_out)!!.setOnClickListener { showType(2) }
        findCachedViewById(R.id.ly_in)!!.setOnClickListener { showType(1) }
        findCachedViewById(R.id.tv_add_bill)!!.setOnClickListener { startActivity(Intent(requireContext(), BillEntryActivity::class.java)) }
        findCachedViewById(R.id.tv_more)!!.setOnClickListener { startActivity(Intent(requireContext(), StatisticsActivity::class.java)) }
        findCachedViewById(R.id.tv_login)!!.setOnClickListener { BannerAds.login(requireActivity(), BillHomeReloadAction(this)) }
        val adapter = BillMonthAdapter(requireActivity(), billItems)
        // A delete tap on any row goes to confirmDelete, which tells a day header from a bill.
        // Editing needs a bill row. It passes that bill and the first seven characters of its
        // date.
        adapter.setOnItemChildClickListener { _, child, position ->
            if (child.id == R.id.delete_view) confirmDelete(billItems[position])
            val book = billItems[position].getUserAccountBook()
            if (child.id == R.id.edit_view && book != null) startActivity(StatisticsActivity.editBillIntent(requireContext(), book, book.getBillDate().take(7)))
        }
        (findCachedViewById(R.id.rv_month_bill) as RecyclerView).adapter = adapter
        (findCachedViewById(R.id.line_chart) as LineChart).setOnChartValueSelectedListener(object : OnChartValueSelectedListener {
            // h.x is the entry's x, which drawLineChart sets to the point's list position, so it
            // can index the current type's list. xPx and yPx are pixels inside the chart.
            override fun onValueSelected(e: Entry?, h: Highlight?) {
                showChartHint(h!!.x.toInt(), h.xPx.toInt(), h.yPx.toInt())
            }

            override fun onNothingSelected() {
            }
        })
        showType(currentType)
    }

    /**
     * Shown again (back from the statistics page or the bill entry screen, where bills are added,
     * edited, deleted or uploaded): the server's current figures.
     */
    override fun onResume() {
        super.onResume()
        if (!isHidden) refreshStatistics()
    }

    /**
     * After super's handling, the refresh reads BannerAds.isLoggedIn again. A logged-out page then
     * shows zeros and the login entry.
     */
    override fun handleLoginExpired() {
        super.handleLoginExpired()
        refreshStatistics()
    }

    /**
     * The pop-up is closed before the view goes, so the pop-up anchored on the chart does not
     * outlive it.
     */
    override fun onDestroyView() {
        dismissPopup(this)
        super.onDestroyView()
    }

    /**
     * refreshData and reloadData both only refresh; goToLogin and onSessionInvalid below both run
     * handleLoginExpired.
     */
    fun refreshData() = refreshStatistics()

    fun reloadData() = refreshStatistics()

    fun goToLogin() = handleLoginExpired()

    fun onSessionInvalid() = handleLoginExpired()

    /**
     * Logged in: the period's bills, then the expenditure and the income statistics (income last,
     * because it computes the balance from both totals). Logged out: zeros and the login entry.
     */
    fun refreshStatistics() {
        val loggedIn = BannerAds.isLoggedIn()
        findCachedViewById(R.id.tv_login)!!.visibility = if (loggedIn) View.GONE else View.VISIBLE
        if (!loggedIn) {
            // When logged out, totals read 0.00 and averages are blank. The lists become new empty
            // ones, so both tabs and the bill list draw empty.
            for (id in intArrayOf(R.id.tv_amount_out, R.id.tv_amount_in, R.id.tv_balance)) (findCachedViewById(id) as TextView).text = "0.00"
            for (id in intArrayOf(R.id.tv_average_out, R.id.tv_average_in)) (findCachedViewById(id) as TextView).text = ""
            expenseStatisticsList = ArrayList(); incomeStatisticsList = ArrayList()
            expenseTypeList = ArrayList(); incomeTypeList = ArrayList()
            showBills(emptyList())
            showType(currentType)
            return
        }
        // One refresh at a time, in the order asked, so an older answer can't land after a newer one.
        scope.launch {
            // The return@launch below also leaves withLock, which releases the lock.
            refreshLock.withLock {
                showLoading()
                // null means the error has already been shown; the old bill list and charts stay
                // as they were.
                val bills = requestBills()
                if (bills == null) {
                    hideLoading()
                    return@launch
                }
                showBills(bills)
                // The parameters are built here, inside the lock, from the period in effect when
                // this refresh runs rather than when it was asked for.
                RequestOutDataBlock(statisticsParams(2), this@BillHomeFragment).run()
                // Login is checked again because the expenditure block runs first; income is
                // skipped once the user is logged out.
                if (BannerAds.isLoggedIn()) RequestIntDataBlock(statisticsParams(1), this@BillHomeFragment).run()
            }
        }
    }

    /**
     * average may be null, and its toString then puts "null" into the text.
     */
    fun showExpenseAverage(average: Any?) {
        (findCachedViewById(R.id.tv_average_out) as TextView).text = getString(R.string.bill_tab_average, average.toString())
    }

    fun showIncomeAverage(average: Any?) {
        (findCachedViewById(R.id.tv_average_in) as TextView).text = getString(R.string.bill_tab_average, average.toString())
    }

    /**
     * These setters only store the list; nothing is redrawn until a draw method or showType runs.
     */
    fun setExpenseStatistics(list: MutableList<BillStatistics.StatisticsDataList>) {
        expenseStatisticsList = list
    }

    fun setIncomeStatistics(list: MutableList<BillStatistics.StatisticsDataList>) {
        incomeStatisticsList = list
    }

    fun setExpenseTypeStatistics(list: MutableList<BillStatistics.TypeStatisticsList>?) {
        expenseTypeList = list
    }

    fun updateTagStatistics(list: MutableList<BillStatistics.TagStatisticsList>?) {
        tagStatisticsList = list
    }

    /**
     * Called by the income block: keeps the income type list for the type chart.
     */
    fun setIncomeTypeStatistics(list: MutableList<BillStatistics.TypeStatisticsList>?) {
        incomeTypeList = list
    }

    /** Draws the daily series of the current type on the line chart. */
    fun drawLineChart(list: MutableList<BillStatistics.StatisticsDataList>) {
        // Entry x is the list position, and the labels are added in the same order, so
        // IndexAxisValueFormatter puts each point's getIndex() under it. A list whose indexes are
        // 5, 6, 7 gets x values 0, 1, 2 labelled "5", "6", "7".
        val chart = findCachedViewById(R.id.line_chart) as LineChart
        val entries = ArrayList<Entry>()
        val labels = ArrayList<String>()
        for ((i, point) in list.withIndex()) {
            entries.add(Entry(i.toFloat(), point.getStatisticsAmount().toFloat()))
            labels.add("" + point.getIndex())
        }
        // The label is empty and the legend is off because there is a single series.
        val dataSet = LineDataSet(entries, "")
        dataSet.color = Color.parseColor("#FF6ABC")
        dataSet.lineWidth = 2.5f
        chart.data = LineData(dataSet).apply { setDrawValues(false) }
        chart.setNoDataText("暂无数据")
        chart.xAxis.valueFormatter = IndexAxisValueFormatter(labels)
        chart.description.isEnabled = false
        chart.legend.isEnabled = false
        chart.invalidate()
    }

    /** Draws the first five types of the current type on the pie chart. */
    fun drawTypeChart(list: MutableList<BillStatistics.TypeStatisticsList>) {
        // Takes the first five in list order, without sorting; each of them must have a non-null
        // total amount.
        val chart = findCachedViewById(R.id.circle_chart) as PieChart
        val entries = ArrayList<PieEntry>()
        for (type in list.take(5)) entries.add(PieEntry(type.getTotalAmount()!!.toFloat(), type.getBillName()))
        val dataSet = PieDataSet(entries, "")
        dataSet.setColors(*ColorTemplate.COLORFUL_COLORS)
        chart.data = PieData(dataSet)
        // The centre text follows currentType, so showType must set currentType before calling
        // this.
        chart.centerText = if (currentType == 2) "总支出" else "总收入"
        chart.description.isEnabled = false
        chart.legend.isEnabled = false
        chart.invalidate()
    }

    /**
     * type is 2 for expenditure or 1 for income. currentType is set first because drawTypeChart
     * reads it for the centre text.
     */
    private fun showType(type: Int) {
        currentType = type
        findCachedViewById(R.id.ly_out)!!.isSelected = type == 2
        findCachedViewById(R.id.ly_in)!!.isSelected = type == 1
        drawLineChart((if (type == 2) expenseStatisticsList else incomeStatisticsList) ?: ArrayList())
        drawTypeChart((if (type == 2) expenseTypeList else incomeTypeList) ?: ArrayList())
    }

    /**
     * The month is not zero-padded, and a range shows both strings as stored.
     */
    private fun showPeriod() {
        (findCachedViewById(R.id.tv_time) as TextView).text =
            if (pickerMode == 2) "${selectedYear}年${selectedMonth}月" else "$startTime-$endTime"
    }

    /**
     * For income in month mode with month 3 this gives year, monthly=3, statisticsMode=2 and
     * billType=1. Range mode sends startDate, endDate and statisticsMode=0, and year is still the
     * selected year.
     */
    private fun statisticsParams(billType: Int): HashMap<String, Any> {
        val params = HashMap<String, Any>()
        params["year"] = selectedYear
        if (pickerMode == 0) {
            params["startDate"] = startTime
            params["endDate"] = endTime
        } else {
            params["monthly"] = selectedMonth
        }
        params["statisticsMode"] = pickerMode
        params["billType"] = billType
        return params
    }

    /**
     * The bills of the chosen month, or of every month the range touches, kept within the range;
     * null after a failed request (already reported).
     */
    private suspend fun requestBills(): List<BillItem>? {
        // "yyyy-MM" output has a fixed width, so the loop's text comparison follows calendar
        // order.
        val format = SimpleDateFormat("yyyy-MM")
        val month = Calendar.getInstance()
        // In month mode the string is built without padding, as year-3 for example, and
        // SimpleDateFormat's numeric month still parses it.
        month.time = format.parse(if (pickerMode == 2) "$selectedYear-$selectedMonth" else startTime.take(7))
        // In month mode the last month equals the first, so exactly one request is made.
        val lastMonth = if (pickerMode == 2) format.format(month.time) else endTime.take(7)
        val items = ArrayList<BillItem>()
        try {
            // For example, a range from the 28th of one month to the 3rd of the next makes two
            // requests, one per month.
            while (format.format(month.time) <= lastMonth) {
                val response = RetrofitClient(2).getApiService().fetchMonthBills(format.format(month.time), 1)
                // A single failed month discards everything gathered so far.
                if (response.code != 200) {
                    if (LoginUtils.isLoginExpired(response.code, response.message)) handleLoginExpired() else ToastUtils.showToast(response.message)
                    return null
                }
                for (day in response.data.getDailyBillDetailList() ?: ArrayList()) {
                    val books = (day.getUserAccountBooks() ?: ArrayList()).filter {
                        // Range mode keeps only bills whose first ten characters fall between
                        // startTime and endTime, both ends included and compared as text; month
                        // mode keeps every bill.
                        pickerMode == 2 || it.getBillDate().take(10) in startTime..endTime
                    }
                    // A day left with no bills gets no header.
                    if (books.isNotEmpty()) {
                        items.add(BillItem(true, day))
                        for (book in books) items.add(BillItem(book))
                    }
                }
                // Calendar carries month 12 over into month 1 of the next year.
                month.add(Calendar.MONTH, 1)
            }
        } catch (e: Exception) {
            ToastUtils.showToast(e.toString())
            return null
        }
        return items
    }

    private fun showBills(items: List<BillItem>) {
        // The list is cleared and refilled in place because the adapter holds this instance.
        billItems.clear()
        billItems.addAll(items)
        (findCachedViewById(R.id.rv_month_bill) as RecyclerView).adapter?.notifyDataSetChanged()
    }

    /** A day header deletes the whole day, any other row its bill, once the user confirms. */
    private fun confirmDelete(item: BillItem) {
        val dialog = ConfirmDeleteDialog(requireActivity())
        dialog.setListener(object : ConfirmDeleteDialog.OnDeleteListener {
            override fun delete() {
                // A day header carries a daily detail. Any other row must then carry a non-null
                // user account book, whose id is deleted.
                val day = item.getDailyBillDetail()
                scope.launch {
                    if (day != null) {
                        DeleteDayBillBlock(day.getId(), this@BillHomeFragment).run()
                    } else {
                        DeleteBillBlock(item.getUserAccountBook()!!.getId(), this@BillHomeFragment).run()
                    }
                }
            }
        })
        dialog.show()
    }

    /**
     * For a point above 0, asks for that point's top bill and shows it above the point; the
     * pop-up closes after 2 s.
     */
    private fun showChartHint(index: Int, x: Int, y: Int) {
        // Any earlier pop-up closes first, even when no new one opens.
        dismissPopup(this)
        // A null list shows no pop-up.
        val point = ((if (currentType == 2) expenseStatisticsList else incomeStatisticsList) ?: return)[index]
        // Points at zero or below show nothing.
        if (point.getStatisticsAmount().toDouble() <= 0) return
        val content = layoutInflater.inflate(R.layout.show_hint_charts, null)
        // The pop-up is not focusable, and a touch outside closes it.
        chartPopup = PopupWindow(content, WRAP_CONTENT, WRAP_CONTENT, false).apply { isOutsideTouchable = true }
        val params = StatisticsActivity.topBillParams(currentType, point)
        val chart = findCachedViewById(R.id.line_chart)!!
        scope.launch {
            // The bill date goes into tv_hint_count and the amount into tv_hint. Because
            // closesOnRelease is false, the pop-up closes itself after 2 s. The request shows
            // whatever chartPopup holds when it finishes.
            ChartPopupRequest(params, content.findViewById(R.id.tv_hint_count), content.findViewById(R.id.tv_hint),
                point.getStatisticsAmount(), this@BillHomeFragment, x, chart, y, false)()
        }
    }
}
