/*
 * Reads a text appearance style once in the constructor and applies it to the paint used for both
 * measuring and drawing spanned text, so widths match the drawn glyphs.
 */
package ir.sysara.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;
import android.text.style.UpdateLayout;

import androidx.core.content.res.ResourcesCompat;

import ir.sysara.R;

/**
 * Span that applies font, size, colour and letter spacing read from a text appearance resource; -1
 * marks size as not set and null marks colour as not set.
 */
public class TextStyle extends MetricAffectingSpan implements UpdateLayout {
	private int textSize;
	private float letterSpacing;
	private Integer color;
	private Typeface typeface;
	private boolean italic = false;

	public TextStyle(Context context, int resId) {
		TypedArray ta = context.obtainStyledAttributes(resId, R.styleable.TextStyle);
		try {
			int fontId = ta.getResourceId(R.styleable.TextStyle_fontFamily, -1);
			// The -1 default stands for no fontFamily, and the greater-than-zero test then leaves
			// the typeface null.
			if (fontId > 0) {
				typeface = ResourcesCompat.getFont(context, fontId);
			}

			// A missing textSize returns the -1 default, which applyStyle reads as not set.
			textSize = ta.getDimensionPixelSize(R.styleable.TextStyle_android_textSize, -1);
			// The colour is read only when the attribute is present, so that null can mean the
			// paint keeps its own colour.
			color = ta.hasValue(R.styleable.TextStyle_android_textColor) ? ta.getColor(R.styleable.TextStyle_android_textColor, -1) : null;
			// The -0.1 default fails the greater-than-zero test in applyStyle, so an absent value
			// leaves the paint's spacing alone, and so do zero and negative values.
			letterSpacing = ta.getFloat(R.styleable.TextStyle_android_letterSpacing, -0.1f);
		} finally {
			ta.recycle();
		}
	}

	private void applyStyle(Paint paint) {
		if (italic) {
			paint.setTextSkewX(-0.25f);
		}

		if (typeface != null) {
			paint.setTypeface(typeface);
		}

		if (color != null) {
			paint.setColor(color);
		}

		if (textSize != -1) {
			paint.setTextSize(textSize);
		}

		if (letterSpacing > 0) {
			paint.setLetterSpacing(letterSpacing);
		}
	}

	/**
	 * This overrides the style colour, and it is applied on the next measure or draw update.
	 */
	public void setColor(int color) {
		this.color = color;
	}

	@Override
	public void updateDrawState(TextPaint tp) {
		applyStyle(tp);
	}

	@Override
	public void updateMeasureState(TextPaint tp) {
		applyStyle(tp);
	}
}
