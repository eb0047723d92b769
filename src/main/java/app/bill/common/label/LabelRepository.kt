package app.bill.common.label

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.jj.power.kyushu.R
import com.zalmebex.mhdiaj.statistics.bean.BillCategory
import com.zalmebex.mhdiaj.statistics.bean.DailyBillGroup
import com.zalmebex.mhdiaj.statistics.bean.LabelItem
import common.util.core.Preferences

/**
 * The one local bill store: the category lists of each account book with their icons, the bills
 * kept while logged out (one DailyBillGroup per month and book) and the saved tags. Groups and
 * tags are kept as Gson JSON in the Preferences store.
 */
object LabelRepository {
    private const val KEY_GROUPS = "local_bill_groups"
    private const val KEY_TAGS = "bill_tag_names"
    private val gson = Gson()

    private val icons = intArrayOf(
        R.drawable.bill_icon_0, R.drawable.bill_icon_1, R.drawable.bill_icon_2, R.drawable.bill_icon_3,
        R.drawable.bill_icon_4, R.drawable.bill_icon_5, R.drawable.bill_icon_6, R.drawable.bill_icon_7
    )

    private val STANDARD_EXPEND = listOf("餐饮", "购物", "日用", "交通", "蔬菜", "水果", "零食", "运动",
        "娱乐", "通讯", "服饰", "住房", "医疗", "学习", "旅行", "其他")
    private val STANDARD_INCOME = listOf("工资", "兼职", "理财", "礼金", "奖金", "其他")
    private val BUSINESS_EXPEND = listOf("进货", "房租", "工资", "水电", "物流", "广告", "办公", "税费", "其他")
    private val BUSINESS_INCOME = listOf("营业", "批发", "零售", "退款", "其他")
    private val DAILY_EXPEND = listOf("早餐", "午餐", "晚餐", "日用", "交通", "话费", "零食", "其他")
    private val DAILY_INCOME = listOf("工资", "红包", "报销", "其他")
    private val PET_EXPEND = listOf("口粮", "零食", "玩具", "洗护", "医疗", "疫苗", "寄养", "其他")
    private val PET_INCOME = listOf("出售", "配种", "其他")
    private val FINANCE_EXPEND = listOf("基金", "股票", "保险", "手续费", "利息", "其他")
    private val FINANCE_INCOME = listOf("分红", "利息", "收益", "赎回", "其他")
    private val FAMILY_EXPEND = listOf("买菜", "水电", "物业", "孩子", "长辈", "人情", "家电", "医疗", "其他")
    private val FAMILY_INCOME = listOf("工资", "奖金", "租金", "礼金", "其他")

    private val allNames: List<String> by lazy {
        (STANDARD_EXPEND + STANDARD_INCOME + BUSINESS_EXPEND + BUSINESS_INCOME + DAILY_EXPEND + DAILY_INCOME +
            PET_EXPEND + PET_INCOME + FINANCE_EXPEND + FINANCE_INCOME + FAMILY_EXPEND + FAMILY_INCOME).distinct()
    }

    /** Icon of a category name; an unknown name gets the first icon. */
    fun iconResFor(billName: String): Int {
        val index = allNames.indexOf(billName)
        return icons[if (index < 0) 0 else index % icons.size]
    }

    private fun categories(names: List<String>): MutableList<BillCategory> =
        names.mapTo(ArrayList()) { BillCategory(it, iconResFor(it)) }

    fun standardExpend() = categories(STANDARD_EXPEND)
    fun standardIncome() = categories(STANDARD_INCOME)
    fun businessExpend() = categories(BUSINESS_EXPEND)
    fun businessIncome() = categories(BUSINESS_INCOME)
    fun dailyExpend() = categories(DAILY_EXPEND)
    fun dailyIncome() = categories(DAILY_INCOME)
    fun petExpend() = categories(PET_EXPEND)
    fun petIncome() = categories(PET_INCOME)
    fun financeExpend() = categories(FINANCE_EXPEND)
    fun financeIncome() = categories(FINANCE_INCOME)
    fun familyExpend() = categories(FAMILY_EXPEND)
    fun familyIncome() = categories(FAMILY_INCOME)

    /** The local month groups, or null when none are kept. */
    fun dailyBillGroups(): ArrayList<DailyBillGroup>? {
        val json = Preferences.getString(KEY_GROUPS)
        if (json.isEmpty()) return null
        return gson.fromJson(json, object : TypeToken<ArrayList<DailyBillGroup>>() {}.type)
    }

    fun saveDailyBillGroups(groups: ArrayList<DailyBillGroup>) {
        Preferences.put(KEY_GROUPS, gson.toJson(groups))
    }

    fun getBillGroups(): MutableList<DailyBillGroup>? = dailyBillGroups()

    fun setBillGroups(groups: MutableList<DailyBillGroup>) = saveDailyBillGroups(ArrayList(groups))

    fun setList(groups: ArrayList<DailyBillGroup>) = saveDailyBillGroups(groups)

    /** Saved tags, most recent first. */
    fun getLabels(): MutableList<LabelItem> {
        val json = Preferences.getString(KEY_TAGS)
        if (json.isEmpty()) return ArrayList()
        val names: ArrayList<String> = gson.fromJson(json, object : TypeToken<ArrayList<String>>() {}.type)
        return names.mapTo(ArrayList()) { LabelItem(it) }
    }

    /** Remembers a tag for the remark dialog; a tag already saved moves to the front. */
    fun setTagName(tagName: String) {
        val names = getLabels().map { it.labelContent }.toMutableList()
        names.remove(tagName)
        names.add(0, tagName)
        Preferences.put(KEY_TAGS, gson.toJson(names))
    }
}
