/*
 * Ties each link kind to a string resource id; url resolves that resource via getString on every
 * read rather than caching it.
 */
package ir.sysara.util

import ir.sysara.R

enum class LinkType(private val urlRes: Int) {
    UsageTerms(R.string.terms_url),
    Privacy(R.string.privacy_url),
    Help(R.string.help_document),
    AboutUs(R.string.about_us_url),
    CloudStorage(R.string.cloud_storage_url);

    val url: String get() = getString(urlRes)
}
