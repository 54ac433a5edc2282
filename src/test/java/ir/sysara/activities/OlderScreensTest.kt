/*
 * Exercises SplashActivity, RoomActivity and PreJoinActivity under Robolectric, each built from an
 * explicit intent, against StubServer through AppRun. The splash test covers both branches of its
 * start. A forced update blocks everything, and a room link carrying a token lands on MainActivity
 * and its PreJoinFragment. The pre-join test needs frontCamera() registered before the activity
 * starts, and permissions granted before the buttons are tapped, so the preview has a camera to
 * bind.
 */
package ir.sysara.activities

import android.Manifest
import android.content.Intent
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraManager
import android.net.Uri
import android.os.Looper
import android.util.Size
import android.view.View
import android.widget.TextView
import ir.sysara.AppRun
import ir.sysara.R
import ir.sysara.api.ApiHelper
import ir.sysara.api.ApiResult
import ir.sysara.api.ApiUrls
import ir.sysara.fragments.MainFragment
import ir.sysara.model.UserPrefs
import ir.sysara.util.getAppTitle
import kotlinx.coroutines.runBlocking
import org.jitsi.meet.sdk.JitsiMeetActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowCameraCharacteristics
import org.robolectric.shadows.ShadowCameraManager
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.StreamConfigurationMapBuilder

/** The older screens kept beside MainActivity and PreJoinFragment, each started by an explicit intent. */
@RunWith(RobolectricTestRunner::class)
class OlderScreensTest {

    @Test
    fun splashChecksTheVersionThenRoutesItsRoomLinkToTheHomeScreen() {
        AppRun.forcedUpdate {
            val splash = Robolectric.buildActivity(SplashActivity::class.java).setup()
            val forced = splash.get()
            // The dialog is found by polling, because the version check finishes off the main
            // thread. The dialog shown is the force-update one, checked by its title.
            assertTrue(AppRun.idleUntil { ShadowDialog.getLatestDialog()?.isShowing == true })
            assertEquals(forced.getString(R.string.force_update_title), ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.dialogTitle).text)
            // Nothing is started while the update dialog is up: the splash goes nowhere until the
            // user acts.
            assertNull(shadowOf(forced).nextStartedActivity)
            // the user comes back to it: it closes and opens nothing
            splash.pause().resume()
            assertTrue(forced.isFinishing)
            assertNull(shadowOf(forced).nextStartedActivity)
        }

        // a room link that carries its token, opened with no session yet
        AppRun.login()
        // The login only obtains a valid access token from StubServer. Clearing the session
        // afterwards makes the splash start logged out, so the token can only arrive through the
        // link.
        val token = UserPrefs.accessToken!!
        UserPrefs.clearSession()
        // The token travels in the jwt query parameter of the link's path.
        val link = Intent(Intent.ACTION_VIEW, Uri.parse("https://meetapp.example/r/kotlin_live?jwt=$token"))
        val splash = Robolectric.buildActivity(SplashActivity::class.java, link).setup().get()
        // Read before any idling, so this is the text set during setup().
        assertEquals(getAppTitle().toString(), splash.findViewById<TextView>(R.id.splashText).text.toString())
        var home: Intent? = null
        // Polls until the splash starts its next activity, and keeps that intent for the checks
        // below.
        assertTrue(AppRun.idleUntil { home = shadowOf(splash).nextStartedActivity; home != null })
        assertEquals(MainActivity::class.java.name, home!!.component!!.className)
        // The extra holds only the link's path, without host or query.
        assertEquals("/r/kotlin_live", home!!.getStringExtra("ROOM_PATH_KEY"))
        // Equal to the token from before clearSession, so the session came back from the link.
        assertEquals(token, UserPrefs.accessToken)
        // MainActivity is built from the splash's own intent and must open that room's pre-join.
        // The toolbar shows the room's title as StubServer seeds it.
        val main = Robolectric.buildActivity(MainActivity::class.java, home).setup().get()
        assertEquals("Kotlin Coroutines Bootcamp", AppRun.await<PreJoinFragment>(main).requireView().findViewById<TextView>(R.id.toolbarTitle).text)
    }

    @Test
    fun roomScreenShowsHomeAndReachesTheRoomsPreJoin() {
        AppRun.login()
        // The path keeps its leading slash, just as the splash passes it on.
        val intent = Intent(Intent.ACTION_MAIN).putExtra("JOIN_ROOM_PATH", "/r/kotlin_live")
        val activity = Robolectric.buildActivity(RoomActivity::class.java, intent).setup().get()
        val prejoin = AppRun.await<PreJoinFragment>(activity)
        assertEquals("Kotlin Coroutines Bootcamp", prejoin.requireView().findViewById<TextView>(R.id.toolbarTitle).text)
        // the home screen stays in the container under the pre-join
        assertTrue(activity.supportFragmentManager.fragments.first() is MainFragment)
        // The home fragment's view sits directly in R.id.container, so the pre-join is layered
        // over it instead of replacing it.
        assertEquals(activity.findViewById<View>(R.id.container), activity.supportFragmentManager.fragments.first().requireView().parent)
    }

    @Test
    fun preJoinScreenTogglesMicAndCameraThenOpensTheConference() {
        AppRun.login()
        // Registered before the activity exists, so turning video on finds a camera.
        frontCamera()
        // The room comes from the real API call and travels whole in the PREJOIN_ROOM_KEY extra.
        val room = (runBlocking { ApiHelper.fetchRoom("kotlin_live") } as ApiResult.Success).value
        val intent = Intent(Intent.ACTION_MAIN).putExtra("PREJOIN_ROOM_KEY", room)
        val activity = Robolectric.buildActivity(PreJoinActivity::class.java, intent).setup().get()
        assertEquals(room.title, activity.findViewById<TextView>(R.id.toolbarTitle).text)
        // Granted before the taps, so no permission request gets in the way. Both devices start
        // off, and one tap turns each on.
        shadowOf(activity.application).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA)
        AppRun.click(activity.findViewById(R.id.audioButton))
        assertEquals(activity.getString(R.string.content_description_audio_on), activity.findViewById<View>(R.id.audioButton).contentDescription)
        AppRun.click(activity.findViewById(R.id.videoButton))
        // Video is polled because turning the camera on completes later, while audio changes
        // within the tap's own idle.
        assertTrue(AppRun.idleUntil { activity.findViewById<View>(R.id.videoButton).contentDescription == activity.getString(R.string.content_description_video_on) })
        AppRun.click(activity.findViewById(R.id.joinRoomButton))

        val started = shadowOf(activity).nextStartedActivityForResult
        // The conference is started for a result with request code 10, and the test pins that
        // number.
        assertEquals(10, started.requestCode)
        // The JitsiMeetActivity is built from the started intent only to read its
        // ConferenceOptions. The room is named without its path prefix, and both devices are
        // unmuted as toggled.
        val options = Robolectric.buildActivity(JitsiMeetActivity::class.java, started.intent).setup().get().conferenceOptions
        assertEquals("kotlin_live", options.room)
        assertEquals(ApiUrls.ROOM_SERVER_URL, options.serverURL.toString())
        assertEquals(false, options.audioMuted)
        assertEquals(false, options.videoMuted)
        assertEquals(UserPrefs.phone, options.props.getString("phoneNumber"))
        // The props carry the logged-in phone from UserPrefs and admin false for this account.
        assertEquals(false, options.props.getBoolean("admin"))

        // back from a conference that ended without OK: one tap turns the camera on again
        val preview = activity.findViewById<View>(R.id.previewView)
        AppRun.click(activity.findViewById(R.id.videoButton))
        // Polled because the preview turns visible only once the camera is bound.
        assertTrue(AppRun.idleUntil { preview.visibility == View.VISIBLE })
        assertEquals(activity.getString(R.string.content_description_video_on), activity.findViewById<View>(R.id.videoButton).contentDescription)
        // joined again right after a video tap, before the camera came: nothing binds after the join
        AppRun.click(activity.findViewById(R.id.joinRoomButton))
        // Called directly with no idling between the taps, so the second join happens before any
        // work queued by the video tap has run.
        activity.findViewById<View>(R.id.videoButton).performClick()
        activity.findViewById<View>(R.id.joinRoomButton).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // After the idle the preview is still gone, so whatever the video tap started was dropped
        // once the join had happened.
        assertEquals(View.GONE, preview.visibility)
    }

}

/** A front camera as the host's camera service lists it, with the sizes a preview can use. */
fun frontCamera() {
    // Built empty and filled through the shadow, because the real characteristics class has no
    // public setters.
    val characteristics = ShadowCameraCharacteristics.newCameraCharacteristics()
    Shadow.extract<ShadowCameraCharacteristics>(characteristics).apply {
        set(CameraCharacteristics.LENS_FACING, CameraCharacteristics.LENS_FACING_FRONT)
        set(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL, CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_LEGACY)
        set(CameraCharacteristics.SENSOR_ORIENTATION, 270)
        set(CameraCharacteristics.REQUEST_AVAILABLE_CAPABILITIES, intArrayOf(CameraCharacteristics.REQUEST_AVAILABLE_CAPABILITIES_BACKWARD_COMPATIBLE))
        // no larger than the host's screen, as CameraX sizes a preview
        set(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP, StreamConfigurationMapBuilder.newBuilder().addOutputSize(Size(320, 240)).build())
    }
    val cameras = RuntimeEnvironment.getApplication().getSystemService(CameraManager::class.java)
    // Added under id "1" to the test application's camera service, so the next camera lookup lists
    // it as a front camera.
    Shadow.extract<ShadowCameraManager>(cameras).addCamera("1", characteristics)
}
