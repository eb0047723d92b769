package com.torrenix.app.statistics

/**
 * 返回刷新统计数据的回调。
 */
private fun StatisticsActivity.refreshCallback(): () -> Unit = {
    refreshStatistics()
}
