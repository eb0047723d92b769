package com.torrenix.app.statistics

import com.zalmebex.mhdiaj.statistics.StatisticsActivity

/**
 * 返回刷新统计数据的回调。
 */
fun StatisticsActivity.refreshCallback(): () -> Unit = {
    loadData()
}
