package com.zalmebex.mhdiaj.statistics.helper

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SnapHelper

/**
 * Snaps a horizontal grid page by page, a page being columns x rows items (4 x 2 on the bill
 * entry screen). Items are laid out column by column, so a page starts every `columns` columns.
 */
class PageSnapHelper(private val columns: Int, private val rows: Int) : SnapHelper() {
    private val pageSize get() = columns * rows

    override fun calculateDistanceToFinalSnap(layoutManager: RecyclerView.LayoutManager, targetView: View): IntArray {
        val out = IntArray(2)
        if (layoutManager.canScrollHorizontally()) {
            out[0] = layoutManager.getDecoratedLeft(targetView) - layoutManager.paddingLeft
        }
        return out
    }

    /** The first item of the page whose start is nearest to the left edge. */
    override fun findSnapView(layoutManager: RecyclerView.LayoutManager): View? {
        var best: View? = null
        var bestDistance = Int.MAX_VALUE
        for (i in 0 until layoutManager.childCount) {
            val child = layoutManager.getChildAt(i) ?: continue
            if (layoutManager.getPosition(child) % pageSize != 0) continue
            val distance = Math.abs(layoutManager.getDecoratedLeft(child) - layoutManager.paddingLeft)
            if (distance < bestDistance) {
                bestDistance = distance
                best = child
            }
        }
        return best
    }

    /** A fling moves one page in its direction from the page shown first. */
    override fun findTargetSnapPosition(layoutManager: RecyclerView.LayoutManager, velocityX: Int, velocityY: Int): Int {
        val itemCount = layoutManager.itemCount
        if (itemCount == 0 || layoutManager.childCount == 0) return RecyclerView.NO_POSITION
        var first = Int.MAX_VALUE
        for (i in 0 until layoutManager.childCount) {
            val child = layoutManager.getChildAt(i) ?: continue
            if (layoutManager.getDecoratedRight(child) > layoutManager.paddingLeft) {
                first = Math.min(first, layoutManager.getPosition(child))
            }
        }
        if (first == Int.MAX_VALUE) return RecyclerView.NO_POSITION
        val page = first / pageSize + if (velocityX > 0) 1 else 0
        return Math.min(page * pageSize, (itemCount - 1) / pageSize * pageSize)
    }
}
