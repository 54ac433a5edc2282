/*
 * Exercises the call SDK under Robolectric: the React bridge modules the conference host calls,
 * ringtone playback, call model helpers, and full incoming and outgoing calls against the call
 * server. Started activities are read back from the shadow application, unwrapping a chooser's
 * EXTRA_INTENT when there is one. Calls are driven by requests that callServer makes to the server
 * as another user, by pushes delivered through the app's messaging service, and by recording every
 * state the SDK's CallListener reports. coreStarted runs first in those tests, since it logs in
 * and resets the CallManager singleton so a new core is built.
 */
package org.velrotia.jitsi

import android.app.NotificationManager
import android.content.ClipboardManager
import android.content.Intent
import android.media.AudioManager
import android.os.PowerManager
import android.provider.Settings
import android.view.View
import android.widget.TextView
import androidx.core.os.bundleOf
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.WritableMap
import com.google.firebase.messaging.RemoteMessage
import ir.sysara.AppRun
import ir.sysara.R
import ir.sysara.call.MyFirebaseMessagingService
import java.net.HttpURLConnection
import java.net.URL
import org.jitsi.meet.sdk.JitsiMeetActivity
import org.jitsi.meet.sdk.ReactInstanceManagerHolder
import org.jitsi.meet.sdk.sysara.*
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import org.velrotia.SdkConst
import org.velrotia.call.*
import org.velrotia.call.model.*
import org.velrotia.call.model.CallState.*
import org.velrotia.notification.model.Notifiable

/** The call SDK against the call server, and the conference host's calls into the app (it makes each module with its context). */
@RunWith(RobolectricTestRunner::class)
class CallSdkTest {

    /**
     * A getter, so each use reads the current test's application.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * One React context per test instance, created on first use and shared by every module built
     * in that test.
     */
    private val host by lazy { ReactApplicationContext(app) }

    /**
     * Chooser intents carry the real intent in EXTRA_INTENT; unwrapping it lets asserts check the
     * target either way.
     */
    private fun started() = shadowOf(app).nextStartedActivity.let { it.getParcelableExtra(Intent.EXTRA_INTENT) ?: it }

    @Test
    fun conferenceHostCallsEachHandler() {
        val link = "https://room.example/r1"
        // Both link methods must start a view of exactly the given link.
        IntentManagerModule(host).openLinkInBrowser("https://example.org/a")
        assertEquals("https://example.org/a", started().dataString)
        IntentManagerModule(host).openLinkInChrome("https://example.org/b")
        assertEquals("https://example.org/b", started().dataString)

        ShareRoomModule(host).shareRoom("copy", link)
        // copy puts the link on the clipboard instead of starting anything.
        assertEquals(link, app.getSystemService(ClipboardManager::class.java).primaryClip!!.getItemAt(0).text)
        ShareRoomModule(host).shareRoom("telegram", link)
        // That share targets the app's package and carries the link as plain text.
        started().let { assertEquals("org.telegram.messenger" to link, it.`package` to it.getStringExtra(Intent.EXTRA_TEXT)) }
        ShareRoomModule(host).shareRoom("sms", link)
        // SMS uses an smsto: URI with no number and the link in sms_body.
        started().let { assertEquals("smsto:" to link, it.dataString to it.getStringExtra("sms_body")) }

        // The module is only constructed; once the host resumes and the status turns severe, the
        // pause leads to a TEMPERATURE_EVENT with temperature 3, the platform value of
        // THERMAL_STATUS_SEVERE.
        ThermalControlModule(host)
        host.onHostResume(null)
        shadowOf(app.getSystemService(PowerManager::class.java)).setCurrentThermalStatus(PowerManager.THERMAL_STATUS_SEVERE)
        host.onHostPause()
        val event = ReactInstanceManagerHolder.getEmittedEvents().last()
        assertEquals("TEMPERATURE_EVENT" to mapOf("temperature" to 3), event.key to (event.value as WritableMap).toHashMap())
    }

    /** A request to the call server from another user's device: the reply's code and body. */
    private fun callServer(path: String): Pair<Int, String> {
        val c = URL("https://api.example/api/jolo/$path").openConnection() as HttpURLConnection
        c.requestMethod = "POST"
        // A new token from System.nanoTime makes each request come from a distinct user.
        c.setRequestProperty("Authorization", "Bearer other-${System.nanoTime()}")
        // Codes below 300 read the body, others the error stream, since getInputStream throws on
        // error codes.
        return c.responseCode to (if (c.responseCode < 300) c.inputStream else c.errorStream).reader().readText()
    }

    /**
     * Reads started activities until one targets JitsiMeetActivity or none remain;
     * generateSequence stops at the first null.
     */
    private fun conferenceOpened() = generateSequence { shadowOf(app).nextStartedActivity }.any { it.component?.className == JitsiMeetActivity::class.java.name }

    /** True once callee's call has ended on the server (another call to callee is then taken). */
    private fun ended(callee: String) = callServer("user/$callee/call/v1/").first == 201

    /** The call server's push about a call, as the push host hands it to the app's messaging service. */
    private fun push(type: String, address: String) = Robolectric.buildService(MyFirebaseMessagingService::class.java).create().get()
        .onMessageReceived(RemoteMessage(bundleOf(SdkConst.NOTIFICATION_DATA to """{"notification_type":"$type","batch_id":"$type",
            "call_address":"$address","call_url":"https://conference.example/$address","call_page_title":"Sara",
            "call_page_subtitle":"","call_initiator":{"display_name":"Sara"},"call_audience":[]}""")))

    /** The app, started after a login, starts a fresh call SDK core (as in a new process). */
    private fun coreStarted() {
        AppRun.login()
        // Clears CallManager's private static instance by reflection, so the launch builds a new
        // core instead of reusing one from an earlier test.
        CallManager::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        AppRun.launch()
        assertTrue(AppRun.idleUntil { CallManager.exists() })
    }

    @Test
    fun aSecondRingStopsTheRingtoneItReplaces() {
        app.getSystemService(AudioManager::class.java).setStreamVolume(AudioManager.STREAM_RING, 5, 0)
        // Ring volume above zero and a 60-second entry for the default ringtone let
        // ShadowMediaPlayer prepare and play it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Settings.System.DEFAULT_RINGTONE_URI), ShadowMediaPlayer.MediaInfo(60_000, 0))
        val receiver = CallRingtoneReceiver()
        receiver.onReceive(app, Intent(SdkConst.ACTION_PLAY_RINGTONE))
        val first = CallManager.get().playingRingtone!!
        assertTrue(first.isPlaying)
        receiver.onReceive(app, Intent(SdkConst.ACTION_PLAY_RINGTONE))
        // The second play replaces the first player, and stop must leave neither the first nor its
        // replacement playing.
        receiver.onReceive(app, Intent(SdkConst.ACTION_STOP_RINGTONE))
        assertFalse(first.isPlaying || CallManager.get().playingRingtone!!.isPlaying)
    }

    @Test
    fun displayNameListsExternalMembersApart() {
        val call = Call("a1", "https://conference.example/a1", state = End, dir = CallDirection.Incoming, status = CallStatus.Missed,
            initiator = CallMember(name = "Sara"), audience = listOf(CallMember(name = "Reza"), CallMember(), CallMember(name = "Me", isLocal = true)))
        // After the initiator only named members that are not local are listed; the unnamed and
        // the local member are left out.
        assertEquals("Sara, Reza", call.displayName())
    }

    @Test
    fun pushOfAnUnknownTypeIsReadWithNoType() {
        val notifiable = ObjectSerializer.createFromJson("""{"notification_type":"call_ringing","batch_id":"b1"}""", Notifiable::class.java)
        // Parsing still gives the batch id, with a null type instead of a failure.
        assertEquals("b1" to null, notifiable?.batchId to notifiable?.type)
    }

    /**
     * fromString must invert toString for UserRequested.
     */
    @Test
    fun userDeclineReasonReadsBackFromItsString() =
        assertEquals(DeclineReason.UserRequested, DeclineReason.fromString(DeclineReason.UserRequested.toString()))

    @Test
    fun sdkLogLinesReachAndroidsLog() {
        coreStarted()
        RnCallConnectionService(host).endCall()
        // Ending a call through the bridge must write its line to the Android log under the
        // CallConnectionService tag.
        assertTrue(ShadowLog.getLogsForTag("VelrotiaSdk-CallConnectionService").any { it.msg == "request endCall from react-native" })
    }

    @Test
    fun pushedCallsAreAnsweredOrDeclinedAndTheConferenceMakesAnsweredCalls() {
        coreStarted()
        val states = ArrayList<CallState>()
        // Records every state change reported for any call; ring clears the list so each scenario
        // checks its own sequence.
        CallManager.get().callContext.addListener(object : CallListener() {
            override fun onCallStateChanged(call: Call, state: CallState) { states += state }
        })
        // Asks the server to call a new callee, cuts the call address out of the JSON reply with a
        // regex and pushes call_initiate for it; the call must reach IncomingReceived and nothing
        // else.
        fun ring(): Pair<String, String> {
            states.clear()
            val callee = "callee-${System.nanoTime()}"
            val address = Regex("\"address\":\"([^\"]+)").find(callServer("user/$callee/call/v1/").second)!!.groupValues[1]
            push("call_initiate", address)
            assertTrue(AppRun.idleUntil { states == listOf(IncomingReceived) })
            return callee to address
        }
        // The incoming-call notification is looked up with the address's hashCode as its id.
        fun incoming(address: String) = shadowOf(app.getSystemService(NotificationManager::class.java)).getNotification(address.hashCode())

        // Answered on the call screen: the server connects it and the conference opens; hung up there.
        val (answered, address) = ring()
        // Opens the call screen from the full-screen intent that the notification carries.
        val screen = Robolectric.buildActivity(CallActivity::class.java, shadowOf(incoming(address).fullScreenIntent).savedIntent).setup().get()
        assertEquals("Sara", screen.findViewById<TextView>(R.id.title).text)
        screen.findViewById<View>(R.id.btn_answer).performClick()
        assertTrue(AppRun.idleUntil { Connected in states })
        assertTrue(screen.isFinishing)
        assertTrue(conferenceOpened())
        RnCallConnectionService(host).endCall()
        // Answering moves the call through Answered to Connected, and ending it from the
        // conference adds End and Released, in exactly this order.
        assertEquals(listOf(IncomingReceived, Answered, Connected, End, Released), states)
        // ended calls the same callee again and expects 201 once the server has closed the call.
        assertTrue(AppRun.idleUntil { ended(answered) })

        // Declined from the notification: the server ends it.
        val (declined, address2) = ring()
        // The notification's first action declines; the trampoline activity is built from the
        // intent it started, and the call goes straight to End and Released.
        incoming(address2).actions[0].actionIntent.send()
        Robolectric.buildActivity(CallTrampolineActivity::class.java, shadowOf(app).nextStartedActivity).setup()
        assertEquals(listOf(IncomingReceived, End, Released), states)
        assertTrue(AppRun.idleUntil { ended(declined) })

        // The conference's call button calls through the SDK; the callee answers, then the hang-up ends it on the server.
        val callee = "callee-${System.nanoTime()}"
        states.clear()
        RnCallConnectionService(host).makeCall(callee)
        // makeCall from the conference leaves the call ringing out and nothing else.
        assertTrue(AppRun.idleUntil { states == listOf(OutgoingRinging) })
        val outgoing = CallManager.get().callContext.currentCall!!.address
        // The callee answers on the server, and its call_accept push moves the call to Connected
        // with no Answered state.
        assertEquals(200, callServer("call/$outgoing/action/answer/v1/").first)
        push("call_accept", outgoing)
        assertTrue(AppRun.idleUntil { states.last() == Connected })
        assertTrue(conferenceOpened())
        RnCallConnectionService(host).endCall()
        // Hanging up ends the call locally with End and Released, and ended then confirms it on
        // the server for that callee.
        assertEquals(listOf(OutgoingRinging, Connected, End, Released), states)
        assertTrue(AppRun.idleUntil { ended(callee) })
    }
}
