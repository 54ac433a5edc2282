/*
 * Draws an optional foreground drawable on top of a LinearLayoutCompat, taken from the
 * android:foreground attribute or set in code. The drawable lives in one field, and the view hooks
 * forward to it: draw paints it after the children, size changes stretch its bounds over the whole
 * view, and state, hotspot and jump calls pass through to it. setForeground is where a drawable
 * gets its callback, bounds, state and the willNotDraw flag. verifyDrawable accepts the drawable,
 * so its invalidations redraw this view.
 */
package ir.sysara.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.LinearLayoutCompat;

import ir.sysara.R;

public class ForegroundLinearLayout extends LinearLayoutCompat {
    private Drawable foreground;

    public ForegroundLinearLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ForegroundLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyAttributes(context, attrs);
    }

    private void applyAttributes(Context context, AttributeSet attrs) {
        if (attrs == null)
            return;

        // The TypedArray is recycled in finally, so it goes back to the pool even when reading the
        // drawable throws.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.ForegroundLinearLayout);
        try {
            Drawable drawable = ta.getDrawable(R.styleable.ForegroundLinearLayout_android_foreground);
            // A missing attribute leaves the foreground null rather than clearing one set earlier.
            if (drawable != null) {
                setForeground(drawable);
            }
        } finally {
            ta.recycle();
        }
    }

    @Override
    public void draw(Canvas canvas) {
        // The foreground is drawn after super.draw, so it sits above the background and every
        // child.
        super.draw(canvas);

        if (foreground != null) {
            foreground.draw(canvas);
        }
    }

    @Override
    public void drawableHotspotChanged(float x, float y) {
        super.drawableHotspotChanged(x, y);

        if (foreground != null) {
            // Forwarding the touch point lets a ripple foreground start where the finger is.
            foreground.setHotspot(x, y);
        }
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();

        if (foreground != null && foreground.isStateful()) {
            // The drawable only takes the view's current state set, for example pressed, when it
            // reports itself stateful.
            foreground.setState(getDrawableState());
        }
    }

    @Override
    public Drawable getForeground() {
        return foreground;
    }

    @Override
    public void jumpDrawablesToCurrentState() {
        super.jumpDrawablesToCurrentState();

        if (foreground != null) {
            foreground.jumpToCurrentState();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        if (foreground != null) {
            // The bounds always cover the full view from its top-left corner, ignoring padding.
            foreground.setBounds(0, 0, w, h);
        }
    }

    @Override
    public void setForeground(Drawable drawable) {
        if (foreground != drawable) {
            if (foreground != null) {
                // The old drawable loses its callback and any scheduled frames, so it can no
                // longer invalidate or animate this view.
                foreground.setCallback(null);
                unscheduleDrawable(foreground);
            }


            foreground = drawable;

            if (drawable != null) {
                // The view must not skip drawing, or a layout with no background would never paint
                // the foreground.
                setWillNotDraw(false);
                drawable.setCallback(this);
                // onSizeChanged sets the bounds only when the size changes, so a drawable set after
                // layout takes the current size here.
                drawable.setBounds(0, 0, getWidth(), getHeight());
                if (drawable.isStateful()) {
                    drawable.setState(getDrawableState());
                }

            } else {
                // With no foreground left, the skip-draw optimisation is allowed again.
                setWillNotDraw(true);
            }
            requestLayout();
            invalidate();
        }
    }

    @Override
    protected boolean verifyDrawable(Drawable who) {
        // Without the foreground check, invalidateDrawable calls from an animating foreground
        // would be ignored.
        return super.verifyDrawable(who) || (who == foreground);
    }
}
