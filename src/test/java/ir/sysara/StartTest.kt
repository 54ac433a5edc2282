/*
 * Two start-up checks against StubServer. A normal launch reaches the resumed MainFragment, with
 * tab names and bottom-menu items taken from the server's config. A forced update shows only its
 * dialog, and the dialog's positive button opens the download link as a VIEW intent.
 */
package ir.sysara

import android.content.Intent
import android.os.Looper
import android.view.View
import com.google.android.material.bottomnavigation.BottomNavigationView
import ir.sysara.fragments.MainFragment
import ir.sysara.model.UserPrefs
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class StartTest {

    @Test
    fun opensTheHomeScreenWithTheServersConfig() {
        AppRun.server()
        val activity = AppRun.launch().get()
        // Waits on resumed, not merely added, so the config has been applied by the time the tab
        // names are read.
        assertTrue(AppRun.idleUntil { activity.supportFragmentManager.fragments.any { it is MainFragment && it.isResumed } })

        assertEquals("Events", UserPrefs.eventTabName)
        assertEquals("Ongoing", UserPrefs.myOngoingSeminarsTabName)
        val menu = activity.findViewById<BottomNavigationView>(R.id.bottomNavigation).menu
        // Pins both the ids and their order, so adding, dropping or moving an item fails the test.
        assertEquals(listOf(10, 12, 13, 14, 15), (0 until menu.size()).map { menu.getItem(it).itemId })
        assertEquals("Events", menu.getItem(0).title)
    }

    @Test
    fun aForcedUpdateShowsOnlyTheUpdateDialog() {
        AppRun.forcedUpdate { config ->
            val activity = AppRun.launch().get()
            assertTrue(AppRun.idleUntil { ShadowDialog.getLatestDialog()?.isShowing == true })
            // Checked after the dialog shows: with a forced update MainFragment must never be
            // added at all, not merely left unresumed.
            assertFalse(activity.supportFragmentManager.fragments.any { it is MainFragment })

            // the app ignores taps within its first second (DebouncedClickListener)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
            ShadowDialog.getLatestDialog().findViewById<View>(R.id.positiveButton).performClick()
            val update = shadowOf(activity).nextStartedActivity
            assertEquals(Intent.ACTION_VIEW, update.action)
            // The expected link comes from the same config object that forcedUpdate changed, so it
            // follows whatever the seed holds.
            assertEquals(config.get("download_link").asString, update.dataString)
        }
    }
}
