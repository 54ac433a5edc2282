/*
 * Rebuilds a rating bar's progress drawable so bitmap or vector star images draw as tiled, rounded
 * shapes. The constructor passes the styled drawable through a recursive converter that rebuilds
 * layer lists, updates wrappers, rasterizes vectors and turns bitmaps into shader-filled shapes.
 * The first bitmap converted is cached, and measuring uses its width to fit one image per star.
 */
package ir.sysara.widgets

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Shader
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ClipDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.LayerDrawable
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.VectorDrawable
import android.graphics.drawable.shapes.RoundRectShape
import android.graphics.drawable.shapes.Shape
import android.util.AttributeSet
import android.view.Gravity
import android.widget.RatingBar

import androidx.appcompat.graphics.drawable.DrawableWrapperCompat
import androidx.appcompat.widget.AppCompatRatingBar

import ir.sysara.R

/**
 * A native RatingBar that supports rendering SVGs.
 *
 * Every layer of the progress drawable is turned into a rounded shape tiled with the layer's
 * bitmap. Vector drawables are rasterized first, and the progress and secondary progress layers
 * are clipped horizontally.
 *
 * @see RatingBar
 */
class RatingBarSvg
@JvmOverloads
constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int = R.attr.ratingBarStyle) :
    AppCompatRatingBar(context, attrs, defStyleAttr) {
    // Stays null when the tree holds no bitmap or vector, and then onMeasure keeps the width super
    // measured.
    private var cachedBitmap: Bitmap? = null

    init {
        val progress = progressDrawable
        progressDrawable = toShapedDrawable(progress, false) as LayerDrawable
    }

    private fun toBitmapDrawable(drawable: Drawable): BitmapDrawable {
        val bitmap =
            Bitmap.createBitmap(
                drawable.intrinsicWidth + 2,
                drawable.intrinsicHeight,
                Bitmap.Config.ARGB_8888,
            )
        val canvas = Canvas(bitmap)
        drawable.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
        drawable.draw(canvas)
        return BitmapDrawable(resources, bitmap)
    }

    @SuppressLint("RestrictedApi")
    private fun toShapedDrawable(drawable: Drawable, clip: Boolean): Drawable? {
        // A wrapping drawable keeps itself and only gets its wrapped drawable replaced.
        if (drawable is DrawableWrapperCompat) {
            val inner = drawable.drawable
            if (inner != null) {
                drawable.drawable = toShapedDrawable(inner, clip)
            }
        } else if (drawable is LayerDrawable) {
            val innerDrawables = arrayOfNulls<Drawable>(drawable.numberOfLayers)
            for (i in innerDrawables.indices) {
                val id = drawable.getId(i)
                val progressOrSecondary =
                    (
                        id == android.R.id.progress || id == android.R.id.secondaryProgress
                    )
                // Only progress and secondary progress layers are clipped; the background layer is
                // drawn whole.
                innerDrawables[i] = toShapedDrawable(drawable.getDrawable(i), progressOrSecondary)
            }
            // A new LayerDrawable starts without ids, so each is copied back by index.
            val shaped = LayerDrawable(innerDrawables)
            for (i in innerDrawables.indices) {
                shaped.setId(i, drawable.getId(i))
            }
            return shaped
        } else if (drawable is BitmapDrawable) {
            val bitmap = drawable.bitmap
            // Later bitmaps are shaped but never replace the first one.
            if (cachedBitmap == null) {
                cachedBitmap = bitmap
            }
            val shapeDrawable = ShapeDrawable(drawableShape)
            // REPEAT tiles the image across the width, one copy per star; CLAMP repeats the edge
            // pixels if the shape is taller than the image.
            val shader = BitmapShader(bitmap, Shader.TileMode.REPEAT, Shader.TileMode.CLAMP)
            shapeDrawable.paint.shader = shader
            shapeDrawable.paint.setColorFilter(drawable.paint.colorFilter)
            // ClipDrawable shows a left-anchored part of its width set by its level.
            return if (clip) ClipDrawable(shapeDrawable, Gravity.LEFT, ClipDrawable.HORIZONTAL) else shapeDrawable
        } else if (drawable is VectorDrawable) {
            // Vectors are rasterized first, then shaped like any bitmap.
            return toShapedDrawable(toBitmapDrawable(drawable), clip)
        }
        // Wrappers reach here with their inner drawable swapped; other types pass through
        // unchanged.
        return drawable
    }

    private val drawableShape: Shape
        get() {
            val r = 5f
            val outerR = floatArrayOf(r, r, r, r, r, r, r, r)
            return RoundRectShape(outerR, null, null)
        }

    @Synchronized
    override fun onMeasure(
        widthMeasureSpec: Int,
        heightMeasureSpec: Int,
    ) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        if (cachedBitmap != null) {
            // For example, a 24-pixel-wide image and 5 stars request 120 pixels, which
            // resolveSizeAndState fits to the width spec; the measured height is kept.
            val width = cachedBitmap!!.width * numStars
            val measuredWidth = resolveSizeAndState(width, widthMeasureSpec, 0)
            setMeasuredDimension(measuredWidth, measuredHeight)
        }
    }
}
