/*
 * Flattens a CardView by turning off compat padding, setting the card background colour from
 * resources, and adjusting its margins.
 */
package ir.sysara.ui.views

import android.view.ViewGroup
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import ir.sysara.R

fun CardView.flatten() {
    useCompatPadding = false
    setCardBackgroundColor(ContextCompat.getColor(context, R.color.colorCardBackground))

    // Only margin-aware params change: each margin becomes content padding minus view padding, so
    // 16 and 4 give 12, and a larger view padding gives a negative margin.
    if (layoutParams is ViewGroup.MarginLayoutParams) {
        (layoutParams as ViewGroup.MarginLayoutParams).apply {
            leftMargin = contentPaddingLeft - paddingLeft
            rightMargin = contentPaddingRight - paddingRight
            topMargin = contentPaddingTop - paddingTop
            bottomMargin = contentPaddingBottom - paddingBottom
        }
    }
}
