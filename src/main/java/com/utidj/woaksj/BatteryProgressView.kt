package com.utidj.woaksj

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

/**
 * A battery outline filled from the left in proportion to the progress (0..100).
 */
class BatteryProgressView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : View(context, attrs) {

    private var progress = 0

    private val outline = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = 4f
        color = Color.DKGRAY
    }
    private val fill = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.rgb(0x43, 0xA0, 0x47) }
    private val rect = RectF()

    fun setProgress(value: Int) {
        progress = value.coerceIn(0, 100)
        invalidate()
    }

    fun getProgress(): Int = progress

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val cap = width * 0.06f
        val body = width - cap
        rect.set(2f, 2f, body - 2f, height - 2f)
        canvas.drawRoundRect(rect, 8f, 8f, outline)
        canvas.drawRect(body, height * 0.3f, width.toFloat(), height * 0.7f, fill)
        rect.set(6f, 6f, 6f + (body - 12f) * progress / 100f, height - 6f)
        canvas.drawRect(rect, fill)
    }
}
