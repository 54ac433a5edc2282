/*
 * Opens the help sheet from settings, the changelog sheet after an update, and the in-app web page
 * from a launch link. Each runs against the stub server or a logged-in session. The tests check
 * what the sheets show and which cookie the web page gets.
 */
package ir.sysara.fragments

import android.view.View
import android.webkit.CookieManager
import android.webkit.WebView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import ir.sysara.AppRun
import ir.sysara.R
import ir.sysara.model.UserPrefs
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Help sheet, version changelog sheet, in-app web pages. */
@RunWith(RobolectricTestRunner::class)
class HelpAndPagesTest {

    @Test
    fun showsTheHelpOfTheSettingsTopic() {
        val activity = home()
        // The account tab sits outside any fragment, so it is found from the activity's decor
        // view.
        tap(activity, R.id.btn_account, activity.window.decorView)
        tap(activity.await<SettingFragment>(), R.id.helpText)
        val help = activity.await<HelpBottomSheet>()
        assertEquals(help.getString(R.string.setting_help_title), text(help, R.id.helpTitleTextView))
        assertEquals(help.getString(R.string.setting_help_description), text(help, R.id.helpDescriptionTextView))
        // the config names a support address: support by mail
        assertEquals(help.getString(R.string.support_message), text(help, R.id.supportMessageButton))
        tap(help, R.id.helpCloseButton)
        // Close detaches the sheet.
        assertTrue(AppRun.idleUntil { !help.isAdded })
    }

    @Test
    fun showsTheNotesOfNewerVersionsAfterAnUpdate() {
        UserPrefs.versionChangeLog = "1.8.1" // notes seen under the version before
        // An older seen version makes the home screen open the changelog sheet on its own.
        val sheet = home().await<VersionChangelogBottomSheet>()
        val texts = AppRun.texts(sheet.requireView())
        assertTrue(texts.contains(sheet.getString(R.string.version_release_notes, "1.9.0")))
        assertFalse(texts.any { it.contains("1.8.2") })
        // The title for being on the latest version is not shown.
        assertFalse(sheet.requireView().findViewById<View>(R.id.title_using_last_version).isShown)
        tap(sheet, R.id.btn_understand)
        assertTrue(AppRun.idleUntil { !sheet.isAdded })
        // Tapping the button stores the version the notes were seen under.
        assertEquals("1.8.2", UserPrefs.versionChangeLog)
    }

    @Test
    fun opensALinkMarkedOpenInAppInTheAppsWebPageWithTheSession() {
        AppRun.login()
        val url = "https://rooms.example/blog/welcome/?open-in-app=true"
        // Launching with a link flagged open-in-app lands on the web page fragment rather than the
        // main screen.
        val page = AppRun.launch(url).get().await<WebViewFragment>()
        val web = page.requireView().findViewById<WebView>(R.id.webView)
        assertTrue(AppRun.idleUntil { shadowOf(web).lastLoadedUrl == url })
        // An https page gets the refresh token as a refresh cookie for its host.
        assertEquals("refresh=${UserPrefs.refreshToken}", CookieManager.getInstance().getCookie("https://rooms.example"))
    }

    @Test
    fun keepsTheSessionOffAPlainHttpPage() {
        AppRun.login()
        val url = "http://rooms.example/blog/welcome/?open-in-app=true"
        val page = AppRun.launch(url).get().await<WebViewFragment>()
        assertTrue(AppRun.idleUntil { shadowOf(page.requireView().findViewById<WebView>(R.id.webView)).lastLoadedUrl == url })
        // Over plain http, no cookie is set for the host.
        assertNull(CookieManager.getInstance().getCookie("http://rooms.example"))
    }

    /**
     * Starts the stub server, launches the app and waits for the main fragment.
     */
    private fun home(): FragmentActivity {
        AppRun.server()
        return AppRun.launch().get().apply { await<MainFragment>() }
    }

    private inline fun <reified T : Fragment> FragmentActivity.await(): T = AppRun.await(this)

    private fun text(fragment: Fragment, id: Int) = fragment.requireView().findViewById<TextView>(id).text.toString()

    private fun tap(fragment: Fragment, id: Int) = tap(fragment.requireActivity(), id, fragment.requireView())

    /** A tap on an enabled view, a second after the last (the app drops taps that come quicker). */
    private fun tap(activity: FragmentActivity, id: Int, root: View) {
        val view = root.findViewById<View>(id)
        assertTrue(view.isEnabled && view.hasOnClickListeners())
        AppRun.click(view)
    }
}
