/*
 * Launches URLs: ones flagged with the open-in-app query parameter open in an in-app web view
 * fragment, while others go to a browser, with a fallback that offers every other app handling the
 * URI.
 */
package ir.sysara.util

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri

import ir.sysara.fragments.WebViewFragment
import ir.sysara.fragments.base.openFragment

/**
 * Returns null with no eligible handler, the lone intent for one handler, or a chooser otherwise;
 * handlers A, B, C give C as the main intent and A, B as extra initial intents.
 */
private fun createChooserIntent(context: Context, baseIntent: Intent, uri: Uri): Intent? {
    val packageManager = context.packageManager
    val resolveInfos = packageManager.queryIntentActivities(baseIntent, PackageManager.MATCH_DEFAULT_ONLY)

    val intents = mutableListOf<Intent>()
    val thisPackageName = context.packageName

    for (info in resolveInfos) {
        val activityInfo = info.activityInfo
        // Only enabled, exported activities of other packages qualify, so this app never receives
        // its own links.
        if (activityInfo.enabled && activityInfo.exported && activityInfo.packageName != thisPackageName) {
            val intentCopy = Intent(baseIntent).apply {
                setPackage(activityInfo.packageName)
                setDataAndType(uri, baseIntent.type)
            }
            intents.add(intentCopy)
        }
    }

    if (intents.isEmpty()) return null

    val mainIntent = intents.removeAt(intents.size - 1)
    if (intents.isEmpty()) {
        return mainIntent
    }

    val chooserIntent = Intent.createChooser(mainIntent, null)
    chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intents.toTypedArray())
    return chooserIntent
}

fun openInExternalApp(context: Context, url: Uri) {
    val intent = Intent(Intent.ACTION_VIEW, url).apply {
        addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT)
    }

    val chooserIntent = createChooserIntent(context, intent, url)

    try {
        context.startActivity(chooserIntent ?: intent)
    } catch (e: ActivityNotFoundException) {

    }
}

fun Activity.openUrl(url: String, checkOnly: Boolean = false): Boolean {
    val uri = Uri.parse(url)
    // Only the exact value "true" counts; checkOnly suppresses just the external launch, so an
    // in-app URL still opens and returns true.
    val openInApp = uri.getQueryParameter("open-in-app") == "true"
    if (openInApp) {
        openFragment(this, WebViewFragment.newInstance(url), true)
        return true
    }
    if (!checkOnly) {
        openInChromeOrFallback(url, this)
    }
    return false
}
