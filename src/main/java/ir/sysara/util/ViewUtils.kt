/*
 * Small drawing helpers: a filled oval drawable, a name-based avatar color, and rasterizing a
 * drawable resource to a bitmap.
 */
package ir.sysara.util

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import androidx.core.content.ContextCompat
import com.google.android.material.textview.MaterialTextView
import ir.sysara.R
import kotlin.math.abs

object ViewUtils {

    fun createOvalDrawable(color: Int): Drawable {
        val roundDrawable = GradientDrawable()
        roundDrawable.shape = GradientDrawable.OVAL
        roundDrawable.setColor(color)
        return roundDrawable
    }

    fun setAvatarBackground(textView: MaterialTextView, name: String) {
        val colors = textView.context.resources.getIntArray(R.array.user_icon_colors)
        // The same name always gets the same color: a hash of 7 with 5 colors picks index 2. An
        // empty color array makes % throw ArithmeticException.
        val index = abs(name.hashCode()) % colors.size
        textView.background = createOvalDrawable(colors[index])
    }

    fun drawableToBitmap(context: Context, drawableRes: Int): Bitmap? {
        return try {
            val drawable = ContextCompat.getDrawable(context, drawableRes)!!
            // The bitmap takes the drawable's intrinsic size, and the drawable is then stretched
            // over all of it.
            val bitmap = Bitmap.createBitmap(
                drawable.intrinsicWidth,
                drawable.intrinsicHeight,
                Bitmap.Config.ARGB_8888
            )
            val canvas = Canvas(bitmap)
            drawable.setBounds(0, 0, canvas.width, canvas.height)
            drawable.draw(canvas)
            bitmap
        } catch (oom: OutOfMemoryError) {
            null
        }
    }

}
