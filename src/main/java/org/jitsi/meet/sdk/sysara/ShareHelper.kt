/*
 * Shares a room link. getShareType maps the conference's share name to a ShareType, and shareRoom
 * builds either an SMS intent or a text/plain SEND intent limited to that type's package;
 * startShare then launches it. isAppAvailable lets callers check a package before choosing it, and
 * copyRoomLinkToClipboard puts the link on the clipboard instead of sending it.
 */
package org.jitsi.meet.sdk.sysara

import android.content.ActivityNotFoundException
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.widget.Toast
import ir.sysara.R

/** Where a room link is shared: an app's package, SMS, or any app the user picks. */
enum class ShareType(val packageName: String?) {
    TELEGRAM("org.telegram.messenger"),
    WHATSAPP("com.whatsapp"),
    /**
     * No package, because SMS goes through the smsto: SENDTO intent instead.
     */
    MESSAGES(null),
    /**
     * No package, so the SEND intent is open to every app and is shown in a chooser.
     */
    OTHERS(null),
}

/** The conference's share names ("telegram", "whatsapp", "sms"); anything else goes to any app. */
fun getShareType(type: String?): ShareType = when (type) {
    "telegram" -> ShareType.TELEGRAM
    "whatsapp" -> ShareType.WHATSAPP
    "sms" -> ShareType.MESSAGES
    else -> ShareType.OTHERS
}

/** True when an app with this package is installed. */
fun Context.isAppAvailable(packageName: String?): Boolean = packageName != null &&
    try {
        // Flags of 0 ask for no extra package details; only whether the lookup throws matters.
        packageManager.getPackageInfo(packageName, 0)
        true
    } catch (e: PackageManager.NameNotFoundException) {
        false
    }

fun Context.copyRoomLinkToClipboard(link: String, showFeedback: Boolean) {
    val clipboard = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
    // The link also serves as the clip's label.
    clipboard.setPrimaryClip(ClipData.newPlainText(link, link))
    if (showFeedback) Toast.makeText(this, R.string.copy_done, Toast.LENGTH_SHORT).show()
}

fun Context.shareRoom(shareType: ShareType, text: String) {
    val intent = if (shareType == ShareType.MESSAGES) {
        // smsto: with no number opens an SMS composer with the body filled in and no recipient.
        Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:")).putExtra("sms_body", text)
    } else {
        // For TELEGRAM or WHATSAPP the intent targets only that app; if the app is not installed,
        // startActivity throws and startShare drops it.
        Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text)
            .setPackage(shareType.packageName)
    }
    // Only OTHERS gets a chooser; a package-bound or SMS intent goes straight to its app.
    startShare(if (shareType == ShareType.OTHERS) Intent.createChooser(intent, null) else intent)
}

fun Context.doShareText(title: String, text: String) {
    val intent = Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text)
    startShare(Intent.createChooser(intent, title))
}

private fun Context.startShare(intent: Intent) {
    try {
        // NEW_TASK lets a context that is not an Activity start the share activity.
        startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    } catch (e: ActivityNotFoundException) {
        // No app takes the share; nothing to do.
    }
}
