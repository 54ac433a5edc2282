/*
 * Two small helpers: a broadcast kept inside this app that is skipped without a context, and dp to
 * pixel rounding.
 */
package org.velrotia.utils

import android.content.Context
import android.content.Intent

class SdkUtils {
    companion object {
        /**
         * Sent to this app only, so the manifest receivers get it on every API level.
         */
        fun sendBroadCast(context: Context?, intent: Intent) {
            if (context == null) return
            context.sendBroadcast(intent.setPackage(context.packageName))
        }

        /**
         * Rounds to the nearest pixel: 10dp at density 2.625 is 26.25, which gives 26.
         */
        fun dpToPx(context: Context, dp: Float): Int =
            Math.round(dp * context.resources.displayMetrics.density)
    }
}
