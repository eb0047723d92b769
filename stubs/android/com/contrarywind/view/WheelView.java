// REPLACEMENT of com.contrarywind:wheelview's WheelView (library not served): only the member the
// app calls, scrollBy(float), which moves the wheel's offset by the fling velocity.
package com.contrarywind.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class WheelView extends View {
    private float totalScrollY;

    public WheelView(Context context) { this(context, null); }

    public WheelView(Context context, AttributeSet attrs) { super(context, attrs); }

    public final void scrollBy(float velocityY) {
        totalScrollY -= velocityY / 60f;
        invalidate();
    }
}
