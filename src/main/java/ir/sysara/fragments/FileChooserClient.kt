package ir.sysara.fragments

import android.net.Uri
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView
import ir.sysara.fragments.base.BaseWebViewFragment
import java.lang.ref.WeakReference

/**
 * [WebChromeClient] that forwards file-input requests of the page to the
 * host fragment, asking it for images.
 *
 * The fragment is held via [WeakReference] so this client does not keep it alive.
 */
class FileChooserClient(
    private val hostFragment: WeakReference<BaseWebViewFragment>,
) : WebChromeClient() {

    /**
     * Holds one pending page request and is cleared after delivery, so a second deliverFiles call
     * does nothing.
     */
    private var filePathCallback: ValueCallback<Array<Uri>>? = null

    /** Completes the pending file request with [result]. */
    fun deliverFiles(result: Array<Uri>) {
        filePathCallback?.onReceiveValue(result)
        filePathCallback = null
    }

    override fun onShowFileChooser(
        webView: WebView,
        filePathCallback: ValueCallback<Array<Uri>>?,
        fileChooserParams: FileChooserParams?,
    ): Boolean {
        // With no callback there is nothing to answer, so the default handling applies.
        if (filePathCallback == null) return super.onShowFileChooser(webView, filePathCallback, fileChooserParams)
        this.filePathCallback = filePathCallback
        val fragment = hostFragment.get() ?: return false
        // Only images are requested, whatever the page's accepted types are.
        fragment.launchFilePicker("image/*")
        return true
    }
}
