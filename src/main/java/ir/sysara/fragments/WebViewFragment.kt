/*
 * Hosts a WebView that loads the URL passed to newInstance and gives pages on the app's own host a
 * session cookie and a small JavaScript bridge. Every load, the first one and each link the page
 * follows, goes through handleUrl. handleUrl sets or clears cookies and only then loads the URL
 * from its callback. onPageStarted records in bridgeAllowed whether the current page is on the app
 * host, and each JsBridge method checks that flag before acting.
 */
package ir.sysara.fragments

import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.View
import android.webkit.CookieManager
import android.webkit.CookieSyncManager
import android.webkit.JavascriptInterface
import android.webkit.ValueCallback
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.core.os.bundleOf
import ir.sysara.R
import ir.sysara.activities.runRoom
import ir.sysara.fragments.base.BaseWebViewFragment
import ir.sysara.fragments.base.navigateBack
import ir.sysara.model.hasPhone
import ir.sysara.model.UserPrefs
import ir.sysara.util.getStringArg
import java.lang.ref.WeakReference
import org.jitsi.meet.sdk.sysara.copyRoomLinkToClipboard

class WebViewFragment : BaseWebViewFragment() {
    companion object Factory {
        fun newInstance(url: String) = WebViewFragment().apply {
            arguments = bundleOf("url" to url)
        }
    }

    /**
     * Read lazily from the url argument stored by newInstance.
     */
    private val url: String by lazy { getStringArg("url") }

    /**
     * Volatile because onPageStarted writes it on the UI thread, while WebView calls the JsBridge
     * methods that read it on its own background thread.
     */
    @Volatile
    private var bridgeAllowed = false

    /**
     * Matches the app host itself or any of its subdomains; a null URL, or one without a host,
     * gives false.
     */
    private fun isAppHost(url: String?): Boolean {
        val host = url?.let { Uri.parse(it).host } ?: return false
        return host == "rooms.example" || host.endsWith(".rooms.example")
    }

    private fun setupWebView() {
        with(requireView().findViewById<WebView>(R.id.webView).settings) {
            javaScriptEnabled = true
            setSaveFormData(false)
            allowFileAccess = true
            setAppCachePath(requireContext().cacheDir.absolutePath)
            cacheMode = WebSettings.LOAD_DEFAULT
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) safeBrowsingEnabled = false
            domStorageEnabled = true
            allowContentAccess = true
            allowFileAccessFromFileURLs = false
            allowUniversalAccessFromFileURLs = false
            pluginState = WebSettings.PluginState.ON
        }
    }

    private fun handleUrl(url: String, onConnected: ValueCallback<Boolean>) {
        val uri = Uri.parse(url)
        val host = uri.host
        // Same host test as isAppHost; any other host skips all cookie work and reports false at
        // once.
        if (host != null && (host == "rooms.example" || host.endsWith(".rooms.example"))) {
            with(CookieSyncManager.createInstance(requireContext())) {
                startSync()
                with(CookieManager.getInstance()) {
                    setAcceptCookie(true)
                    this.acceptCookie()
                    // Share the refresh token with the web app, otherwise clear its cookies.
                    if (hasPhone()) {
                        // The cookie is scoped to this URL's own scheme and host, so each
                        // subdomain gets it only when loaded through here; Secure keeps it off
                        // plain http.
                        setCookie(
                            "${uri.scheme}://${uri.host}",
                            "refresh=${UserPrefs.refreshToken}; Secure",
                            onConnected
                        )
                    } else removeAllCookies(onConnected)
                    setAcceptThirdPartyCookies(
                        requireView().findViewById<WebView>(R.id.webView),
                        true
                    )
                }
            }
        } else onConnected.onReceiveValue(false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupWebView()
        // The URL loads only after the cookie callback fires, so the first request already
        // reflects the cookie change; the Boolean result is ignored.
        handleUrl(url, ValueCallback {
            with(requireView().findViewById<WebView>(R.id.webView)) {
                loadUrl(this@WebViewFragment.url)
            }
        })
        requireView().findViewById<WebView>(R.id.webView).apply {
            webChromeClient = fileChooser
            webViewClient = object : WebViewClient() {
                override fun onPageStarted(view: WebView, url: String?, favicon: Bitmap?) {
                    // Set at each page start, so navigating to another host turns the bridge
                    // methods off.
                    bridgeAllowed = isAppHost(url)
                    super.onPageStarted(view, url, favicon)
                }

                // Takes over every navigation while the fragment is attached and routes it through
                // handleUrl, so cookies are updated for the new host before loading; once
                // detached, it returns false and the WebView loads the URL itself.
                override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                    return if (this@WebViewFragment.context != null) {
                        handleUrl(url, ValueCallback {
                            view.loadUrl(url)
                        })
                        true
                    } else false
                }
            }
            // Exposed to every page's scripts as the global Android object; the bridgeAllowed
            // check inside each method decides whether a call has any effect.
            addJavascriptInterface(JsBridge(WeakReference(this@WebViewFragment)), "Android")
        }
    }

    /** Bridge object exposing methods callable from the web app's JavaScript
     *  via `Android.<method>`.  The [fragment] is held weakly so the bridge
     *  does not keep the host fragment alive. */
    class JsBridge(private val fragment: WeakReference<WebViewFragment>) {
        @JavascriptInterface
        fun copyToClipboard(link: String): Boolean {
            // Returns false when the fragment is gone, the page is off the app host or the
            // fragment is detached; otherwise copies the link and returns true.
            val host = fragment.get()?.takeIf { it.bridgeAllowed } ?: return false
            val context = host.context ?: return false
            context.copyRoomLinkToClipboard(link, false)
            return true
        }

        @JavascriptInterface
        fun onClose() {
            val host = fragment.get()?.takeIf { it.bridgeAllowed } ?: return
            navigateBack(host)
        }

        @JavascriptInterface
        fun onOpenRoom(roomPath: String) {
            val host = fragment.get()?.takeIf { it.bridgeAllowed } ?: return
            // Uses the hosting activity to start the room for roomPath, and does nothing when the
            // fragment is detached.
            val context = host.activity ?: return
            runRoom(context, roomPath)
        }
    }

    override fun getScreenName(): String = "WebViewFragment"
}
