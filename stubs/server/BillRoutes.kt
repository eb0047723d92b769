// STUB SERVER routes (test scope): the bills, kept per token (the "token" header): create, update,
// delete a bill or a day, month bills grouped by day, statistics computed from the stored bills,
// bills in a range, upload of the local bills.
package stubs.server

import com.zalmebex.mhdiaj.statistics.bean.BillListBean
import com.zalmebex.mhdiaj.statistics.bean.BillRecord
import com.zalmebex.mhdiaj.statistics.bean.BillStatistics
import com.zalmebex.mhdiaj.statistics.bean.HomeBillBean
import java.math.BigDecimal
import java.math.RoundingMode
import java.time.LocalDate
import java.time.YearMonth
import java.time.temporal.ChronoUnit

class BillRoutes(private val server: StubServer) {
    private val billsByToken = HashMap<String, MutableList<BillRecord>>()
    private var nextId = 1L

    init {
        bill("POST", "api/bill/create") { token, call -> Reply.ok(create(token, call.body(BillRecord::class.java)).id) }
        bill("POST", "api/bill/update") { token, call ->
            if (update(token, call.body(BillRecord::class.java))) Reply.ok() else Reply.fail(404, "账单不存在")
        }
        bill("POST", "api/bill/delete") { token, call ->
            if (delete(token, call.query.getValue("id").toLong())) Reply.ok() else Reply.fail(404, "账单不存在")
        }
        bill("POST", "api/bill/deleteDay") { token, call ->
            if (deleteDay(token, call.query.getValue("dailyBillId").toLong())) Reply.ok() else Reply.fail(404, "账单不存在")
        }
        bill("GET", "api/bill/month") { token, call ->
            Reply.ok(month(token, call.query.getValue("chooseMonth"), call.query.getValue("booksType").toInt()))
        }
        bill("POST", "api/bill/statistics") { token, call -> Reply.ok(statistics(token, params(call))) }
        bill("POST", "api/bill/list") { token, call -> Reply.ok(range(token, params(call))) }
        bill("POST", "api/bill/upload") { token, call -> Reply.ok(upload(token, call.body(BillListBean::class.java))) }
    }

    /** A bill route: answers "login expired" without a token. */
    private fun bill(method: String, path: String, handler: (String, Call) -> Reply) =
        server.route(method, path) { call -> call.token?.let { handler(it, call) } ?: Reply.loginExpired() }

    @Suppress("UNCHECKED_CAST")
    private fun params(call: Call) = server.gson.fromJson(call.body, Map::class.java) as Map<String, Any?>

    @Synchronized
    fun bills(token: String): MutableList<BillRecord> = billsByToken.getOrPut(token) { ArrayList() }

    /** Day id of a "yyyy-MM-dd" date: 2025-03-05 gives 20250305. */
    private fun dayId(date: String) = date.replace("-", "").toLong()

    @Synchronized
    fun create(token: String, bill: BillRecord): BillRecord {
        bill.id = nextId++
        bill.dailyBillId = dayId(bill.billDate!!)
        bills(token).add(bill)
        return bill
    }

    @Synchronized
    fun update(token: String, bill: BillRecord): Boolean {
        val list = bills(token)
        val index = list.indexOfFirst { it.id == bill.id }
        if (index < 0) return false
        bill.dailyBillId = dayId(bill.billDate!!)
        list[index] = bill
        return true
    }

    @Synchronized
    fun delete(token: String, id: Long) = bills(token).removeAll { it.id == id }

    @Synchronized
    fun deleteDay(token: String, dailyBillId: Long) = bills(token).removeAll { it.dailyBillId == dailyBillId }

    @Synchronized
    fun upload(token: String, bean: BillListBean): Int {
        val accounts = bean.userAccountBooks ?: return 0
        for (a in accounts) {
            val bill = BillRecord()
            bill.billAmount = a.billAmount
            bill.billDate = a.billDate
            bill.billName = a.billName
            bill.billType = a.billType
            bill.booksType = a.booksType
            bill.remarks = a.remarks
            bill.tagName = a.tagName
            create(token, bill)
        }
        return accounts.size
    }

    private fun amount(value: BigDecimal) = value.setScale(2, RoundingMode.HALF_UP).toPlainString()

    /** The bills of one month ("yyyy-MM") and account book, by day, newest day and bill first. */
    @Synchronized
    fun month(token: String, month: String, booksType: Int): HomeBillBean {
        val bean = HomeBillBean()
        val inMonth = bills(token).filter { it.billDate!!.startsWith(month) && it.booksType == booksType }
        var income = BigDecimal.ZERO
        var expenditure = BigDecimal.ZERO
        val days = ArrayList<HomeBillBean.DailyBillDetail>()
        for ((date, dayBills) in inMonth.groupBy { it.billDate!! }.toSortedMap(reverseOrder())) {
            val day = HomeBillBean.DailyBillDetail()
            day.id = dayId(date)
            day.billDate = date.substring(5, 7) + "月" + date.substring(8, 10) + "日"
            day.weekFlag = WEEK[LocalDate.parse(date).dayOfWeek.value % 7]
            var dayIn = BigDecimal.ZERO
            var dayOut = BigDecimal.ZERO
            val books = ArrayList<HomeBillBean.DailyBillDetail.UserAccountBook>()
            for (bill in dayBills.sortedByDescending { it.id }) {
                if (bill.billType == 1) dayIn = dayIn.add(bill.billAmount) else dayOut = dayOut.add(bill.billAmount)
                val book = HomeBillBean.DailyBillDetail.UserAccountBook()
                book.id = bill.id
                book.dailyBillId = day.id
                book.billAmount = bill.billAmount!!.toPlainString()
                book.billDate = date
                book.billName = bill.billName
                book.billType = bill.billType
                book.billTypeName = if (bill.billType == 1) "收入" else "支出"
                book.booksType = bill.booksType
                book.remarks = bill.remarks
                book.tagName = bill.tagName
                books.add(book)
            }
            day.incomeAmount = amount(dayIn)
            day.expenditureAmount = amount(dayOut)
            day.userAccountBooks = books
            days.add(day)
            income = income.add(dayIn)
            expenditure = expenditure.add(dayOut)
        }
        bean.totalIncomeAmount = amount(income)
        bean.totalExpenditureAmount = amount(expenditure)
        bean.dailyBillDetailList = days
        return bean
    }

    /** One date of a request: "yyyy-MM-dd", or "yyyy-MM" meaning its first (or last) day. */
    private fun date(text: String, end: Boolean): LocalDate =
        if (text.length == 7) YearMonth.parse(text).let { if (end) it.atEndOfMonth() else it.atDay(1) }
        else LocalDate.parse(text.substring(0, 10))

    private fun number(value: Any?): Int = when (value) {
        is Number -> value.toInt()
        is String -> value.toDouble().toInt()
        else -> 0
    }

    /**
     * Statistics of billType (1 income, 2 expenditure). statisticsMode 2: the month `monthly` of
     * `year`, one point a day; mode 0: startDate..endDate, one point a month; otherwise the year,
     * one point a month. The average is the total over the number of days of the period.
     */
    @Synchronized
    fun statistics(token: String, params: Map<String, Any?>): BillStatistics {
        val billType = number(params["billType"])
        val year = number(params["year"])
        val mode = number(params["statisticsMode"])
        val points = ArrayList<Triple<String, LocalDate, LocalDate>>()
        when (mode) {
            2 -> {
                val ym = YearMonth.of(year, number(params["monthly"]))
                for (d in 1..ym.lengthOfMonth()) points.add(Triple("$d", ym.atDay(d), ym.atDay(d)))
            }
            0 -> {
                val start = date(params["startDate"].toString(), false)
                val end = date(params["endDate"].toString(), true)
                var ym = YearMonth.from(start)
                while (!ym.isAfter(YearMonth.from(end))) {
                    val from = if (ym == YearMonth.from(start)) start else ym.atDay(1)
                    val to = if (ym == YearMonth.from(end)) end else ym.atEndOfMonth()
                    points.add(Triple("${ym.monthValue}", from, to))
                    ym = ym.plusMonths(1)
                }
            }
            else -> for (m in 1..12) YearMonth.of(year, m).let { points.add(Triple("$m", it.atDay(1), it.atEndOfMonth())) }
        }
        val first = points.first().second
        val last = points.last().third
        val chosen = bills(token).filter {
            val d = LocalDate.parse(it.billDate)
            it.billType == billType && !d.isBefore(first) && !d.isAfter(last)
        }
        val stats = BillStatistics()
        val total = chosen.fold(BigDecimal.ZERO) { s, b -> s.add(b.billAmount) }
        stats.totalAmount = amount(total)
        stats.averageAmount = amount(total.divide(BigDecimal(ChronoUnit.DAYS.between(first, last) + 1), 2, RoundingMode.HALF_UP))
        stats.statisticsDataList = points.map { (index, from, to) ->
            val item = BillStatistics.StatisticsDataList()
            item.index = index
            item.indexStartDate = from.toString()
            item.indexEndDate = to.toString()
            item.statisticsAmount = amount(chosen.filter {
                val d = LocalDate.parse(it.billDate)
                !d.isBefore(from) && !d.isAfter(to)
            }.fold(BigDecimal.ZERO) { s, b -> s.add(b.billAmount) })
            item
        }.toMutableList()
        stats.typeStatisticsList = chosen.groupBy { it.billName }.map { (name, list) ->
            val item = BillStatistics.TypeStatisticsList()
            item.billName = name
            item.totalAmount = amount(list.fold(BigDecimal.ZERO) { s, b -> s.add(b.billAmount) })
            item
        }.sortedByDescending { BigDecimal(it.totalAmount) }.toMutableList()
        stats.tagStatisticsList = chosen.filter { !it.tagName.isNullOrEmpty() }.groupBy { it.tagName }.map { (tag, list) ->
            val item = BillStatistics.TagStatisticsList()
            item.tagName = tag
            item.totalAmount = amount(list.fold(BigDecimal.ZERO) { s, b -> s.add(b.billAmount) })
            item
        }.sortedByDescending { BigDecimal(it.totalAmount) }.toMutableList()
        return stats
    }

    /**
     * Bills of billType between startDate and endDate (inclusive), sortField "bill_amount" for
     * the largest first, otherwise newest first; page pageNum (from 1) of pageSize.
     */
    @Synchronized
    fun range(token: String, params: Map<String, Any?>): List<BillRecord> {
        val billType = number(params["billType"])
        val start = params["startDate"]?.let { date(it.toString(), false) } ?: LocalDate.MIN
        val end = params["endDate"]?.let { date(it.toString(), true) } ?: LocalDate.MAX
        val chosen = bills(token).filter {
            val d = LocalDate.parse(it.billDate)
            (billType == 0 || it.billType == billType) && !d.isBefore(start) && !d.isAfter(end)
        }
        val sorted = if (params["sortField"] == "bill_amount") chosen.sortedByDescending { it.billAmount }
        else chosen.sortedWith(compareByDescending<BillRecord> { it.billDate }.thenByDescending { it.id })
        val pageSize = number(params["pageSize"]).let { if (it <= 0) sorted.size.coerceAtLeast(1) else it }
        val pageNum = number(params["pageNum"]).coerceAtLeast(1)
        return sorted.drop((pageNum - 1) * pageSize).take(pageSize)
    }

    companion object {
        private val WEEK = arrayOf("星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六")
    }
}
