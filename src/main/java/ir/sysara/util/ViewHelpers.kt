/*
 * Extension helpers that change views in place and keep no state of their own, except the button
 * label that startLoading stores in the tag and stopLoading reads back. Those two are meant as a
 * pair, and anything else written to the tag in between changes the restored text. The Glide
 * helpers only build RequestOptions, and the row builder creates new views on every call.
 */
package ir.sysara.util

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.core.widget.TextViewCompat
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.github.razir.progressbutton.DrawableButton
import com.github.razir.progressbutton.hideProgress
import com.github.razir.progressbutton.showProgress
import com.google.android.material.button.MaterialButton
import com.google.android.material.textview.MaterialTextView
import ir.sysara.R
import ir.sysara.activities.DebouncedClickListener
import ir.sysara.data.model.EventInfo

/**
 * A null receiver does nothing here and in the other visibility helpers, so callers can pass
 * optional views without checks.
 */
fun View?.setGone() {
    this?.visibility = View.GONE
}

fun View?.setInvisible() {
    this?.visibility = View.INVISIBLE
}
fun View?.setVisible() {
    this?.visibility = View.VISIBLE
}

/**
 * Hides with GONE rather than INVISIBLE, so the hidden view takes no space in the layout.
 */
fun View?.setVisibleOrGone(isVisible: Boolean) {
    // Goes through setVisible and setGone, so a null view is still a no-op.
    if (isVisible) setVisible() else setGone()
}




/**
 * Replaces any listener set earlier; the lambda runs from DebouncedClickListener.onDebouncedClick
 * rather than from onClick directly.
 */
fun View?.setOnClick(onClick: (View) -> Unit) {
    // Each call makes a new listener object, so nothing is shared between the views it is set on.
    this?.setOnClickListener(object : DebouncedClickListener() {
        override fun onDebouncedClick(v: View) {
            onClick(v)
        }
    })
}


/**
 * colorId must be a color resource id, not a packed color value; it is resolved against this
 * view's context.
 */
fun TextView.setTextColorResource(colorId: Int) {
    // ContextCompat.getColor resolves the color for the context's theme on every API level and
    // throws Resources.NotFoundException for an unknown id.
    setTextColor(ContextCompat.getColor(context, colorId))
}


/**
 * Disabling the button while the spinner shows keeps taps from firing until stopLoading re-enables
 * it. The label is kept in the tag, since the spinner takes the place of the text.
 */
fun MaterialButton.startLoading() {
    // Any tag already on the button is replaced by its current text.
    tag = text.toString()
    showProgress {
        // A null theme gives the color as it is defined, without resolving theme attributes.
        progressColor = ResourcesCompat.getColor(resources, R.color.textColorOnPrimary, null)
        gravity = DrawableButton.GRAVITY_CENTER
    }
    isEnabled = false
}

/**
 * A null textRes puts back the label that startLoading kept.
 */
fun MaterialButton.stopLoading(textRes: String? = null) {
    isEnabled = true
    // Falls back in order: textRes, then the stored tag if it is a String, then the current text;
    // for example, stopLoading() after startLoading on a "Pay" button shows "Pay" again. The tag
    // is not cleared, so a later stopLoading restores the same label.
    hideProgress(textRes ?: tag as? String ?: text.toString())
}

/**
 * The receiver is a radius in dp, converted to whole pixels before rounding. CenterCrop runs
 * first, so the corners are cut on the cropped bounds. optionalTransform lets Glide skip resource
 * types it cannot transform rather than fail.
 */
fun Float.roundedCornersDp(): RequestOptions {
    // toInt truncates the pixel value toward zero, so a result such as 9.6 becomes a radius of 9.
    return RequestOptions().optionalTransform(MultiTransformation(CenterCrop(), RoundedCorners(dpToPx(this).toInt())))
}

/**
 * Unlike roundedCornersDp, radius is taken as pixels with no conversion.
 */
fun roundedCorners(radius: Int): RequestOptions {
    return RequestOptions().optionalTransform(MultiTransformation(CenterCrop(), RoundedCorners(radius)))
}

/**
 * Appends one fixed 50dp row per call, so calling again for the same data adds a duplicate row.
 */
fun addEventInfoRow(eventInfo: EventInfo, linearLayout: LinearLayout) {
    // Every new view below is built from the container's context, so they share its theme and
    // resources.
    val context = linearLayout.context ?: return

    val key = MaterialTextView(context).apply {
        // The children get ConstraintLayout params because their parent is the row. Right and left
        // are pinned rather than end and start, so their placement does not flip with layout
        // direction.
        layoutParams = ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT)
                .apply {
                    rightToRight = ConstraintLayout.LayoutParams.PARENT_ID
                    topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                    // Pinning both top and bottom to the parent centres the text vertically in the
                    // row.
                    bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
                }
        setTextColor(ContextCompat.getColor(context, R.color.textColorPrimary))
        // Applied after setTextColor, so a text color defined in the appearance style would
        // replace the primary color set above.
        TextViewCompat.setTextAppearance(this, R.style.TextAppearance_Body1)
        text = eventInfo.key
    }

    // Mirror of key: same size, color and style, but pinned to the left edge instead of the right.
    val value = MaterialTextView(context).apply {
        layoutParams = ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT)
                .apply {
                    leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID
                    topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                    bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
                }
        setTextColor(ContextCompat.getColor(context, R.color.textColorPrimary))
        TextViewCompat.setTextAppearance(this, R.style.TextAppearance_Body1)
        text = eventInfo.value
    }

    // The row height is fixed at 50dp converted to pixels and truncated, so the row does not grow
    // with its text.
    val row = ConstraintLayout(context).apply {
        // The row gets LinearLayout params because its parent is linearLayout.
        layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                dpToPx(50f).toInt())
        // The constraints point only at PARENT_ID, so the children need no ids before they are
        // added.
        addView(key)
        addView(value)
    }

    // The row goes at the end of linearLayout, after any rows already in it.
    linearLayout.addView(row)
}
