/*
 * Shared driver for the Robolectric tests. It points the app's preferences and HTTP client at
 * StubServer, logs in through the real API helpers, starts MainActivity from an intent, and pumps
 * the paused main looper until a condition holds. Order matters: server() or offline() must run
 * before any request, and login() calls server() itself. idleUntil and await are the only waits.
 * They poll in real time while draining the looper, because replies arrive off the main thread.
 */
package ir.sysara

import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import com.google.gson.JsonObject
import ir.sysara.activities.MainActivity
import ir.sysara.api.ApiClient
import ir.sysara.api.ApiHelper
import ir.sysara.api.ApiResult
import ir.sysara.api.ApiUrls
import ir.sysara.api.model.VerifyCodeModel
import ir.sysara.model.UserPrefs
import java.time.Duration
import kotlinx.coroutines.runBlocking
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import sysara.stub.StubServer

/** Test side of a run of the app: the server stand-in, the launcher's tap, and waiting for the screen. */
object AppRun {

    /** Starts the server stand-in and points the app at it through its own server setting. */
    fun server(): StubServer {
        val server = StubServer.shared()
        UserPrefs.setRoomAndServerUrl("localhost:${server.port()}", "localhost:${server.port()}")
        // The same three steps as offline(), in the same order: preferences first, then ApiUrls,
        // then the rebuilt API service.
        ApiUrls.initialize()
        ApiClient.refreshApiService()
        return server
    }

    /** Points the app at a port where no server listens, as when the network is gone. */
    fun offline() {
        // Nothing listens on port 1 of localhost, so connections are refused and calls fail as
        // network errors.
        UserPrefs.setRoomAndServerUrl("localhost:1", "localhost:1")
        ApiUrls.initialize()
        ApiClient.refreshApiService()
    }

    /** Runs block with the server stand-in's config asking for a forced update, then puts the seed's value back. */
    fun forcedUpdate(block: (config: JsonObject) -> Unit) {
        server()
        val config = StubServer.config()
        config.addProperty("last_force_update_version_code", 100900)
        try {
            block(config)
        } finally {
            // Restored in finally, even if an assertion inside block fails, so later tests see the
            // seed's value again instead of a forced update.
            config.addProperty("last_force_update_version_code", 100500)
        }
    }

    /** Logs phone in through the app's own calls (code request, the code the server sent, tokens). */
    fun login(phone: String = "09121234567") = runBlocking {
        server()
        check(ApiHelper.sendVerificationCode(phone) is ApiResult.Success)
        // The code is read back from StubServer, which records the last code sent to each phone.
        // The !! fails the login if none was recorded.
        val tokens = (ApiHelper.verifyCode(VerifyCodeModel(phone, StubServer.lastCodeFor(phone)!!)) as ApiResult.Success).value
        UserPrefs.phone = phone
        UserPrefs.setTokens(tokens.accessToken, tokens.refreshToken)
        // A fresh process: no room lists cached from an earlier test's account.
        MainActivity.rooms = ArrayList()
        MainActivity.recentRooms = ArrayList()
    }

    /** MainActivity started as the launcher icon (or a link, when uri is given) starts it. */
    fun launch(uri: String? = null): ActivityController<MainActivity> {
        val intent = if (uri == null) Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
        else Intent(Intent.ACTION_VIEW, Uri.parse(uri))
        // setup() drives create, start, post-create, resume and visible, so the returned activity
        // is already on screen.
        return Robolectric.buildActivity(MainActivity::class.java, intent).setup()
    }

    /** Runs the main thread while network replies come in, until done() or 20 seconds. */
    fun idleUntil(done: () -> Boolean): Boolean {
        // The deadline is wall-clock time, not looper time. idle() runs only the tasks that are
        // already due, without moving the fake clock, and the 20 ms sleep gives background threads
        // time to post their replies.
        val end = System.currentTimeMillis() + 20_000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return true
            Thread.sleep(20)
        }
        return false
    }

    /** A person's tap: a second after the last one (the app drops quicker taps), then the main thread runs. */
    fun click(view: View) {
        // idleFor moves the looper's fake clock 1100 ms forward, so a debounce of about a second
        // on that clock lets this tap through even right after another tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100))
        view.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** The resumed, shown fragment of type T in activity or inside its fragments, once it is there. */
    inline fun <reified T : Fragment> await(activity: FragmentActivity): T {
        var found: T? = null
        // find runs inside the predicate, so each poll sees the fragments added by the last idle.
        // The check turns a timeout into a failure that names the fragment type.
        check(idleUntil { found = find(activity.supportFragmentManager, T::class.java); found != null }) { "no ${T::class.simpleName} shown" }
        return found!!
    }

    fun <T : Fragment> find(fragments: FragmentManager, type: Class<T>): T? {
        // Newest first, so a fragment added on top wins over an older one of the same type. The
        // search goes depth-first into each fragment's children before moving to the next sibling.
        for (f in fragments.fragments.reversed()) {
            // isResumed alone is not enough: a hidden fragment, or one without a view, is not on
            // screen.
            if (type.isInstance(f) && f.isResumed && !f.isHidden && f.view != null) return type.cast(f)
            find(f.childFragmentManager, type)?.let { return it }
        }
        return null
    }

    /** The texts of the visible text views under view, in drawing order. */
    fun texts(view: View): List<String> = when {
        // isShown also checks every ancestor, so a hidden parent prunes its whole subtree.
        !view.isShown -> emptyList()
        view is TextView -> listOf(view.text.toString())
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
