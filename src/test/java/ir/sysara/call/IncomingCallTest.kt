/*
 * Feeds data pushes straight into the messaging service and checks what follows in notifications,
 * started activities, the stub server's rooms and React events. A call push rings with a
 * notification whose full-screen intent opens the incoming-call screen. Answering, declining and
 * the caller hanging up each clear that notification in their own way. With a conference in front,
 * busy and reject pushes go to the React call module and a new call is turned away, while group
 * and plain pushes get notifications tagged by their title.
 */
package ir.sysara.call

import android.app.ActivityManager
import android.app.KeyguardManager
import android.app.Notification
import android.app.NotificationManager
import android.content.ComponentName
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.core.os.bundleOf
import com.facebook.react.bridge.ReactApplicationContext
import com.google.firebase.messaging.RemoteMessage
import ir.sysara.AppRun
import ir.sysara.R
import ir.sysara.activities.IncomingCallActivity
import ir.sysara.api.ApiHelper
import ir.sysara.api.ApiResult
import ir.sysara.contact.Contact
import ir.sysara.database.ContactRepository
import ir.sysara.model.Room
import java.time.Duration
import kotlinx.coroutines.runBlocking
import org.jitsi.meet.sdk.JitsiMeetActivity
import org.jitsi.meet.sdk.ReactInstanceManagerHolder
import org.jitsi.meet.sdk.sysara.SysaraCallModule
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAppTask
import sysara.stub.StubServer

@RunWith(RobolectricTestRunner::class)
class IncomingCallTest {

    private val app get() = RuntimeEnvironment.getApplication()

    /** The push host's part: a message with these keys handed to the app's messaging service. */
    private fun push(vararg data: Pair<String, String>) = Robolectric.buildService(MyFirebaseMessagingService::class.java)
        .create().get().onMessageReceived(RemoteMessage(bundleOf(*data)))

    /**
     * Matches tag and id together, so a null tag matches only untagged notifications. Returns null
     * when nothing matches, which lets the tests wait for a notification to appear or to go.
     */
    private fun shown(tag: String?, id: Int): Notification? =
        app.getSystemService(NotificationManager::class.java).activeNotifications.find { it.tag == tag && it.id == id }?.notification

    /**
     * A failed fetch is not a Success, so the cast throws and fails the test.
     */
    private fun isOpen(address: String) = runBlocking { (ApiHelper.fetchRoom(address) as ApiResult.Success).value.isOpen }

    /** Sara rings the locked phone of the logged-in 09121234567 through a call room (she is a saved contact); the room's address. */
    private fun rungBySara(): String = runBlocking {
        // The keyguard is reported locked and the caller's account rings the callee's number. The
        // session then switches to the callee, who has the caller saved as a contact.
        shadowOf(app.getSystemService(KeyguardManager::class.java)).setKeyguardLocked(true)
        AppRun.login("09351234567")
        val address = (ApiHelper.ringCallRoom("09121234567") as ApiResult.Success).value.roomPath
        AppRun.login("09121234567")
        ContactRepository.insertAll(listOf(Contact("09351234567", "Sara")))
        address
    }

    /**
     * The pushed room_name differs from the saved contact name, so the title check below shows
     * that the notification takes the name from contacts by the pushed phone.
     */
    private fun callPush(type: String, address: String) =
        push("type" to type, "room_address" to address, "room_name" to "Sara Ahmadi", "phone" to "09351234567")

    /** The call notification after a call push. */
    private fun ringing(address: String): Notification {
        callPush("call", address)
        // Fails the test if the ringing notification never shows up.
        assertTrue(AppRun.idleUntil { shown("Sysara-Call", 101) != null })
        return shown("Sysara-Call", 101)!!
    }

    @Test
    fun callPushIsAnsweredOnItsScreenDeclinedFromTheNotificationOrHungUp() {
        val address = rungBySara()
        var ring = ringing(address)
        assertEquals("Sara", ring.extras.getString(Notification.EXTRA_TITLE))
        // Opens the incoming-call screen from the very intent that the full-screen notification
        // carries.
        var screen = Robolectric.buildActivity(IncomingCallActivity::class.java, shadowOf(ring.fullScreenIntent).savedIntent).setup().get()
        assertTrue(AppRun.idleUntil { screen.findViewById<TextView>(R.id.callerNameText).text == "Sara" })
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)) // taps within a second of boot are dropped
        screen.findViewById<View>(R.id.ivVideoAcceptCall).performClick()
        assertNull(shown("Sysara-Call", 101))
        // The main screen is handed the call room, to open the conference on it.
        assertEquals(address, shadowOf(screen).nextStartedActivity.getParcelableExtra<Room>("ROOM_KEY")!!.path)

        // Fires the notification's second action, the decline, without opening the screen. The
        // notification goes, the room closes and the server records a rejectCall action.
        ringing(address).actions[1].actionIntent.send()
        assertTrue(AppRun.idleUntil { shown("Sysara-Call", 101) == null && !isOpen(address) })
        assertTrue(AppRun.idleUntil { StubServer.actions().any { it["name"].asString == "rejectCall" } })

        // Sara hangs up while it rings: the screen closes and a missed call offers to call her back.
        ring = ringing(address)
        screen = Robolectric.buildActivity(IncomingCallActivity::class.java, shadowOf(ring.fullScreenIntent).savedIntent).setup().get()
        // A hang-up for the ringing room finishes the open screen and replaces the ringing
        // notification with a missed-call one, tagged by its localized title.
        callPush("hangup", address)
        assertTrue(screen.isFinishing)
        val title = app.getString(R.string.missed_call_from, "Sara")
        assertTrue(AppRun.idleUntil { shown(title, 100) != null && shown("Sysara-Call", 101) == null })
        // The missed call's first action calls back, starting an activity that carries the
        // caller's number.
        shown(title, 100)!!.actions[0].actionIntent.send()
        assertTrue(AppRun.idleUntil { shown(title, 100) == null })
        assertEquals("09351234567", shadowOf(app).nextStartedActivity.getStringExtra("CONTACT_PHONE_KEY"))
    }

    @Test
    fun inAConferenceBusyAndRejectReachItAndACallIsAnsweredBusy() {
        val address = rungBySara()
        // Fakes a conference in front: the app's only task has the conference activity on top.
        val task = ShadowAppTask.newInstance()
        shadowOf(task).setTaskInfo(ActivityManager.RecentTaskInfo().apply { topActivity = ComponentName(app, JitsiMeetActivity::class.java) })
        shadowOf(app.getSystemService(ActivityManager::class.java)).setAppTasks(listOf(task))
        // A resumed React context with the call module built on it. Only the events emitted
        // between the count below and the pause are checked.
        val host = ReactApplicationContext(app)
        SysaraCallModule(host)
        host.onHostResume(null)
        val before = ReactInstanceManagerHolder.getEmittedEvents().size

        push("type" to "busy", "phone" to "09121234567") // our own busy
        push("type" to "busy", "phone" to "09351234567")
        push("type" to "reject")
        host.onHostPause()
        // A busy push from the callee's own number emits nothing, so three pushes give only two
        // events, in order.
        assertEquals(listOf("BUSY_CALL", "REJECT_CALL"), ReactInstanceManagerHolder.getEmittedEvents().drop(before).map { it.key })

        // A call during the conference never rings: its room is closed and no call notification
        // shows.
        callPush("call", address)
        assertTrue(AppRun.idleUntil { !isOpen(address) })
        assertNull(shown("Sysara-Call", 101))
    }

    @Test
    fun groupPushMutesTheGroupAndOtherPushesShowTheirOwnNotification() = runBlocking {
        AppRun.login()
        // Two groups become active, one after the other: the first one's tap and Mute keep to it.
        val (group, other) = listOf("Dice Night", "Chess Friends").map { name ->
            (ApiHelper.createRoom("$name ${System.nanoTime()}", true) as ApiResult.Success).value
                .also { push("type" to "group_notification", "room_address" to it.path, "room_name" to it.title) }
        }
        // Compared with false below, so only an explicit off counts as muted; null passes as not
        // muted.
        fun notifies(room: Room) = runBlocking { ApiHelper.fetchRoom(room.path) as ApiResult.Success }.value.isNotificationEnabled
        // Both group notifications have id 100 and differ only by tag, which is the localized
        // title built from the room title.
        val title = app.getString(R.string.group_activated, group.title)
        assertEquals(group.path, shadowOf(shown(title, 100)!!.contentIntent).savedIntent.getStringExtra("url"))
        // The first action, Mute, removes this group's notification and turns the room's
        // notifications off on the server, leaving the other group alone.
        shown(title, 100)!!.actions[0].actionIntent.send()
        assertTrue(AppRun.idleUntil { shown(title, 100) == null && notifies(group) == false })
        assertTrue(notifies(other) != false && shown(app.getString(R.string.group_activated, other.title), 100) != null)

        push("gcm.n.title" to "News", "gcm.n.body" to "A new event", "type" to "url", "url" to "/event/101")
        // A url push is tagged by its pushed title, and its tap carries the pushed url.
        assertEquals("/event/101", shadowOf(shown("News", 100)!!.contentIntent).savedIntent.getStringExtra("url"))
        // A push of an unhandled type posts nothing.
        push("type" to "other")
        assertEquals(2, app.getSystemService(NotificationManager::class.java).activeNotifications.size) // the other group's and News
    }
}
