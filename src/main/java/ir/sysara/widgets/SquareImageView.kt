package ir.sysara.widgets

import android.content.Context
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatImageView

class SquareImageView(context: Context, attrs: AttributeSet?) : AppCompatImageView(context, attrs) {
    override fun onMeasure(
        widthMeasureSpec: Int,
        heightMeasureSpec: Int,
    ) {
        val originalWidth = MeasureSpec.getSize(widthMeasureSpec)
        val originalHeight = MeasureSpec.getSize(heightMeasureSpec)
        val widthMode = MeasureSpec.getMode(widthMeasureSpec)
        val heightMode = MeasureSpec.getMode(heightMeasureSpec)
        val isWidthExact = widthMode == MeasureSpec.EXACTLY
        val isHeightExact = heightMode == MeasureSpec.EXACTLY
        // An unspecified dimension has no size to offer, so the other one wins. Else, when both or
        // neither dimension is exact, the smaller size wins; otherwise the exact one does. For
        // example, exact 300 wide and at-most 200 high gives 300 by 300.
        val finalWidth =
            when {
                heightMode == MeasureSpec.UNSPECIFIED -> originalWidth
                widthMode == MeasureSpec.UNSPECIFIED -> originalHeight
                isWidthExact == isHeightExact -> originalWidth.coerceAtMost(originalHeight)
                isWidthExact -> originalWidth
                else -> originalHeight
            }
        setMeasuredDimension(finalWidth, finalWidth)
    }
}
