/*
 * Shows bill statistics for a chosen period: expenditure and income totals, a daily line chart, a
 * pie of the leading types, a type list and the month's bill list. initData reads the current year
 * and month, draws empty charts, wires the tabs, pickers and list, then calls loadData. Signed in,
 * loadData runs requestData, which fetches the month's bills, shows them, then chains loadOutStats
 * into loadInStats. Signed out, it reads the month from local storage and zeroes every chart.
 * billType picks which of each paired out/in list is drawn, and every launched job handle except
 * the logout report is cancelled in onDestroy.
 */
package com.zalmebex.mhdiaj.statistics

import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.graphics.Color
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.network.model.ApiResponse
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.charts.PieChart
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.data.PieData
import com.github.mikephil.charting.data.PieDataSet
import com.github.mikephil.charting.data.PieEntry
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.listener.ChartTouchListener
import com.github.mikephil.charting.listener.OnChartGestureListener
import com.github.mikephil.charting.listener.OnChartValueSelectedListener
import com.github.mikephil.charting.utils.ColorTemplate
import com.zalmebex.mhdiaj.ryhhfhj.BaseActivity
import com.zalmebex.mhdiaj.statistics.bean.BillChangedEvent
import com.zalmebex.mhdiaj.statistics.bean.BillItem
import com.zalmebex.mhdiaj.statistics.bean.BillListBean
import com.zalmebex.mhdiaj.statistics.bean.BillStatistics
import com.zalmebex.mhdiaj.statistics.bean.HomeBillBean
import com.torrenix.app.statistics.deleteBillBody
import com.torrenix.app.statistics.requestIntDataBody
import com.daltavo.app.statistics.adapter.BillMonthAdapter
import com.daltavo.app.statistics.adapter.BillTypeAdapter
import com.jj.power.kyushu.R
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.umeng.analytics.MobclickAgent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.math.BigDecimal
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.HashMap
import common.util.core.ToastUtils
import common.core.util.ClickBinder
import common.util.core.TitleBarHelper
import common.util.core.Preferences
import com.common.util.NetworkUtils
import common.utils.tools.DeviceUtils
import common.ads.core.BannerAds
import app.bill.common.label.LabelRepository as BillStorage
import app.ui.dialog.DateRangeDialog
import base.view.dialog.picker.date.YearMonthPickerDialog as MonthPickerDialog
import common.auth.session.AuthUtils
import common.core.core.ApiClient
import common.network.api.ApiService

/**
 * 数据统计页
 */
class StatisticsActivity : BaseActivity() {

    /**
     * 请求出账统计数据
     */
    private suspend fun requestOutData(map: Map<String, Any?>) {
        // A new service is built from ApiClient(2) on every call, and any thrown exception,
        // including one from the non-null assertion on the daily series, ends up in the catch and
        // is shown as a toast.
        try {
            val apiService: ApiService = ApiClient(2).getService()
            val response = apiService.requestOutData(map)
            if (response.code == 200) {
                // Reset before counting so a repeated load does not add to the previous count.
                totalOut = 0
                val data = response.data
                findViewById<TextView>(R.id.tv_amount_out).text = data.totalAmount
                showAverage(data.averageAmount)
                // 记录存在支出类型
                if (data.typeStatisticsList != null && data.typeStatisticsList!!.isNotEmpty()) {
                    for (item in data.typeStatisticsList!!) {
                        // Counts types whose amount string is not exactly "0"; for example,
                        // amounts "12.50", "0" and "3" leave totalOut at 2.
                        if (item.totalAmount != "0") {
                            totalOut++
                        }
                    }
                }

                // The daily series is stored and drawn first, then the type list replaces
                // outTypeStats and redraws the pie and type list, and the tag list is only stored.
                drawStatisticsData(data.statisticsDataList!!)
                showTypeStatistics(data.typeStatisticsList)
                showTagStatistics(data.tagStatisticsList)
                dismissLoading()
            } else {
                // A non-200 code is checked for login expiry first, so an expired session goes to
                // logout instead of a toast.
                if (AuthUtils.isLoginExpired(response.code, response.message)) {
                    logout()
                } else {
                    dismissLoading()
                    ToastUtils.showToast(response.message)
                }
            }
        } catch (e: Exception) {
            dismissLoading()
            ToastUtils.showToast(e.toString())
        }
    }

    /**
     * On success the detail and edit views are hidden and the data is reloaded; an exception is
     * shown as a toast.
     */
    private suspend fun deleteDayBill(dailyBillId: Long) {
        try {
            val apiService: ApiService = ApiClient(2).getService()
            val response = apiService.deleteDayBill(dailyBillId)
            if (response.code == 200) {
                ToastUtils.showToast("删除成功")
                // Both flags are cleared, as the local delete paths also do, before loadData
                // fetches the month again.
                pendingReload = false
                needRefresh = false
                loadData()
            } else {
                if (AuthUtils.isLoginExpired(response.code, response.message)) {
                    logout()
                } else {
                    ToastUtils.showToast(response.message)
                }
            }
        } catch (e: Exception) {
            ToastUtils.showToast(e.toString())
        }
    }

    /**
     * Sends the given map with the device id; only a 200 with non-null data stores the returned
     * token under "login_token", and every failure is dropped silently.
     */
    private suspend fun getToken(map: Map<String, Any?>) {
        try {
            val apiService: ApiService = ApiClient(2).getService()
            val deviceId = DeviceUtils.getUniqueDeviceId()
            val response = apiService.getToken(map, deviceId)
            if (response.code == 200 && response.data != null) {
                Preferences.putString("login_token", response.data.token);
            }
        } catch (e: Exception) { }
    }

    /**
     * Created in initData with the shown tab's total text and bound once to typeItems.
     */
    var billTypeAdapter: BillTypeAdapter? = null
    var billMonthAdapter: BillMonthAdapter? = null
    /**
     * Job of the month bill fetch in requestData, cancelled in onDestroy.
     */
    var requestJob: Job? = null

    /**
     * True when the popup came from a single tap, so onChartGestureEnd closes it on release; false
     * for the value-selected path, which closes it after a delay.
     */
    var dismissOnRelease = false

    /**
     * The one popup tracked at a time; showChartHint dismisses it before building the next one.
     */
    var chartPopup : PopupWindow ?= null

    /**
     * Set in initData from the current date; month holds 1 to 12 without padding and is
     * zero-padded only where a "yyyy-MM" text is built, so 3 becomes "-03".
     */
    var year: Int? = null
    var month: Int? = null
    var needRefresh = false
    var pendingReload = false
    /**
     * totalOut is the count of nonzero expenditure types from requestOutData; both counts drop to
     * 0 on a signed-out load.
     */
    var totalOut = 0
    var totalIn = 0
    /**
     * Shared by loadOutStats and loadInStats; the income launch overwrites the handle, so
     * onDestroy cancels the latest one.
     */
    var statsJob: Job? = null
    var monthStatsJob: Job? = null
    /**
     * Job launched by showChartHint for a chart point's top bill.
     */
    var rangeStatsJob: Job? = null
    /**
     * Upload job from uploadLocalBills; like the two delete jobs below it is kept only so
     * onDestroy can cancel it.
     */
    var localUploadJob: Job? = null
    var dailyDeleteJob: Job? = null
    var billDeleteJob: Job? = null
    /**
     * monthPicker is replaced by a new dialog on each tap, while dateRangeDialog is created once
     * and reused.
     */
    var monthPicker: MonthPickerDialog? = null
    var dateRangeDialog: DateRangeDialog? = null
    var tagName: String? = null
    var tagFilter: String? = null
    /**
     * Must be non-null whenever statisticsMode is 0, since the range dialog and both stats loaders
     * assert them.
     */
    var startDate: String? = null
    var endDate: String? = null
    /**
     * 2 selects the expenditure tab and 1 the income tab; every out/in pair below is chosen by
     * this value.
     */
    var billType = 2
    /**
     * 0 sends startDate and endDate, 2 sends the month, and any other value sends only the year;
     * the month picker runs in month mode only for 2.
     */
    var statisticsMode = 2
    /**
     * The list instance the type adapter holds through setNewData; refreshTypeItems refills it in
     * place, so it must not be reassigned.
     */
    var typeItems: MutableList<BillStatistics.TypeStatisticsList>? = ArrayList()
    /**
     * Paired lists, the out one for billType 2 and the in one for billType 1; the setters near the
     * end replace them by reference.
     */
    var outTypeStats: MutableList<BillStatistics.TypeStatisticsList>? = ArrayList()
    var inTypeStats: MutableList<BillStatistics.TypeStatisticsList>? = ArrayList()
    var outDailyStats: MutableList<BillStatistics.StatisticsDataList>? = ArrayList()
    var inDailyStats: MutableList<BillStatistics.StatisticsDataList>? = ArrayList()
    var tagStatsOut: MutableList<BillStatistics.TagStatisticsList>? = ArrayList()
    var tagStatsIn: MutableList<BillStatistics.TagStatisticsList>? = ArrayList()
    /**
     * billItems holds every day header and entry, while displayedBillItems is the adapter's list,
     * either the first five items or all of them.
     */
    val billItems = mutableListOf<BillItem>()
    val displayedBillItems = mutableListOf<BillItem>()

    @Subscribe(threadMode = ThreadMode.MAIN)
        fun onEvent(event: BillChangedEvent){
        // Tag 1 switches to the data view and uploads local bills; tags -1 and 100 reload; any
        // other tag is ignored.
        when (event.getTag()){
            1 ->{
                // 登录后：如果有本地账单需要上传
                findViewById<LinearLayout>(R.id.nv_data).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.ly_no_data).visibility = View.GONE
                // When storage returns null, tag 1 only switches the views and loads nothing.
                val localGroups = BillStorage.getBillGroups()
                if (localGroups != null) {
                    if (localGroups.size > 0) {
                        val billList = BillListBean()
                        billList.setUserAccountBooks(arrayListOf())
                        // Flattens group, then day, then entry into one upload list; booksType
                        // comes from the group and billType from the entry.
                        for (group in localGroups) {
                            val homeBillBean = group.getJZHomeBillBean()!!
                            for (detail in homeBillBean.getDailyBillDetailList()!!) {
                                for (billBook in detail.getUserAccountBooks()!!) {
                                    val account = BillListBean.UserAccount()
                                    account.setBillAmount(BigDecimal(billBook.getBillAmount()))
                                    account.setBillDate(billBook.getBillDate())
                                    account.setBillName(billBook.getBillName())
                                    account.setBooksType(group.getBillType())
                                    account.setBillType(billBook.getBillType())
                                    account.setRemarks(billBook.getRemarks())
                                    account.setTagName(billBook.getTagName())
                                    billList.getUserAccountBooks()!!.add(account)
                                }
                            }
                        }

                        // The network check comes after the list is built, and going offline stops
                        // both the upload and the reload.
                        if (!NetworkUtils.isNetworkAvailable()) {
                            ToastUtils.showToast("网络连接失败")
                            return
                        }
                        // A non-empty list is uploaded and loadData is skipped here; groups with
                        // no entries fall through to loadData.
                        if (billList.getUserAccountBooks() != null && billList.getUserAccountBooks()!!.size > 0) {
                            uploadLocalBills(billList)
                            return
                        }
                    }
                    loadData()
                }
            }
            -1, 100 ->{
                loadData()
            }
        }
    }

    fun uploadLocalBills(billList: BillListBean) {
        // Launched on the main dispatcher with the handle kept so onDestroy can cancel it.
        localUploadJob = CoroutineScope(Dispatchers.Main).launch {
            LocalBillUploadCoroutine(billList, this@StatisticsActivity).upload()
        }
    }

    fun loadData() {
        // Signed in, the no-data view is hidden and the server is asked for data, with no local
        // fallback when offline.
        if (BannerAds.isLoggedIn()) {
            findViewById<LinearLayout>(R.id.ly_no_data).visibility = View.GONE
            if (NetworkUtils.isNetworkAvailable()) {
                requestData()
            } else {
                ToastUtils.showToast("网络连接失败")
            }
            return
        }

        // Signed out, the month comes from local storage, every stats list is emptied, and both
        // charts are redrawn from the now-empty lists with all three amount texts set to "0.00".
        refreshMonthBills()
        findViewById<LinearLayout>(R.id.nv_data).visibility = View.GONE
        findViewById<LinearLayout>(R.id.ly_no_data).visibility = View.VISIBLE
        totalOut = 0
        totalIn = 0
        outTypeStats?.clear()
        inTypeStats?.clear()
        billTypeAdapter?.notifyDataSetChanged()
        outDailyStats?.clear()
        inDailyStats?.clear()
        tagStatsIn?.clear()
        tagStatsOut?.clear()

        val showTypeStatistics = if (billType == 2) outTypeStats else inTypeStats

        showPieChart(showTypeStatistics!!)
        findViewById<TextView>(R.id.tv_amount_out).text = "0.00"
        findViewById<TextView>(R.id.tv_amount_in).text = "0.00"
        findViewById<TextView>(R.id.tv_balance).text = "0.00"

        val statisticsDataList = if (billType == 2) outDailyStats else inDailyStats

        showLineChart(statisticsDataList!!)
    }

    fun showLineChart(statisticsDataList: MutableList<BillStatistics.StatisticsDataList>) {
        // Points are placed at positions 0 to n-1 and labelled by getIndex; amounts 0, 12.5 and 4
        // give entries (0,0), (1,12.5) and (2,4), topValue 12.5, and the first point gets the
        // non-positive circle color.
        val entries = ArrayList<Entry>()
        val circleColors = ArrayList<Int>()
        val xAxisValues = ArrayList<String>()
        var i = 0
        var topValue = 0f

        for (x in statisticsDataList){
            entries.add(Entry(i.toFloat(),x.getStatisticsAmount().toFloat()))
            i+=1
            xAxisValues.add(""+x.getIndex())
            // topValue keeps the largest positive amount and stays 0 when none is positive.
            if (x.getStatisticsAmount().toFloat() > 0) {
                if (x.getStatisticsAmount().toFloat() > topValue)
                    topValue = x.getStatisticsAmount().toFloat()
                circleColors.add(resources.getColor(R.color.b56FFB0))
            } else {
                circleColors.add(resources.getColor(R.color.bFFC2E1))
            }
        }

        //LineDataSet每一个对象就是一条连接线
        val lineDataSet = LineDataSet(entries, "")
        lineDataSet.setDrawCircles(false)
        lineDataSet.lineWidth= 2.5f
        lineDataSet.circleColors = circleColors
        lineDataSet.color = Color.parseColor("#FF6ABC")
        lineDataSet.setDrawFilled(true)
        lineDataSet.fillDrawable = resources.getDrawable(R.drawable.chart_shadow_background)
        lineDataSet.fillAlpha = 0
        lineDataSet.setDrawCircles(true)

        //创建一个lineData来包装dataSet对象
        val lineData = LineData(lineDataSet)
        lineData.setDrawValues(false)

        //把lineData存储到lineChat中
        findViewById<LineChart>(R.id.line_chart).data = lineData

        //获取x轴
        val xAxis :XAxis = findViewById<LineChart>(R.id.line_chart).xAxis
        //设置x轴位置，默认在上面
        xAxis.position = XAxis.XAxisPosition.BOTTOM
        //设置x轴最小值，从0开始，不设置的话，从第一个开始
        xAxis.axisMinimum = 0f
        xAxis.textColor = Color.parseColor("#999999")
        xAxis.textSize = 10f
        xAxis.setDrawGridLines(false)

        val leftAxis: YAxis = findViewById<LineChart>(R.id.line_chart).getAxisLeft()
        leftAxis.axisMinimum = 0f
        leftAxis.setDrawGridLines(true)

        leftAxis.mAxisMaximum = topValue
        leftAxis.textColor = Color.parseColor("#999999")

        //不显示图例
        findViewById<LineChart>(R.id.line_chart).legend.isEnabled = false
        //不显示右边的XY轴
        findViewById<LineChart>(R.id.line_chart).axisRight.isEnabled = false
        findViewById<LineChart>(R.id.line_chart).axisLeft.isEnabled = true
        findViewById<LineChart>(R.id.line_chart).description.isEnabled = false
        //自定义x轴
        xAxis.valueFormatter = IndexAxisValueFormatter(xAxisValues)
        // One point forces a single label, more than 12 asks for 12 labels without forcing them,
        // and otherwise every point gets a forced label, so 7 points give 7 labels and 31 give 12.
        if (xAxisValues.size == 1) {
            xAxis.setLabelCount(xAxisValues.size,true)
        } else if (xAxisValues.size > 12) {//最多12个坐标
            xAxis.setLabelCount(12)
        } else {
            xAxis.setLabelCount(xAxisValues.size,true)
        }

        //禁止可以上下左右移动
        findViewById<LineChart>(R.id.line_chart).setScaleEnabled(false)
        findViewById<LineChart>(R.id.line_chart).setNoDataText("暂无数据")
        //刷新折线图
        findViewById<LineChart>(R.id.line_chart).invalidate()
        // The chart is invalidated first and then animated along x over 1000 ms.
        findViewById<LineChart>(R.id.line_chart).animateX(1000)

    }

    fun logout() {
        // Clears the stored session, then reportLogout reads "login_token" after it has been
        // emptied here.
        Preferences.put("login_token","")
        Preferences.put("is_login",false)
        Preferences.put("login_phone","")
        ToastUtils.showToast("登录失效，请重新登录")
        reportLogout()
    }

    fun showChartHint(index : Int, showLine : Boolean, x: Int, y: Int, amount : String,closesOnRelease : Boolean) {
        // index points into the shown tab's daily list, and showLine is true only when that
        // point's amount is above zero.
        val statisticsDataList = if (billType == 2) outDailyStats else inDailyStats
        chartPopup?.let {
            if (it.isShowing) {
                it.dismiss()
            }
        }
        // Any popup still showing is dismissed first, so only the newest one stays on screen.
        MobclickAgent.onEvent(this,"chartHint")
        //设置popup选中后的布局
        val view = LayoutInflater.from(this).inflate(R.layout.show_hint_charts,null)
        //设置popup
        val popup = PopupWindow(view, WRAP_CONTENT, WRAP_CONTENT, false)
        chartPopup = popup
        popup.setOutsideTouchable(true)
        //查询统计数据
        val statisticsDataItem = statisticsDataList!![index]
        val lnGetUserAccountBooks = view.findViewById<LinearLayout>(R.id.ln_get_user_account_books)
        val tvHintCount = view.findViewById<TextView>(R.id.tv_hint_count)
        val tvHint = view.findViewById<TextView>(R.id.tv_hint)
        if (showLine) {
            lnGetUserAccountBooks.visibility = View.VISIBLE
            // For a positive point the top-bill panel is shown and the request, views, amount,
            // position and close mode go to ChartPopupTask; offline, the popup is built but never
            // shown.
            val topBillRequest = topBillParams(billType, statisticsDataItem)

            if (NetworkUtils.isNetworkAvailable()) {
                rangeStatsJob = CoroutineScope(Dispatchers.Main).launch {
                    ChartPopupTask(topBillRequest, tvHintCount, tvHint, amount,this@StatisticsActivity,x,view,y,closesOnRelease).run()
                }
            } else {
                ToastUtils.showToast("网络连接失败")
            }
        } else {
            // For a zero point the popup is placed here, with x and y relative to the chart and
            // location adding the chart's screen offset.
            lnGetUserAccountBooks.visibility = View.GONE
            // 获取屏幕宽度
            val displayMetrics = DisplayMetrics()
            windowManager.defaultDisplay.getMetrics(displayMetrics)
            val screenWidth = displayMetrics.widthPixels
            //（x,y）为气泡最底部中间位置，故需要确认气泡的高度和宽度
            val location = IntArray(2)
            findViewById<LineChart>(R.id.line_chart).getLocationOnScreen(location)
            popup.contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
            val popupHeight = popup.contentView.measuredHeight
            val popupWidth = popup.contentView.measuredWidth

            // With density 2, 21dp becomes 42 px.
            val arrowWidth = dpToPx(21f)

            // With screen width 1080 and popup width 300, x 900 overflows (1200 > 1080); x 100
            // gives 100 + 42 - 150 = -8 < 0, so the left edge is location[0] - 52; x 500 centres
            // at location[0] + 340.
            if ((popupWidth + x) > screenWidth) {
                //右边超出屏幕
                popup.showAtLocation(view, Gravity.NO_GRAVITY, location[0] + x - 10, location[1] + y - popupHeight)
            } else {
                //右边未超出屏幕
                if (x + arrowWidth - popupWidth/2 < 0) {
                    //右边未超出屏幕，左边超出屏幕
                    popup.showAtLocation(view, Gravity.NO_GRAVITY, location[0] + x - 10 - (x + arrowWidth), location[1] + y - popupHeight)
                } else {
                    //右边未超出屏幕，左边未超出屏幕
                    //居中
                    popup.showAtLocation(view, Gravity.NO_GRAVITY, location[0] + x - 10 - popupWidth/2, location[1] + y - popupHeight)
                }
            }
            // The value-selected path closes its popup after 2 seconds; the single-tap path leaves
            // closing to onChartGestureEnd through dismissOnRelease.
            if (!closesOnRelease) {
                view.postDelayed(
                    {
                        chartPopup?.let {
                            if (it.isShowing) {
                                it.dismiss()
                            }
                        }
                    },
                    2000
                )
            }
        }
    }

    /**
     * Uses the system display density and rounds half up; 21dp at density 2.75 gives 57.75 + 0.5 =
     * 58.25, which truncates to 58.
     */
    fun dpToPx(dp: Float): Int {
        val density = Resources.getSystem().displayMetrics.density
        return (dp * density + 0.5f).toInt()
    }

    companion object {
        /** The bill entry screen on one bill to edit (a bill row's 编辑), chooseMonth "yyyy-MM". */
        fun editBillIntent(context: Context, accountBook: HomeBillBean.DailyBillDetail.UserAccountBook, chooseMonth: String): Intent {
            val intent = Intent(context, BillEntryActivity::class.java)
            intent.putExtra("billId", accountBook.getId())
            intent.putExtra("accountType", "标准账本")
            intent.putExtra("dailyBillId", accountBook.getDailyBillId())
            intent.putExtra("billTypeName", accountBook.getBillTypeName())
            intent.putExtra("billName", accountBook.getBillName())
            // The amount is sent as its string form, so the receiver reads it as a String extra.
            intent.putExtra("billAmount", accountBook.getBillAmount().toString())
            intent.putExtra("billDate", accountBook.getBillDate())
            intent.putExtra("remarks", accountBook.getRemarks())
            intent.putExtra("tagName", accountBook.getTagName())
            intent.putExtra("billType", accountBook.getBillType())
            intent.putExtra("chooseMonth", chooseMonth)
            return intent
        }

        /**
         * The request for a chart point's top bill: pageSize 1 with sortField bill_amount asks for
         * a single record of that period, ordered by amount.
         */
        fun topBillParams(billType: Int, point: BillStatistics.StatisticsDataList): HashMap<String, Any> {
            val params = HashMap<String, Any>()
            params["pageNum"] = 1
            params["pageSize"] = 1
            params["billType"] = billType
            // A point missing either date makes these assertions throw.
            params["startDate"] = point.getIndexStartDate()!!
            params["endDate"] = point.getIndexEndDate()!!
            params["sortField"] = "bill_amount"
            return params
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request code 100 is the edit launch from the bill list; the data reloads whatever the
        // result code is.
        if (requestCode == 100) {
            loadData()
        }
    }

    override fun onDestroy() {
        // Unregistering from EventBus stops later events from reaching this activity, and each
        // tracked job is cancelled so no response touches destroyed views.
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        statsJob?.cancel()
        monthStatsJob?.cancel()
        rangeStatsJob?.cancel()
        requestJob?.cancel()
        localUploadJob?.cancel()
        dailyDeleteJob?.cancel()
        billDeleteJob?.cancel()
    }

    override fun getLayoutId(): Int = R.layout.activity_charts

    override fun initData(savedInstanceState: Bundle?) {
        val titleBar = findViewById<LinearLayout>(R.id.rl_title)
        TitleBarHelper.attach(this, titleBar)
        // Registration happens here, so onEvent only fires after initData has run.
        EventBus.getDefault().register(this)
        MobclickAgent.onEvent(this,"chart")
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }

        val cal: Calendar = Calendar.getInstance()
        val yearStr = SimpleDateFormat("yyyy").format(cal.getTime()) //当前年份
        year = yearStr.toInt()
        val monthStr = SimpleDateFormat("MM").format(cal.getTime()) //当前月份
        // Drops a leading zero, so "03" becomes 3 and "11" stays 11.
        val monthFirstString = monthStr.substring(0,1)
        if (monthFirstString == "0") {
            month = monthStr.substring(1,2).toInt()
        } else {
            month = monthStr.toInt()
        }
        findViewById<TextView>(R.id.tv_time).text = "${year}年${month}月"

        // Draws both charts empty before any data arrives; the lists start as empty ArrayLists.
        val statisticsDataList = if (billType == 2) outDailyStats else inDailyStats
        showLineChart(statisticsDataList!!)

        val showTypeStatistics = if (billType == 2) outTypeStats else inTypeStats
        showPieChart(showTypeStatistics!!)


        findViewById<LinearLayout>(R.id.ly_out).setOnClickListener() {
            billType = 2
            findViewById<TextView>(R.id.tv_in).textSize = 12f
            findViewById<TextView>(R.id.tv_out).textSize = 14f
            // Balance is income text minus expenditure text, e.g. "500.00" minus "120.50" gives
            // 379.5 before formatAmount, and both texts must parse as decimals or BigDecimal
            // throws; both tabs compute the same value.
            findViewById<TextView>(R.id.tv_balance).text =
                BannerAds.formatAmount(BigDecimal(findViewById<TextView>(R.id.tv_amount_in).text.toString()).subtract(BigDecimal(findViewById<TextView>(R.id.tv_amount_out).text.toString())).toDouble())
            val statisticsDataList = if (billType == 2) outDailyStats else inDailyStats
            showLineChart(statisticsDataList!!)
            val showTypeStatistics = if (billType == 2) outTypeStats else inTypeStats
            showPieChart(showTypeStatistics!!)
            // After the tab switch the line, pie and type list are redrawn from the other list of
            // each pair.
            refreshTypeItems()
        }
        findViewById<LinearLayout>(R.id.ly_in).setOnClickListener() {
            billType = 1
            findViewById<TextView>(R.id.tv_in).textSize = 14f
            findViewById<TextView>(R.id.tv_out).textSize = 12f
            findViewById<TextView>(R.id.tv_balance).text =
                BannerAds.formatAmount(BigDecimal(findViewById<TextView>(R.id.tv_amount_in).text.toString()).subtract(BigDecimal(findViewById<TextView>(R.id.tv_amount_out).text.toString())).toDouble())
            val statisticsDataList = if (billType == 2) outDailyStats else inDailyStats
            showLineChart(statisticsDataList!!)
            val showTypeStatistics = if (billType == 2) outTypeStats else inTypeStats
            showPieChart(showTypeStatistics!!)
            refreshTypeItems()
        }
        ClickBinder.bind(findViewById<TextView>(R.id.tv_login), object : ClickBinder.OnClickListener {
            override fun onClick() {
                // Sign-in is passed to BannerAds.login with a StatisticsLoginCallback for this
                // activity.
                BannerAds.login(this@StatisticsActivity,StatisticsLoginCallback(this@StatisticsActivity))
            }
        })


        ClickBinder.bind(findViewById<ImageView>(R.id.iv_add_bill), object : ClickBinder.OnClickListener {
            override fun onClick() {
                startActivity(Intent(this@StatisticsActivity, BillEntryActivity::class.java))
            }
        })


        ClickBinder.bind(findViewById<TextView>(R.id.tv_time), object : ClickBinder.OnClickListener {
            override fun onClick() {
                // Mode 0 opens the range dialog and fills it with startDate and endDate after
                // show; other modes open a fresh month picker whose month mode follows
                // statisticsMode == 2.
                if (statisticsMode == 0) {
                    val dialog = dateRangeDialog ?: DateRangeDialog(this@StatisticsActivity).also { dateRangeDialog = it }
                    dialog.setOnDateSelectedListener(DateRangeListener(this@StatisticsActivity))
                    dialog.show()
                    dialog.showSelectedTimes(startDate!!, endDate!!)
                } else {
                    val dialog = MonthPickerDialog(this@StatisticsActivity, statisticsMode == 2, false)
                    monthPicker = dialog
                    dialog.setOnYearMonthListener(YearMonthListener(this@StatisticsActivity))
                    dialog.show()
                    dialog.setMonthMode(statisticsMode == 2)
                }
            }
        })

        // The adapter gets the shown tab's total text as it reads when initData runs.
        billTypeAdapter = BillTypeAdapter(findViewById<TextView>(if (billType == 2) R.id.tv_amount_out else R.id.tv_amount_in).text.toString())
        findViewById<RecyclerView>(R.id.ry_type).adapter = billTypeAdapter!!.apply { setNewData(typeItems) }

        val tempLayoutManager = LinearLayoutManager(this)
        tempLayoutManager.orientation = LinearLayoutManager.VERTICAL
        findViewById<RecyclerView>(R.id.rv_month_bill).layoutManager = tempLayoutManager
        billMonthAdapter = BillMonthAdapter(this,displayedBillItems)
        findViewById<RecyclerView>(R.id.rv_month_bill).adapter = billMonthAdapter
        // "查看全部" marks the collapsed state; with 8 items, expanding shows all 8 and collapsing
        // shows the first 5.
        findViewById<TextView>(R.id.tv_unfold).setOnClickListener {
            if (billItems.size > 0) {
                displayedBillItems.clear()
                if (findViewById<TextView>(R.id.tv_unfold).text.toString() == "查看全部") {
                    findViewById<TextView>(R.id.tv_unfold).text = "收起全部"
                    findViewById<ImageView>(R.id.iv_unfold).setImageResource(R.mipmap.up)
                    displayedBillItems.addAll(billItems)
                } else {
                    findViewById<TextView>(R.id.tv_unfold).text = "查看全部"
                    findViewById<ImageView>(R.id.iv_unfold).setImageResource(R.mipmap.down)
                    displayedBillItems.addAll(billItems.subList(0, 5))
                }
                billMonthAdapter!!.notifyDataSetChanged()
            }
        }
        // Positions index displayedBillItems, which is the list the adapter shows.
        billMonthAdapter!!.setOnItemChildClickListener{ adapter, view, position ->
            when (view.id) {
                R.id.delete_view -> {
                    MobclickAgent.onEvent(this,"deleteBill")
                    val billItem = displayedBillItems[position]
                    // A day header carries a daily detail and deletes the whole day: on the server
                    // when signed in, otherwise in local storage.
                    if (billItem.getDailyBillDetail() != null) {
                        val homeBillDetail = billItem.getDailyBillDetail()!!
                        val dailyBillId = homeBillDetail.getId()
                        if (BannerAds.isLoggedIn()) {
                            deleteDailyBill(dailyBillId)
                        } else {
                            val localGroups = BillStorage.getBillGroups()
                            if (localGroups != null) {
                                var modified = false
                                for (group in localGroups) {
                                    // Only the first group matching the current "year-MM" and the
                                    // first day with the matching id are changed, since modified
                                    // blocks every later match.
                                    val groupDate = "$year-${
                                        if (month!! < 10) {
                                            "0$month"
                                        } else {
                                            month
                                        }
                                    }"
                                    if (groupDate == group.getDate() && !modified) {
                                        val homeBillBean = group.getJZHomeBillBean()!!
                                        val details = homeBillBean.getDailyBillDetailList()
                                        val monthIncomeAmount = homeBillBean.getTotalIncomeAmount()
                                        val monthExpenditureAmount = homeBillBean.getTotalExpenditureAmount()

                                        for (detail in details!!) {
                                            if (detail.getId() == dailyBillId && !modified) {
                                                val incomeAmount = detail.getIncomeAmount()
                                                val expenditureAmount = detail.getExpenditureAmount()
                                                // Each month total drops by the removed day's own
                                                // income or expenditure before the day is removed.
                                                homeBillBean.setTotalIncomeAmount(BigDecimal(monthIncomeAmount).subtract(BigDecimal(incomeAmount)).toString())
                                                homeBillBean.setTotalExpenditureAmount(BigDecimal(monthExpenditureAmount).subtract(BigDecimal(expenditureAmount)).toString())
                                                details.remove(detail)
                                                modified = true
                                                break
                                            }
                                        }
                                    }
                                }
                                // The whole group list is written back even when nothing matched,
                                // then refreshMonthBills redraws the month from storage.
                                BillStorage.setBillGroups(localGroups)
                                pendingReload = false
                                needRefresh = false
                                refreshMonthBills()
                            }
                        }
                    } else {
                        // The entry is located by its own id inside the day whose id matches its
                        // daily bill id.
                        val accountBook = billItem.getUserAccountBook()!!
                        val billId = accountBook.getId()
                        val dailyBillId = accountBook.getDailyBillId()
                        val billAmount = accountBook.getBillAmount()
                        val billTypeName = accountBook.getBillTypeName()

                        if (BannerAds.isLoggedIn()) {
                            deleteBill(billId)
                        } else {
                            val localGroups = BillStorage.getBillGroups()
                            if (localGroups != null) {
                                var modified = false
                                for (group in localGroups) {
                                    val groupDate = "$year-${
                                        if (month!! < 10) {
                                            "0$month"
                                        } else {
                                            month
                                        }
                                    }"
                                    if (groupDate == group.getDate() && !modified) {
                                        val homeBillBean = group.getJZHomeBillBean()!!
                                        val details = homeBillBean.getDailyBillDetailList()!!

                                        for (detail in details) {
                                            if (detail.getId() == dailyBillId && !modified) {
                                                val books = detail.getUserAccountBooks()!!
                                                for (book in books) {
                                                    if (book.getId() == billId && !modified) {
                                                        // Entries named "收入" reduce the income totals and
                                                        // all others reduce expenditure; a 20 entry in a day
                                                        // at 50 within a month at 300 leaves 30 and 280.
                                                        if (billTypeName == "收入") {
                                                            detail.setIncomeAmount(BigDecimal(detail.getIncomeAmount()).subtract(BigDecimal(billAmount)).toString())
                                                            homeBillBean.setTotalIncomeAmount(BigDecimal(homeBillBean.getTotalIncomeAmount()).subtract(BigDecimal(billAmount)).toString())
                                                        } else {
                                                            detail.setExpenditureAmount(BigDecimal(detail.getExpenditureAmount()).subtract(BigDecimal(billAmount)).toString())
                                                            homeBillBean.setTotalExpenditureAmount(BigDecimal(homeBillBean.getTotalExpenditureAmount()).subtract(BigDecimal(billAmount)).toString())
                                                        }
                                                        books.remove(book)
                                                        modified = true
                                                        break
                                                    }
                                                }
                                                // A day whose last entry was removed is dropped as
                                                // well, and the loop stops because the list has
                                                // changed.
                                                if (books.size == 0) {
                                                    details.remove(detail)
                                                    break
                                                }
                                            }
                                        }
                                    }
                                }
                                BillStorage.setBillGroups(localGroups)
                                pendingReload = false
                                needRefresh = false
                                refreshMonthBills()
                            }
                        }
                    }
                }
                R.id.edit_view -> {
                    val billItem = displayedBillItems[position]
                    // Only entries can be edited; the 100 request code makes onActivityResult
                    // reload the data.
                    if (billItem.getUserAccountBook() != null) {
                        val intent = editBillIntent(this, billItem.getUserAccountBook()!!, "$year-${
                            if (month!! < 10) {
                                "0$month"
                            } else {
                                month
                            }
                        }")
                        startActivityForResult(intent, 100)
                    }
                }
            }
        }

        // Runs last, so the adapters and listeners already exist when data arrives.
        loadData()
    }

    override fun initListener() {
        findViewById<LineChart>(R.id.line_chart).onChartGestureListener = object : OnChartGestureListener {
            override fun onChartGestureStart(me: MotionEvent?, lastPerformedGesture: ChartTouchListener.ChartGesture?) {
            }

            // Closes the popup on release only when the single-tap path opened it.
            override fun onChartGestureEnd(me: MotionEvent?, lastPerformedGesture: ChartTouchListener.ChartGesture?) {
                chartPopup?.let {
                    if (it.isShowing) {
                        if (dismissOnRelease) it.dismiss()
                    }
                }
            }

            override fun onChartLongPressed(me: MotionEvent?) {
            }

            override fun onChartDoubleTapped(me: MotionEvent?) {
            }

            override fun onChartSingleTapped(me: MotionEvent?) {
                try {
                    val x = me!!.x
                    val y = me.y
                    // Any failure in this handler, including a missing series item, is swallowed.
                    var h: Highlight ?= findViewById<LineChart>(R.id.line_chart).getHighlightByTouchPoint(x, y)
                    if (h != null) {
                        // The index is the text of h.x before the dot, so 4.0 gives 4, and pixel
                        // positions are truncated the same way, so 123.7 gives 123.
                        val index = h.x.toString().split(".")
                        val xPx = h.xPx.toString().split(".")[0].toInt()
                        val yPx = h.yPx.toString().split(".")[0].toInt()
                        val statisticsDataList = if (billType == 2) outDailyStats else inDailyStats
                        val isPositive = (statisticsDataList!![index[0].toInt()].getStatisticsAmount().toDouble() > 0)
                        val amount = BigDecimal(h.y.toString()).toString()
                        var paddedAmount = amount
                        // Pads one decimal digit to two: 12.5 becomes "12.50" and 12.0 becomes
                        // "12.00", while 12.25 is kept.
                        if (amount.contains(".")) {
                            if (amount.split(".")[1].length <= 1)
                                paddedAmount = "${amount}0"
                        }
                        dismissOnRelease = true
                        showChartHint(index[0].toInt(),isPositive,xPx,yPx,paddedAmount,true)
                    }
                } catch (_ : Exception){
                }
            }

            override fun onChartFling(me1: MotionEvent?, me2: MotionEvent?, velocityX: Float, velocityY: Float) {
            }

            override fun onChartScale(me: MotionEvent?, scaleX: Float, scaleY: Float) {
            }

            override fun onChartTranslate(me: MotionEvent?, dX: Float, dY: Float) {
            }
        }
        findViewById<LineChart>(R.id.line_chart).setOnChartValueSelectedListener(object : OnChartValueSelectedListener {
            override fun onValueSelected(e: Entry?, h: Highlight?) {
                // Computes the same index, position and amount as the single-tap path, but with no
                // catch, and the highlight is asserted non-null.
                val xPx = h!!.xPx.toString().split(".")[0].toInt()
                val yPx = h.yPx.toString().split(".")[0].toInt()
                val index = h.x.toString().split(".")
                val statisticsDataList = if (billType == 2) outDailyStats else inDailyStats
                val isPositive = (statisticsDataList!![index[0].toInt()].getStatisticsAmount().toDouble() > 0)
                val amount = BigDecimal(h.y.toString()).toString()
                var paddedAmount = amount
                if (amount.contains(".")) {
                    if (amount.split(".")[1].length <= 1)
                        paddedAmount = "${amount}0"
                }
                dismissOnRelease = false
                showChartHint(index[0].toInt(),isPositive,xPx,yPx,paddedAmount,false)
            }

            override fun onNothingSelected() {
            }
        })
    }

    fun showPieChart(typeStatisticsList: MutableList<BillStatistics.TypeStatisticsList>) {
        val pie_entries: ArrayList<PieEntry> = ArrayList()
        // Only the first five types in list order become slices, so 7 types give 5 slices; each
        // total amount must be non-null.
        val pieStatisticsDataList = if (typeStatisticsList.size > 5) {
            typeStatisticsList.subList(0,5)
        } else {
            typeStatisticsList
        }
        for (x in 0..(pieStatisticsDataList.size-1)) {
            pie_entries.add(PieEntry(pieStatisticsDataList[x].getTotalAmount()!!.toFloat(), pieStatisticsDataList[x].getBillName()))
        }

        // The radii are percentages of the pie radius: the 165dp pie's half (100%) and a tenth (20%).
        findViewById<PieChart>(R.id.circle_chart).setTransparentCircleRadius(100f)

        findViewById<PieChart>(R.id.circle_chart).description.isEnabled = false
        findViewById<PieChart>(R.id.circle_chart).isDrawHoleEnabled = true
        //中间的圆洞颜色
        findViewById<PieChart>(R.id.circle_chart).setHoleColor(Color.WHITE)
        //中间的圆洞大小
        findViewById<PieChart>(R.id.circle_chart).holeRadius =20f

        findViewById<PieChart>(R.id.circle_chart).animateXY(1000, 1000)

        findViewById<PieChart>(R.id.circle_chart).centerText = if (billType == 2) "总支出" else "总收入"
        findViewById<PieChart>(R.id.circle_chart).setCenterTextColor(Color.GRAY)
        findViewById<PieChart>(R.id.circle_chart).centerTextRadiusPercent = 100f
        findViewById<PieChart>(R.id.circle_chart).setCenterTextSize(10f)
        findViewById<PieChart>(R.id.circle_chart).setCenterTextTypeface(null)
        findViewById<PieChart>(R.id.circle_chart).setDrawCenterText(true)

        val pie_dataset = PieDataSet(pie_entries, "")
        val data = PieData(pie_dataset)
        pie_dataset.setColors(*ColorTemplate.COLORFUL_COLORS)
        // Slice spacing is given in pixels from 10dp.
        pie_dataset.sliceSpace = dpToPx(10f).toFloat()
        pie_dataset.valueLinePart1OffsetPercentage = 0.4f
        pie_dataset.valueLinePart1Length = 0.2f
        //包含文字与线的颜色
        pie_dataset.valueTextColor = Color.BLACK

        pie_dataset.xValuePosition = PieDataSet.ValuePosition.OUTSIDE_SLICE
        pie_dataset.yValuePosition = PieDataSet.ValuePosition.OUTSIDE_SLICE

        findViewById<PieChart>(R.id.circle_chart).setDrawEntryLabels(true)
        findViewById<PieChart>(R.id.circle_chart).setEntryLabelColor(Color.GRAY)
        findViewById<PieChart>(R.id.circle_chart).setEntryLabelTextSize(10f)
        //饼状图的实际数字（即文字）
        data.setValueTextSize(0f)
        findViewById<PieChart>(R.id.circle_chart).data = data
        val legend = findViewById<PieChart>(R.id.circle_chart).legend
        legend.isEnabled = false

    }

    fun refreshTypeItems() {
        // Refills the list the adapter holds, then sets the shown tab's total; billTypeAdapter
        // must already exist, so this needs initData to have run.
        typeItems?.clear()
        val showTypeStatistics = if (billType == 2) outTypeStats else inTypeStats
        typeItems?.addAll(showTypeStatistics!!)

        billTypeAdapter?.notifyDataSetChanged()
        billTypeAdapter!!.setTotalText(findViewById<TextView>(if (billType == 2) R.id.tv_amount_out else R.id.tv_amount_in).text.toString())
    }

    fun loadOutStats() {
        // Mode 2 with month 3 sends year, monthly 3, statisticsMode 2 and billType 2; mode 0
        // asserts both dates.
        val param = HashMap<String, Any>()
        param["year"] = year!!
        if (statisticsMode == 0) {
            param["startDate"] = startDate!!
            param["endDate"] = endDate!!
        } else if (statisticsMode == 2) {
            param["monthly"] = month!!
        }
        param["statisticsMode"] = statisticsMode
        param["billType"] = 2
        // Income follows once the expenditure total is shown, since its balance reads that total.
        statsJob = CoroutineScope(Dispatchers.Main).launch {
            requestOutData(param)
            loadInStats()
        }
    }

    fun loadInStats() {
        // Same parameters as loadOutStats, but with billType 1.
        val param = HashMap<String, Any>()
        param["year"] = year!!
        if (statisticsMode == 0) {
            param["startDate"] = startDate!!
            param["endDate"] = endDate!!
        } else if (statisticsMode == 2) {
            param["monthly"] = month!!
        }
        param["statisticsMode"] = statisticsMode
        param["billType"] = 1
        // Replaces the statsJob handle that loadOutStats set.
        statsJob = CoroutineScope(Dispatchers.Main).launch {
            requestIntDataBody(param)
        }
    }

    fun deleteDailyBill(id: Long) {
        // Offline, only a toast is shown and nothing is launched.
        if (NetworkUtils.isNetworkAvailable()) {
            dailyDeleteJob = CoroutineScope(Dispatchers.Main).launch {
                deleteDayBill(id)
            }
        } else {
            ToastUtils.showToast("网络连接失败")
        }
    }

    fun deleteBill(id: Long) {
        // Deletes a single entry by id through deleteBillBody on the main dispatcher, or only
        // shows a toast when offline.
        if (NetworkUtils.isNetworkAvailable()) {
            billDeleteJob = CoroutineScope(Dispatchers.Main).launch {
                deleteBillBody(id)
            }
        } else {
            ToastUtils.showToast("网络连接失败")
        }
    }

    fun requestData() {
        if (NetworkUtils.isNetworkAvailable()) {
            requestJob = CoroutineScope(Dispatchers.Main).launch {
                try {
                    // The month is sent as "year-MM", so month 3 gives "year-03", with 1 as the
                    // second argument.
                    val response: ApiResponse<HomeBillBean> = ApiClient(2).service().fetchMonthBills("${
                    if (month!!<10) {
                       "${year}-0${month}"
                    } else {
                       "${year}-${month}"
                    }}", 1)
                    // The refresh layout is finished on every path: after the response, in the
                    // catch and when offline.
                    findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
                    findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore()

                    when {
                        // On success the bill list is shown first and then the chained expenditure
                        // and income requests start.
                        response.code == 200 -> {
                            showBills(response.data)
                            loadOutStats()
                        }
                        BannerAds.isLoginExpired(response.code,response.message) -> {
                            ToastUtils.showToast("登录失效，请重新登录")
                            logout()
                        }
                        else -> {
                            ToastUtils.showToast(response.message)
                        }
                    }
                } catch (_: Exception) {
                    findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
                    findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore()
                }
            }
        } else {
            ToastUtils.showToast("网络连接失败")
            findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
            findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore()
        }
    }

    fun reportLogout() {
        val paramMap = LinkedHashMap<String, String>()
        paramMap["appSource"] = "jzdczs"
        val reqimei = DeviceUtils.getUniqueDeviceId()
        paramMap["reqimei"] = reqimei
        val token = Preferences.getString("login_token")
        // logout empties the token before calling this method, so after a logout the map carries
        // only appSource and reqimei.
        if (!token.isNullOrEmpty()) {
            paramMap["token"] = token
        }
        // This scope's job is not stored, so onDestroy does not cancel it.
        CoroutineScope(Dispatchers.Main).launch { getToken(paramMap) }
    }

    fun showBills(data: HomeBillBean) {
        billItems.clear()
        displayedBillItems.clear()
        // Rebuilds both lists from scratch so the previous month's items do not remain.
        findViewById<RecyclerView>(R.id.rv_month_bill).removeAllViews()
        val dayList = data.getDailyBillDetailList()!!
        if (!dayList.isEmpty()) {
            for (day in dayList) {
                // Each day adds a header followed by its entries, and a day with no entries loses
                // its header; days A (2 entries), B (0) and C (1) give 5 items: A, a1, a2, C, c1.
                val headerItem = BillItem(true, day)
                billItems.add(headerItem)
                var hasEntry = false
                val books = day.getUserAccountBooks()
                if (books != null && !books.isEmpty()) {
                    for (book in books) {
                        hasEntry = true
                        billItems.add(BillItem(book))
                    }
                }
                if (!hasEntry) {
                    billItems.remove(headerItem)
                }
            }
        }
        if (billItems.size > 0) {
            // The data view is made visible only when signed in.
            if (BannerAds.isLoggedIn())
                findViewById<LinearLayout>(R.id.nv_data).visibility = View.VISIBLE
            findViewById<RecyclerView>(R.id.rv_month_bill).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.ly_unfold).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.ll_month_no_bill).visibility = View.GONE
            // More than five items start collapsed with the first five shown; five or fewer are
            // all shown and the toggle is hidden.
            if (billItems.size > 5) {
                findViewById<TextView>(R.id.tv_unfold).text = "查看全部"
                findViewById<ImageView>(R.id.iv_unfold).setImageResource(R.mipmap.down)
                displayedBillItems.addAll(billItems.subList(0,5))
            } else {
                displayedBillItems.addAll(billItems)
                findViewById<LinearLayout>(R.id.ly_unfold).visibility = View.GONE
            }
        } else {
            findViewById<LinearLayout>(R.id.nv_data).visibility = View.GONE
            findViewById<RecyclerView>(R.id.rv_month_bill).visibility = View.GONE
            findViewById<LinearLayout>(R.id.ly_unfold).visibility = View.GONE
            findViewById<LinearLayout>(R.id.ll_month_no_bill).visibility = View.VISIBLE
        }
        billMonthAdapter!!.notifyDataSetChanged()
    }

    fun refreshMonthBills() {
        val localGroups = BillStorage.getBillGroups()
        var hasResult = false
        if (localGroups != null) {
            for (group in localGroups) {
                val groupDate = group.getDate()
                val compareDate = "$year-${if (month!!<10) "0$month" else month}"
                // Only groups for the current "year-MM" with bill type 1 are shown, and with
                // several matches each one calls showBills, so the last match wins.
                if (groupDate == compareDate && group.getBillType() == 1) {
                    val homeBillBean = group.getJZHomeBillBean()!!
                    showBills(homeBillBean)
                    hasResult = true
                }
            }
        }
        // With no match the list is hidden and the empty-month view is shown.
        if (!hasResult) {
            findViewById<RecyclerView>(R.id.rv_month_bill).visibility = View.GONE
            findViewById<LinearLayout>(R.id.ly_unfold).visibility = View.GONE
            findViewById<LinearLayout>(R.id.ll_month_no_bill).visibility = View.VISIBLE
        }
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore()
    }

    /**
     * Before initData sets year and month, these read "null".
     */
    val yearText: String get() = "$year"
    val monthText: String get() = "$month"
    var outAverage: String? = null
    var inAverage: String? = null

    /**
     * Stores the expenditure average only; nothing here displays it.
     */
    fun showAverage(average: String?) {
        outAverage = average
    }

    fun updateAverageAmount(average: String?) {
        inAverage = average
    }

    /** Stores the expenditure daily series, then draws the series of the tab shown. */
    fun drawStatisticsData(list: MutableList<BillStatistics.StatisticsDataList>) {
        // Replaces the list reference rather than copying items into it.
        outDailyStats = list
        showLineChart((if (billType == 2) outDailyStats else inDailyStats)!!)
    }

    /**
     * Stores the income series without redrawing; the income line appears the next time the shown
     * tab is drawn.
     */
    fun updateStatisticsData(list: MutableList<BillStatistics.StatisticsDataList>) {
        inDailyStats = list
    }

    /** Stores the expenditure types, then draws the pie and the type list of the tab shown. */
    fun showTypeStatistics(list: MutableList<BillStatistics.TypeStatisticsList>?) {
        // Null becomes an empty list so the pie's non-null assertion holds.
        outTypeStats = list ?: ArrayList()
        showPieChart((if (billType == 2) outTypeStats else inTypeStats)!!)
        refreshTypeItems()
    }

    fun updateTypeStatistics(list: MutableList<BillStatistics.TypeStatisticsList>?) {
        // Refreshes the type list but not the pie, which shows income only after the next tab
        // redraw.
        inTypeStats = list ?: ArrayList()
        refreshTypeItems()
    }

    /**
     * Tag statistics are only stored; this class never draws them.
     */
    fun showTagStatistics(list: MutableList<BillStatistics.TagStatisticsList>?) {
        tagStatsOut = list
    }

    fun updateTagStatistics(list: MutableList<BillStatistics.TagStatisticsList>?) {
        tagStatsIn = list
    }
}
