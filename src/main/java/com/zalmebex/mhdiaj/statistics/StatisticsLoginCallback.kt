package com.zalmebex.mhdiaj.statistics

import com.zalmebex.mhdiaj.statistics.bean.BillChangedEvent
import org.greenrobot.eventbus.EventBus

/**
 * Run by the sign-in once the user is signed in on the statistics page: posts the after-login
 * event (tag 1), on which the page uploads the local bills.
 */
class StatisticsLoginCallback(@Suppress("UNUSED_PARAMETER") activity: StatisticsActivity) : () -> Unit {
    override fun invoke() {
        EventBus.getDefault().post(BillChangedEvent(1))
    }
}
