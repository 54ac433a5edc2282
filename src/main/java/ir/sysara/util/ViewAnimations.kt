/*
 * Animates a view's height open or shut by rewriting its layout height on each frame and
 * requesting layout, with a duration tied to the height in dp.
 */
package ir.sysara.util

import android.view.View
import android.view.View.MeasureSpec.EXACTLY
import android.view.View.MeasureSpec.UNSPECIFIED
import android.view.View.MeasureSpec.makeMeasureSpec
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.view.animation.Animation
import android.view.animation.Transformation
import kotlin.math.roundToLong

object ViewAnimations {
    fun expand(v: View) {
        // Measures at the parent's exact width with unbounded height to get the natural height;
        // the parent must be a View, or the cast throws.
        val matchParentMeasureSpec = makeMeasureSpec(
            (v.parent as View).width, EXACTLY
        )
        val wrapContentMeasureSpec =
            makeMeasureSpec(0, UNSPECIFIED)
        v.measure(matchParentMeasureSpec, wrapContentMeasureSpec)
        val targetHeight = v.measuredHeight

        v.layoutParams.height = 1
        v.visibility = View.VISIBLE
        val animation = object : Animation() {
            override fun applyTransformation(interpolatedTime: Float, t: Transformation) {
                v.layoutParams.height =
                    if (interpolatedTime == 1f) WRAP_CONTENT else (targetHeight * interpolatedTime).toInt()
                v.requestLayout()
            }

            override fun willChangeBounds(): Boolean {
                return true
            }
        }

        // Pixels divided by density gives dp, so the animation runs one millisecond per dp: 300 px
        // at density 2 lasts 150 ms.
        animation.duration = (targetHeight / v.context.resources.displayMetrics.density).roundToLong()
        v.startAnimation(animation)
    }

    fun collapse(v: View) {
        val initialHeight = v.measuredHeight

        val animation = object : Animation() {
            override fun applyTransformation(interpolatedTime: Float, t: Transformation) {
                if (interpolatedTime == 1f) {
                    // The layout height stays at its last intermediate value; on this frame the
                    // view is only hidden.
                    v.visibility = View.GONE
                } else {
                    v.layoutParams.height = initialHeight - (initialHeight * interpolatedTime).toInt()
                    v.requestLayout()
                }
            }

            override fun willChangeBounds(): Boolean {
                return true
            }
        }

        animation.duration = (initialHeight / v.context.resources.displayMetrics.density).roundToLong()
        v.startAnimation(animation)
    }
}
