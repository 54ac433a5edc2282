/*
 * Clickable span painting both link and text color one fixed color; subclasses supply onClick.
 */
package ir.sysara.widgets

import android.text.TextPaint
import android.text.style.ClickableSpan

abstract class ColorClickableSpan(private val color: Int) : ClickableSpan() {
    override fun updateDrawState(ds: TextPaint) {
        ds.linkColor = color
        ds.color = color
    }
}
