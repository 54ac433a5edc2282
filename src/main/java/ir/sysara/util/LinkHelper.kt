/*
 * Opens external links, first in one hard-coded browser package and otherwise through any matching
 * app, and builds the terms-and-privacy consent sentence whose two labels are clickable spans that
 * open their links and report the click.
 */
package ir.sysara.util

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View

import ir.sysara.R

fun handleLinkClick(linkType: LinkType, context: Context) {
    openInChromeOrFallback(linkType.url, context)
    UxEventSender.trackSysaraLinkOpened(linkType)
}

fun createTermsSpannable(context: Context): SpannableString {
    val terms = context.getString(R.string.menu_terms)
    val privacy = context.getString(R.string.menu_privacy)
    val acceptanceTemplate = context.getString(R.string.login_terms_and_privacy)
    // The template's two format slots receive the terms and privacy labels, in that order.
    val acceptanceString = String.format(acceptanceTemplate, terms, privacy)

    val spannable = SpannableString(acceptanceString)

    val termsClick = object : ClickableSpan() {
        override fun onClick(widget: View) {
            handleLinkClick(LinkType.UsageTerms, context)
        }
    }

    val privacyClick = object : ClickableSpan() {
        override fun onClick(widget: View) {
            handleLinkClick(LinkType.Privacy, context)
        }
    }

    // indexOf finds each label's first occurrence; a label absent from the formatted text gives
    // -1, which setSpan rejects.
    val termsIndex = acceptanceString.indexOf(terms)
    val privacyIndex = acceptanceString.indexOf(privacy)

    spannable.setSpan(
        termsClick,
        termsIndex,
        termsIndex + terms.length,
        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
    )

    spannable.setSpan(
        privacyClick,
        privacyIndex,
        privacyIndex + privacy.length,
        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
    )

    return spannable
}

fun openInChromeOrFallback(url: String, context: Context) {
    val uri = Uri.parse(url)
    val intent = Intent(Intent.ACTION_VIEW, uri).apply {
        // NEW_TASK lets a non-Activity context start the activity.
        addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        setPackage("com.android.chrome")
    }
    try {
        context.startActivity(intent)
    } catch (ex: ActivityNotFoundException) {
        openInExternalApp(context, uri)
    }
}
