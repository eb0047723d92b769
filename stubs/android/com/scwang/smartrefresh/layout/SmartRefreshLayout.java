// Replacement for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout, not served by the
// registries here): the container around a scrolling content view with the calls that end a
// refresh or a load-more. This app sets no refresh or load-more listener, so there is no pull
// gesture here: the layout only lays out its content and the finish calls end the states.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class SmartRefreshLayout extends FrameLayout {
    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Ends a refresh; with no pull gesture here there is none running, so nothing changes. */
    public SmartRefreshLayout finishRefresh() {
        return this;
    }

    /** Ends a load-more; as finishRefresh. */
    public SmartRefreshLayout finishLoadMore() {
        return this;
    }
}
