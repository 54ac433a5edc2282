/*
 * Draws a filled circle with one or two uppercase initials centered on it. The initials and a
 * background color are fixed once at construction from the first and last names. The color index
 * comes from the first characters of both names. setProfile or setColor can replace the color
 * later. Each draw fits the text size to the current bounds, lays the text out in a StaticLayout
 * and centers it.
 */
package org.velrotia.call;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;

import java.security.MessageDigest;
import java.util.Locale;

import org.velrotia.utils.SdkUtils;

public class AvatarDrawable extends Drawable {
    /**
     * Eight-entry default palette; for the ids getId produces, getColorIndex keeps the index below
     * eight.
     */
    private static int[] arrColors = new int[]{
            -1743531,
            -881592,
            -1128604,
            -8992691,
            -10502443,
            -11232035,
            -7436818,
            -887654,
    };
    /**
     * Nine-entry palette used by setProfile; getId yields 0 to 8 and getColorIndex maps those to 0
     * to 7, so the index stays in range.
     */
    private static int[] arrColorsProfiles = {
                        -7022889,
                        -5267481,
                        -8599453,
                        -9983269,
                        -1147730,
                        -2068105,
                        -350090,
                        -936006,
                        -802142,
    };
    /**
     * Shared by every instance, so draw sets this drawable's color each time before painting.
     */
    private static Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Names as given; init moves the last name into firstName when the first name is empty.
     */
    private String lastName;
    private String firstName;
    private Context context;
    /**
     * Initials built once by init; the string is empty when both names are null or empty.
     */
    private String text;
    private int color;

    public AvatarDrawable(Context context, String first) {
        this(context, first, null);
    }

    public AvatarDrawable(Context context, String first, String last) {
        firstName = first;
        lastName = last;
        this.context = context;
        init();
    }

    /**
     * The render region drops a seventh of the width and height, converted by dpToPx, from the
     * right and bottom edges. For 140 by 140 bounds, dpToPx(20) is removed each way. The size
     * starts at dpToPx of the region width and drops by one unit, re-measuring each time, until
     * the text bounds fit both sides.
     */
    private float calculateTextSize(TextPaint textPaint) {
        Rect bounds = getBounds();
        Rect renderRegion = new Rect(
                bounds.left,
                bounds.top,
                bounds.right - dpToPx(bounds.width() / 7),
                bounds.bottom - dpToPx(bounds.height() / 7));
        Rect textBounds = new Rect();
        float calculatedTextSize = dpToPx(renderRegion.width());
        textPaint.setTextSize(calculatedTextSize);
        textPaint.getTextBounds(text, 0, text.length(), textBounds);
        while (textBounds.width() > renderRegion.width()
                || textBounds.height() > renderRegion.height()) {
            calculatedTextSize -= 1;
            textPaint.setTextSize(calculatedTextSize);
            textPaint.getTextBounds(text, 0, text.length(), textBounds);
        }
        return calculatedTextSize;
    }

    /**
     * Converts through SdkUtils with this drawable's context and returns whole pixels.
     */
    private int dpToPx(float dp) {
        return SdkUtils.Companion.dpToPx(context, dp);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.UNKNOWN;
    }

    /**
     * Values 0 to 7 are returned as they are. Other values are formatted, with a 1 appended when
     * non-negative, so 8 becomes "81". That text is MD5-hashed, the digest byte at abs(color % 16)
     * is read unsigned, and the result is taken modulo eight.
     */
    private static int getColorIndex(int color) {
        if (color >= 0 && color < 8) {
            return color;
        }
        try {
            String name;
            if (color >= 0) {
                name = String.format(Locale.US, "%d%d", color, 1);
            } else {
                name = String.format(Locale.US, "%d", color);
            }
            if (name.length() > 15) {
                name = name.substring(0, 15);
            }
            // An MD5 digest has 16 bytes, so an index from 0 to 15 always lands inside it.
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            byte[] bytes = messageDigest.digest(name.getBytes());
            int b = Math.abs(color % 16);
            int value = bytes[b];
            // Adds 256 to negative bytes so the value reads as 0 to 255 before the modulo.
            value = value < 0 ? value + 256 : value;
            return Math.abs(value) % arrColors.length;
        } catch (Exception ignored) {
            // The failure is logged, and the method falls through to the plain remainder below.
            timber.log.Timber.tag("").e(ignored);
        }

        return (color % arrColors.length);
    }

    /**
     * Null or empty names count as a single space. The char values of the two first characters are
     * summed and reduced modulo nine: "Anna" with no last name gives 65 plus 32, and 97 % 9 = 7.
     */
    private int getId(String firstName, String lastName) {
        firstName = TextUtils.isEmpty(firstName) ? " " : firstName;
        lastName = TextUtils.isEmpty(lastName) ? " " : lastName;
        int id = firstName.charAt(0) + lastName.charAt(0);
        return id % arrColorsProfiles.length;
    }

    /**
     * Builds a white, antialiased layout at the fitted size, with its width set to dpToPx of the
     * measured text width. If construction throws, null is returned, and draw checks for that.
     */
    private StaticLayout getTextLayout() {
        TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(Color.WHITE);
        float textSize = calculateTextSize(textPaint);
        textPaint.setTextSize(textSize);
        StaticLayout textLayout;
        try {
            textLayout = new StaticLayout(
                    text,
                    textPaint,
                    dpToPx(textPaint.measureText(text)),
                    Layout.Alignment.ALIGN_NORMAL,
                    1f,
                    0f,
                    true);
        } catch (Exception ignored) {
            timber.log.Timber.tag("").e(ignored);
            textLayout = null;
        }
        return textLayout;
    }

    private void init() {

        // The color comes from the names as passed, before the swap below; because getId only
        // sums, the swap would not change the id anyway.
        int id = getId(firstName, lastName);
        color = arrColors[getColorIndex(id)];

        // With no first name, the last name takes its place, so the first initial still comes from
        // it.
        if (firstName == null || firstName.length() == 0) {
            firstName = lastName;
            lastName = null;
        }

        StringBuilder stringBuilder = new StringBuilder(5);
        stringBuilder.setLength(0);
        if (firstName != null && firstName.length() > 0) {
            stringBuilder.append(firstName.substring(0, 1));
        }
        if (lastName != null && lastName.length() > 0) {
            // A zero-width non-joiner separates the two initials.
            stringBuilder.append("\u200c").append(lastName.substring(0, 1));
        } else {
            // The scan runs from the end and takes the character after the last space that is
            // followed by a non-space. "Mary Ann Lee" yields M and L, while "John " yields only J.
            if (firstName != null && firstName.length() > 0) {
                // initial of the last word after a space
                for (int a = firstName.length() - 1; a >= 0; a--) {
                    if (firstName.charAt(a) == ' ' && a != firstName.length() - 1 && firstName.charAt(a + 1) != ' ') {
                        stringBuilder.append("\u200c").append(firstName.substring(a + 1, a + 2));
                        break;
                    }
                }
            }
        }
        // toUpperCase without a locale follows the device's default locale.
        text = stringBuilder.toString().toUpperCase();

    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        int width = bounds.width();
        int height = bounds.height();

        paint.setColor(this.color);
        canvas.save();
        canvas.translate(bounds.left, bounds.top);
        // The center and radius both use the width, so on non-square bounds the circle fills the
        // width from the top. For 100 wide bounds the center is (50, 50) and the radius is 50.
        canvas.drawCircle(width / 2, width / 2, width / 2, paint);
        // The text size and layout are rebuilt on every draw for the current bounds.
        StaticLayout textLayout = getTextLayout();
        if (textLayout != null) {
            // Shifts by half the free width minus the line's left offset, and by half the free
            // height, to center the text within the bounds.
            canvas.translate((width - textLayout.getLineWidth(0)) / 2 - textLayout.getLineLeft(0), (height - textLayout.getHeight()) / 2);
            textLayout.draw(canvas);
        }
        // restore undoes both translations, so the canvas is left as it came in.
        canvas.restore();
    }

    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
    }

    /**
     * Overrides the computed color until setProfile runs; nothing is invalidated here, so the
     * change shows at the next draw.
     */
    public void setColor(int color) {
        this.color = color;
    }

    /**
     * Recomputes the id from the current names, which gives the same id as in init even after the
     * swap, and picks from the profile or default palette.
     */
    public void setProfile(boolean isProfile) {
        int id = getId(firstName, lastName);
        if (isProfile) {
            this.color = arrColorsProfiles[getColorIndex(id)];
        } else {
            this.color = arrColors[getColorIndex(id)];
        }
    }
}
