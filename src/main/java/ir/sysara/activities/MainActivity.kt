/*
 * Hosts the app's fragments and sends each launch or new intent to the right screen. On create it
 * shows a splash fragment and fetches the remote config; only a successful fetch stores that
 * config in UserPrefs and then routes the current intent. Routing prefers a URI with a non-empty
 * path, then intent extras, and otherwise opens a plain MainFragment. Deep-link paths are mapped
 * to MainFragment argument bundles or opened as external URLs, and each consumed intent part is
 * cleared so a later routing pass does not replay it.
 */
package ir.sysara.activities

import android.content.Intent
import android.net.Uri
import android.net.UrlQuerySanitizer
import android.os.Bundle
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.net.toUri
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import ir.sysara.ApplicationLoader
import ir.sysara.R
import ir.sysara.api.ApiHelper
import ir.sysara.api.ApiResult
import ir.sysara.api.handleErrors
import ir.sysara.fragments.MainFragment
import ir.sysara.fragments.SplashFragment
import ir.sysara.fragments.base.BaseActivity
import ir.sysara.fragments.base.BaseFragment
import ir.sysara.fragments.base.openFragment
import ir.sysara.model.Config
import ir.sysara.model.Room
import ir.sysara.model.UserPrefs
import ir.sysara.model.hasPhone
import ir.sysara.model.isForceUpdateNeeded
import ir.sysara.model.isSentryCrashEnabled
import ir.sysara.model.isSentryLogEnabled
import ir.sysara.util.UxEventSender
import ir.sysara.util.clearFragments
import ir.sysara.util.isRoomUrl
import ir.sysara.util.openUrl
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.velrotia.call.CallManager

class MainActivity : BaseActivity() {

    private var configRedirect = false

    /**
     * When a launched activity returns RESULT_OK and the most recently added fragment is a
     * PreJoinFragment, that fragment's back-stack entry is popped; other results leave the stack
     * as it is.
     */
    val resultLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == RESULT_OK) {
                val topFragment = supportFragmentManager.fragments.lastOrNull()
                if (topFragment is PreJoinFragment) {
                    supportFragmentManager.popBackStack()
                }
            }
        }

    /**
     * The newest fragment can consume the back press by returning true from shouldInterceptBack;
     * otherwise the default back handling runs.
     */
    override fun onBackPressed() {
        val topFragment = supportFragmentManager.fragments.lastOrNull()
        if (topFragment is BaseFragment && topFragment.shouldInterceptBack()) return
        super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        setTheme(R.style.SysaraTheme)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        // The splash stays up until the config request below finishes, because the launch intent
        // is only routed after a successful fetch.
        showSplash()
        fetchAppConfig()
    }

    /**
     * A new intent is routed at once, without waiting for a config fetch.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent) // update the activity intent so downstream reads see the fresh one
        routeIntent()
    }

    private fun hasExtras(): Boolean = intent.extras != null

    /**
     * A URI with a null or empty path counts as no data, so routing falls through to the extras
     * check.
     */
    private fun hasDataPath(): Boolean {
        val data = intent.data ?: return false
        val path = data.path
        return !path.isNullOrEmpty()
    }

    override fun getScreenName(): String =
        ROOM_ACTIVITY_TAG


    /**
     * Data beats extras: an intent that carries both is handled only as a deep link.
     */
    private fun routeIntent() {
        if (hasDataPath()) {
            handleIntentData()
        } else if (hasExtras()) {
            handleIntentExtras()
        } else {
            showMainFragment(null)
        }
    }

    /**
     * Branch order matters: the exact "/my-events/" match comes first, so the "/my-events/" prefix
     * branch only sees longer paths such as "/my-events/7/".
     */
    private fun handleDeepLink(uri: Uri) {
        val path = uri.path ?: return
        when {
            path == "/my-events/" -> {
                UxEventSender.trackClick("ON_SEMINARS_LINK_CLICK_KEY")
                showMainFragment(bundleOf("SHOULD_OPEN_TICKET_LIST" to true))
            }

            path == "/contact-list/" -> {
                showMainFragment(bundleOf("SHOULD_OPEN_CONTACT_LIST" to true))
            }

            path.startsWith("/call/") -> {
                val phoneNumber = extractPathSegment(path)
                showMainFragment(bundleOf("CONTACT_PHONE_KEY" to phoneNumber))
            }

            path.startsWith("/event/") -> {
                val eventId = extractPathSegment(path)
                showMainFragment(bundleOf("EVENT_ID_KEY" to eventId))
            }

            path.startsWith("/ticket/") -> {
                val ticketId = extractPathSegment(path)
                showMainFragment(bundleOf("TICKET_ID_KEY" to ticketId))
            }

            // With "open-review" anywhere in the query, the segment after "/my-events/" is passed
            // as the ticket id and the rating flag is set.
            path.startsWith("/my-events/") -> {
                // Deep link of the form /my-events/[ticket-id]/?open-review
                val query = uri.query
                if (query != null && query.contains("open-review")) {
                    val ticketId = extractPathSegment(path)
                    showMainFragment(
                        bundleOf(
                            "TICKET_ID_KEY" to ticketId,
                            "TICKET_RATE_KEY" to true,
                        )
                    )
                } else if (isRoomUrl(path)) {
                    UxEventSender.trackRoomLinkClicked(uri)
                    // The jwt is stored before MainFragment opens, so that fragment can read the
                    // token from UserPrefs.
                    saveJwtFromUri(uri)
                    showMainFragment(bundleOf("ROOM_PATH_KEY" to path))
                } else {
                    openUrl(uri.toString())
                }
            }

            isRoomUrl(path) -> {
                UxEventSender.trackRoomLinkClicked(uri)
                saveJwtFromUri(uri)
                showMainFragment(bundleOf("ROOM_PATH_KEY" to path))
            }

            else -> {
                openUrl(uri.toString())
            }
        }
    }

    /**
     * Always returns the third split element, or an empty string if it is absent. For "/call/" the
     * split is ["", "call", ""], which gives an empty phone number.
     */
    private fun extractPathSegment(path: String): String {
        val segments = path.split("/")
        // For paths like /call/[phone]/ -> ["", "call", "phone", ""]
        // For paths like /event/[id]/ -> ["", "event", "id", ""]
        // For paths like /ticket/[id]/ -> ["", "ticket", "id", ""]
        // For paths like /my-events/[id]/?open-review -> ["", "my-events", "id", ""]
        return segments.getOrNull(2) ?: ""
    }

    /**
     * Removes every existing fragment first, so MainFragment becomes the only fragment. Its
     * arguments are null when no bundle is given.
     */
    private fun showMainFragment(extras: Bundle?) {
        supportFragmentManager.clearFragments()
        val fragment: Fragment = MainFragment()
        fragment.arguments = extras
        openFragment(fragment, false)
    }

    private fun showSplash() {
        openFragment(SplashFragment(), false)
    }

    /**
     * Initialises every [UserPrefs] field from the public [Config] response.
     */
    private fun applyConfig(config: Config) {
        // Must run before routeIntent so MainFragment and its screens read the new values from
        // UserPrefs.
        UserPrefs.isEventsEnabled = config.isEventsEnabled
        UserPrefs.sipPhoneNumber = config.sipPhoneNumber
        UserPrefs.whatsappPhoneNumber = config.whatsAppPhoneNumber
        UserPrefs.setSupportPhoneNumber(config.supportCallPhoneNumber)
        UserPrefs.setIabEnabled(config.iabEnabled)
        UserPrefs.supportUrl = config.supportUrl
        UserPrefs.seminarApplicationUrl = config.seminarApplicationUrl
        UserPrefs.setSeminarOrganizerPanelUrl(config.seminarOrganizerPanelUrl)
        UserPrefs.isFollowOrganizerEnabled = config.isFollowOrganizerEnabled
        UserPrefs.isPremierEvents = config.isPremierEventsEnabled
        UserPrefs.myOngoingSeminarsTabName = config.myOngoingSeminarsTabName
        UserPrefs.myVideoSeminarsTabName = config.myVideoSeminarsTabName
        UserPrefs.mySeminarsHistoryTabName = config.mySeminarsHistoryTabName
        UserPrefs.defaultTabNumber = config.defaultTabNumber
        UserPrefs.eventTabName = config.eventTabName
        UserPrefs.eventTabIcon = config.eventTabIconUrl
        UserPrefs.isSentryCrashEnabled = config.isSentryCrashEnabled()
        UserPrefs.isSentryLogEnabled = config.isSentryLogEnabled()
    }

    /**
     * Stores the jwt query parameter of the room URL as access token
     * when no token is stored in [UserPrefs] yet.
     */
    private fun saveJwtFromUri(uri: Uri) {
        // A stored access token is never replaced by the one in the link.
        if (!UserPrefs.accessToken.isNullOrEmpty()) return
        // The query is parsed from the encoded scheme-specific part, so the jwt value is taken
        // from the room URL itself.
        val sanitizer = UrlQuerySanitizer(uri.getEncodedSchemeSpecificPart())
        val jwt = sanitizer.getValue("jwt")
        UserPrefs.setTokens(jwt, null)
    }

    /**
     * Runs in GlobalScope, so the request keeps going if the activity is destroyed. If the call
     * token is null, the FCM token is not loaded and CallManager is left untouched.
     */
    private fun launchTokenUpdate(): Job {
        return GlobalScope.launch {
            val result = ApiHelper.fetchVelrotiaToken()
            if (result is ApiResult.Success) {
                val callToken = result.value.token ?: return@launch
                val app = ApplicationLoader.getApp()
                app.loadFcmToken()
                val callManager = CallManager.required(app)
                callManager.setAuthToken(callToken)
            }
        }
    }

    private fun fetchAppConfig() {
        lifecycleScope.launch {
            when (val result = ApiHelper.fetchConfig()) {
                is ApiResult.Success -> {
                    val config = result.value
                    // A forced update shows the dialog and returns before the config is applied or
                    // the intent is routed, so the splash screen stays.
                    if (config.isForceUpdateNeeded()) {
                        configRedirect = true
                        DialogHelper.showForceUpdate(this@MainActivity, config.downloadLink)
                        return@launch
                    }
                    applyConfig(config)
                    configRedirect = false
                    if (hasPhone()) {
                        // The token refresh runs alongside routing and is only started when
                        // hasPhone() is true.
                        launchTokenUpdate()
                    }
                    routeIntent()
                }

                else -> {
                    // On failure the error is passed to handleErrors and the intent is not routed.
                    handleErrors(this@MainActivity, result)
                }
            }
        }
    }

    private fun handleIntentData() {
        val uri = intent.data ?: return
        handleDeepLink(uri)
        // Clears the data so a later routeIntent, such as one after a config fetch, does not open
        // the same deep link again.
        intent.data = null
    }

    private fun handleIntentExtras() {
        val extras = intent.extras
        if (extras != null) {
            val url = intent.getStringExtra("url")
            val type = intent.getStringExtra("type")
            // A push-style payload with type "url" is treated like a deep link; any other extras
            // are handed to MainFragment as its arguments.
            if (type == "url" && url != null) {
                val uri = url.toUri()
                handleDeepLink(uri)
            } else {
                showMainFragment(intent.extras)
            }
            // Drops the extras once they are handled, so hasExtras() is false on any later routing
            // pass.
            intent.replaceExtras(null as Bundle?)
        }
    }

    companion object {
        private const val ROOM_ACTIVITY_TAG = "RoomActivity"

        /**
         * These lists live in the companion object, so they are shared by every MainActivity
         * instance and outlive any one activity.
         */
        var recentRooms = ArrayList<Room>()

        var rooms = ArrayList<Room>()
    }
}
