/*
 * Wraps a fragment as a no-argument function that reloads its data.
 */
package com.zalmebex.mhdiaj.statistics

class BillHomeReloadAction(
    private val fragment: com.zalmebex.mhdiaj.statistics.BillHomeFragment
) : () -> Unit {
    override fun invoke() {
        fragment.refreshData()
    }
}
