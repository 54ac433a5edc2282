/*
 * Base for web screens: it inflates a layout holding a WebView, enables JavaScript and installs
 * the webViewClient that subclasses may override. Back presses move through the WebView's history
 * before leaving the screen. File selection runs through launchFilePicker, which opens the system
 * multiple-content picker and hands the chosen URIs to fileChooser.
 */
package ir.sysara.fragments.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import ir.sysara.R
import ir.sysara.fragments.FileChooserClient
import ir.sysara.util.UxEventSender
import java.lang.ref.WeakReference

abstract class BaseWebViewFragment: BaseFragment() {
    /**
     * The client holds this fragment only through a WeakReference, so it does not keep the
     * fragment reachable.
     */
    protected val fileChooser = FileChooserClient(WeakReference(this))
    /**
     * Activity-result launchers must be registered before the fragment is created, which is why
     * this happens in a property initializer.
     */
    private val filePickerLauncher: ActivityResultLauncher<String> = registerFilePicker()

    /**
     * Read once in onViewCreated, so an override must be ready by then.
     */
    open val webViewClient: WebViewClient = WebViewClient()

    private fun registerFilePicker(): ActivityResultLauncher<String> {
        return registerForActivityResult(ActivityResultContracts.GetMultipleContents()) {
            // A cancelled pick yields an empty list, so deliverFiles then gets an empty array.
            fileChooser.deliverFiles(it.toTypedArray())
        }
    }

    fun launchFilePicker(type: String) {
        filePickerLauncher.launch(type)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_payment_web_view, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<WebView>(R.id.webView).settings.javaScriptEnabled = true
        requireView().findViewById<WebView>(R.id.webView).webViewClient = webViewClient
    }

    override fun onViewReady() {
        UxEventSender.trackFragmentOpened(this)
    }

    /**
     * Returns true when the WebView went back a page and so consumed the press; false lets the
     * caller handle the back.
     */
    override fun shouldInterceptBack(): Boolean {
        val webView = requireView().findViewById<WebView>(R.id.webView)
        if (webView.canGoBack()) {
            webView.goBack()
            return true
        }
        return false
    }
}
