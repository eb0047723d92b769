package app.base.main

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.app.Activity
import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager

/**
 * A dialog at the bottom of the screen. onCreate sets createContentView() (the layout of
 * getLayoutId()), sizes the window to getWidthFraction() of the screen width, dims behind it by
 * getDimAmount(), then calls onInitView(). show() runs getInAnimator() and dismiss() runs
 * getOutAnimator() first when they are not null.
 */
abstract class BaseBottomDialog(activity: Activity) : Dialog(activity) {

    abstract fun getLayoutId(): Int

    open fun onInitView() {}
    open fun getDimAmount(): Float = 0.5f
    open fun getInAnimator(): AnimatorSet? = null
    open fun getOutAnimator(): AnimatorSet? = null

    protected open fun createContentView(): View = layoutInflater.inflate(getLayoutId(), null)
    protected open fun getWidthFraction(): Float = 1f
    protected open fun getGravity(): Int = Gravity.BOTTOM

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(createContentView())
        window?.let { w ->
            w.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            w.setGravity(getGravity())
            w.setLayout((context.resources.displayMetrics.widthPixels * getWidthFraction()).toInt(),
                ViewGroup.LayoutParams.WRAP_CONTENT)
            w.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
            w.setDimAmount(getDimAmount())
        }
        onInitView()
    }

    override fun show() {
        super.show()
        getInAnimator()?.start()
    }

    override fun dismiss() {
        val out = getOutAnimator()
        if (out == null) {
            super.dismiss()
            return
        }
        out.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                super@BaseBottomDialog.dismiss()
            }
        })
        out.start()
    }
}
