// Replacement for Anko's TextView.textColor property (Anko is not served): the setter calls setTextColor.
package org.jetbrains.anko

import android.widget.TextView

var TextView.textColor: Int
    get() = currentTextColor
    set(v) = setTextColor(v)
