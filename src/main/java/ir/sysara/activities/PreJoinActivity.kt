/*
 * Runs the screen shown before a video conference: it reads a room and flags from the launching
 * intent, previews the front camera, lets the user switch the microphone and camera on or off, and
 * then starts the conference activity with those choices. The media controls wait on runtime
 * permissions, and every granted permission, whether just granted or granted earlier, goes through
 * onPermissionResult, which turns audio on or starts the camera the first time. Camera start-up is
 * spread across startCamera, an asynchronous provider future and startPreview, which share
 * cameraStarted so that a camera stopped before the future completes never binds. For admins, the
 * first resume runs joinConference, and a later resume or the share dialog's result then requests
 * both permissions. The conference is started for result, and a RESULT_OK return closes this
 * screen.
 */
package ir.sysara.activities

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.widget.Button
import android.widget.ImageButton
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.camera.core.CameraSelector
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import androidx.core.content.ContextCompat
import com.google.android.material.button.MaterialButton
import com.google.android.material.textview.MaterialTextView
import com.google.common.util.concurrent.ListenableFuture
import ir.sysara.R
import ir.sysara.api.ApiUrls
import ir.sysara.fragments.ShareRoomDialogFragment
import ir.sysara.fragments.base.BaseActivity
import ir.sysara.model.Room
import ir.sysara.model.UserPrefs
import ir.sysara.util.AnalyticsTracker
import ir.sysara.util.UxEventSender
import ir.sysara.util.getString2
import ir.sysara.util.inviteBySms
import ir.sysara.util.setGone
import ir.sysara.util.setVisibleOrGone
import java.net.MalformedURLException
import java.net.URL
import org.jitsi.meet.sdk.JitsiMeetActivity
import org.jitsi.meet.sdk.JitsiMeetConferenceOptions

class PreJoinActivity : BaseActivity(), ShareRoomListener {

    /**
     * Assigned only in initCameraProvider, and cameraStarted becomes true only after that, so
     * stopCamera's early return keeps it from reading this while it is still uninitialized.
     */
    private lateinit var cameraProviderFuture: ListenableFuture<ProcessCameraProvider>
    /**
     * Set only when the intent carries a room; without one no controls are bound and isAdmin stays
     * false, so nothing here reads the room.
     */
    private lateinit var room: Room

    private var cameraProvider: ProcessCameraProvider? = null
    /**
     * These two flags turn true once and never go back, so a repeated grant of the same permission
     * does nothing further.
     */
    private var cameraPermissionGranted = false
    private var audioPermissionGranted = false
    /**
     * Both start false and are passed inverted to the conference as its muted flags, so a user who
     * switches nothing on joins muted with no video.
     */
    private var audioEnabled = false
    private var videoEnabled = false
    /**
     * True from the moment the provider is requested until stopCamera or a failed bind; it decides
     * whether a video toggle starts the camera or only flips its visibility.
     */
    private var cameraStarted = false
    private var isAdmin = false
    private var isNewRoom = false
    /**
     * Set after the admin flow or a share dialog result, and used up by the next onResume, which
     * then requests both media permissions.
     */
    private var permissionRequested = false
    /**
     * An empty value means no contact; a non-empty one switches the button label, the admin path
     * and the analytics events to the call variant.
     */
    private var contactKey = ""

    /**
     * Reports one entry per requested permission. Denied entries are skipped, so a denial leaves
     * the matching control unchanged and it can be pressed again to ask once more.
     */
    private val permissionLauncher = registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions())
    { permissions ->
        for (it in permissions) {
            if (it.value) {
                onPermissionResult(it.key)
            }
        }
    }
    private var firstResume = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_prejoin)

        // The extra is read as nullable, so an intent without a room skips all setup and leaves a
        // screen with no bound controls.
        intent.getParcelableExtra<Room?>("PREJOIN_ROOM_KEY")?.let {
            room = it
            contactKey = intent.getStringExtra("PREJOIN_CONTACT_KEY") ?: ""
            isNewRoom = intent.getBooleanExtra("PREJOIN_IS_NEW_ROOM_KEY", false)
            isAdmin = intent.getBooleanExtra("PREJOIN_IS_ADMIN_KEY", false)
            bindControls()
            logRoomOpened()
        }
    }

    override fun onResume() {
        super.onResume()
        // The admin flow runs once; media permissions are then requested on the next resume
        if (permissionRequested) {
            permissionRequested = false
            permissionLauncher.launch(
                arrayOf(
                    Manifest.permission.RECORD_AUDIO,
                    Manifest.permission.CAMERA,
                )
            )
        } else if (isAdmin && firstResume) {
            // Ordered before the flag updates: a dialog or SMS screen opened here pauses the
            // activity, and coming back resumes it with permissionRequested already set.
            joinConference()
            firstResume = false
            permissionRequested = true
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // 10 is the request code used when launching the conference, so only that activity's
        // result is handled here.
        if (requestCode == 10) {
            if (resultCode == RESULT_OK) {
                finish()
            }
        }
    }

    private fun bindControls() {
        // Label example: contactKey "abc" shows start_call, while an empty key shows join_room.
        findViewById<MaterialButton>(R.id.joinRoomButton)
            .setText(if (hasContactKey()) R.string.start_call else R.string.join_room)

        findViewById<Button>(R.id.joinRoomButton)?.setOnClickListener {
            launchJitsiMeet()
        }

        findViewById<ImageButton>(R.id.videoButton)?.setOnClickListener {
            toggleVideo(it.context)
        }

        findViewById<ImageButton>(R.id.audioButton)?.setOnClickListener {
            toggleAudio(it.context)
        }

        findViewById<MaterialButton>(R.id.closeButton)?.setOnClickListener {
            onBackPressed()
        }
        findViewById<MaterialTextView>(R.id.toolbarTitle)?.text = room.title
    }

    private fun hasContactKey(): Boolean {
        return contactKey.isNotEmpty()
    }

    /**
     * Takes exactly one of three branches. A new room shows the room-created dialog with this
     * activity as its listener, a contact key sends an SMS invite, and anything else requests both
     * permissions straight away.
     */
    private fun joinConference() {
        if (isNewRoom) {
            DialogHelper.showRoomCreated(this, room, this)
        } else if (hasContactKey()) {
            inviteBySms(this, room, contactKey)
        } else {
            permissionLauncher.launch(
                arrayOf(
                    Manifest.permission.RECORD_AUDIO,
                    Manifest.permission.CAMERA
                )
            )
        }
    }

    /**
     * The first press after a grant binds the camera; later presses only flip videoEnabled and the
     * preview's visibility through startCamera.
     */
    private fun toggleVideo(context: Context) {
        if (cameraPermissionGranted) {
            startCamera()
        } else {
            requestPermissionIfNeeded(
                context,
                Manifest.permission.CAMERA
            )
        }
    }

    /**
     * Called through ShareRoomListener; it makes the same two-permission request as the other
     * paths, and its results go to the shared launcher callback.
     */
    override fun requestMediaPermissions() {
        permissionLauncher.launch(
            arrayOf(
                Manifest.permission.RECORD_AUDIO,
                Manifest.permission.CAMERA
            )
        )
    }

    private fun launchJitsiMeet() {
        // Releases the preview's camera binding before the conference activity starts, while
        // leaving videoEnabled as it was so the user's video choice still reaches the options.
        stopCamera()

        var serverUrl: URL
        try {
            serverUrl = URL(ApiUrls.ROOM_SERVER_URL)
        } catch (e: MalformedURLException) {
            e.printStackTrace()
            // A malformed server URL is not recovered from; the exception escapes the join
            // button's click handler.
            throw RuntimeException("Invalid server URL!")
        }

        // Example: with audioEnabled true and videoEnabled false, the options ask for audio
        // unmuted and video muted. removeSuffix turns a base URL ending in "/" into the same text
        // without it.
        val options = JitsiMeetConferenceOptions.Builder()
            .setServerURL(serverUrl)
            .setBaseURL(ApiUrls.BASE_URL.removeSuffix("/"))
            .setRoom(room.path)
            .setAudioMuted(!audioEnabled)
            .setVideoMuted(!videoEnabled)
            .setFeatureFlag(
                "recording.enabled",
                room.isRecordEnabled
            )
            .setAdmin(isAdmin)
            .setRoomName(room.title)
            .setPhoneNumber(UserPrefs.phone)
            .setRefreshToken(UserPrefs.refreshToken)

        // The access token is attached only for private rooms; the phone number and refresh token
        // are always sent.
        if (room.isPrivate) {
            options.setToken(UserPrefs.accessToken)
        }

        val jitsiMeetOptions = options.build()

        val intent = Intent(this@PreJoinActivity, JitsiMeetActivity::class.java)
        intent.action = "org.jitsi.meet.CONFERENCE"
        intent.putExtra("JitsiMeetConferenceOptions", jitsiMeetOptions)
        // The request code must stay 10 to match onActivityResult.
        startActivityForResult(intent, 10)

        // Logged as soon as the conference activity is requested, not after it reports a result.
        logRoomJoined()
    }

    override fun getScreenName(): String {
        return "PreJoinActivity"
    }

    /**
     * Exactly one pair of events is sent, chosen by whether a contact key was given: the call
     * variants or the plain room variants.
     */
    private fun logRoomOpened() {
        if (hasContactKey()) {
            UxEventSender.trackCallPrejoinOpened(room, isAdmin, contactKey)
            AnalyticsTracker.trackOpenCallPrejoin()
        } else {
            UxEventSender.trackPrejoinOpened(room, isAdmin)
            AnalyticsTracker.trackOpenPrejoin(room)
        }
    }

    private fun logRoomJoined() {
        if (hasContactKey()) {
            UxEventSender.trackCallRoomOpened(room, contactKey)
            AnalyticsTracker.trackStartCallContact()
        } else {
            UxEventSender.trackRoomOpened(room)
            AnalyticsTracker.trackOpenRoom()
        }
    }

    private fun toggleAudio(context: Context) {
        if (audioPermissionGranted) {
            toggleAudioState()
        } else {
            requestPermissionIfNeeded(context, Manifest.permission.RECORD_AUDIO)
        }
    }

    /**
     * Flips audioEnabled and brings the button's look and the event in line with the new state; it
     * never checks permission, so callers do.
     */
    private fun toggleAudioState() {
        audioEnabled = !audioEnabled
        updateAudioButton()
        UxEventSender.trackPrejoinAudioChanged(audioEnabled)
    }

    /**
     * Each state sets the background, the icon and the accessibility description together, so all
     * three always match.
     */
    private fun updateAudioButton() {
        if (audioEnabled) {
            findViewById<ImageButton>(R.id.audioButton)?.setBackgroundResource(R.drawable.audio_on_bg)
            findViewById<ImageButton>(R.id.audioButton)?.setImageResource(R.drawable.ic_mic_on)
            findViewById<ImageButton>(R.id.audioButton).contentDescription = getString2(R.string.content_description_audio_on)
        } else {
            findViewById<ImageButton>(R.id.audioButton)?.setBackgroundResource(R.drawable.audio_off_bg)
            findViewById<ImageButton>(R.id.audioButton)?.setImageResource(R.drawable.ic_mic_off)
            findViewById<ImageButton>(R.id.audioButton).contentDescription = getString2(R.string.content_description_audio_off)
        }
    }

    /**
     * A permission the system already grants skips the dialog and goes straight to
     * onPermissionResult, so the result is the same as granting it through the launcher.
     */
    private fun requestPermissionIfNeeded(
        context: Context,
        permission: String
    ) {
        if (
            ContextCompat.checkSelfPermission(
                context,
                permission
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            onPermissionResult(permission)
        } else {
            permissionLauncher.launch(arrayOf(permission))
        }
    }

    /**
     * Dispatches on the permission string; any permission other than these two is ignored.
     */
    private fun onPermissionResult(permission: String) {
        when (permission) {
            Manifest.permission.CAMERA -> {
                if (!cameraPermissionGranted) {
                    cameraPermissionGranted = true
                    startCamera()
                }
            }

            Manifest.permission.RECORD_AUDIO -> {
                if (!audioPermissionGranted) {
                    audioPermissionGranted = true
                    // audioEnabled is still false here, because toggles need the permission, so
                    // this first grant turns the microphone on.
                    toggleAudioState()
                }
            }
        }
    }

    /**
     * Asks for the front lens and binds to this activity's lifecycle, so CameraX stops the camera
     * when the activity stops.
     */
    private fun startPreview(cameraProvider: ProcessCameraProvider?) {
        val preview = Preview.Builder()
            .build()
        val cameraSelector = CameraSelector.Builder()
            .requireLensFacing(CameraSelector.LENS_FACING_FRONT)
            .build()
        // The COMPATIBLE mode makes the PreviewView render through a TextureView instead of a
        // SurfaceView.
        findViewById<PreviewView>(R.id.previewView).implementationMode = PreviewView.ImplementationMode.COMPATIBLE
        preview.setSurfaceProvider(findViewById<PreviewView>(R.id.previewView)?.surfaceProvider)
        try {
            cameraProvider?.bindToLifecycle(this, cameraSelector, preview)
            // Runs only after binding succeeds. It flips videoEnabled from false to true, also after
            // stopCamera left it true.
            videoEnabled = false
            toggleVideoState()
        } catch (e: Exception) {
            // After a failed bind, cameraStarted goes back to false, so the next video press tries
            // the whole start again, while videoEnabled and the button stay as they were.
            cameraStarted = false
            Toast.makeText(this, getText(R.string.cannot_initiate_camera), Toast.LENGTH_SHORT).show()
        }
    }

    private fun initCameraProvider() {
        // getInstance returns a future; the provider is read only inside the listener once that
        // future has completed.
        cameraProviderFuture = ProcessCameraProvider.getInstance(this)

        cameraProviderFuture.addListener({
            // The listener runs on the main executor, so startPreview can touch views directly.
            // A camera stopped meanwhile (its future maybe cancelled) binds nothing.
            if (!cameraStarted) return@addListener
            // get() does not block here because the future has already completed.
            cameraProvider = cameraProviderFuture.get()
            startPreview(cameraProvider)
        }, ContextCompat.getMainExecutor(this))
    }

    /**
     * For a camera that is already running, this only flips the video state; otherwise it asks for
     * the provider and marks the camera started before the listener can run.
     */
    private fun startCamera() {
        if (cameraStarted) {
            toggleVideoState()
        } else {
            initCameraProvider()
            // Must be true before the listener runs, since the listener returns early when this
            // flag is false.
            cameraStarted = true
        }
    }

    /**
     * Does nothing unless a start is in progress or done, and resets cameraStarted, so a later
     * startCamera builds a new provider future.
     */
    private fun stopCamera() {
        if (!cameraStarted) return
        // Hides the preview right away instead of calling toggleVideoState, which would have
        // flipped videoEnabled.
        findViewById<PreviewView>(R.id.previewView).setGone()
        cameraProviderFuture.cancel(true)
        cameraProvider?.unbindAll()
        cameraStarted = false
    }

    /**
     * Flips videoEnabled and shows the preview only while video is on; it never touches the camera
     * binding.
     */
    private fun toggleVideoState() {
        videoEnabled = !videoEnabled
        updateVideoButton()
        findViewById<PreviewView>(R.id.previewView)?.let { view ->
            view.setVisibleOrGone(videoEnabled)
        }
        UxEventSender.trackPrejoinVideoChanged(videoEnabled)
    }

    private fun updateVideoButton() {
        if (videoEnabled) {
            // Reuses the audio button's background drawables, so the two buttons look the same in
            // matching states.
            findViewById<ImageButton>(R.id.videoButton)?.setBackgroundResource(R.drawable.audio_on_bg)
            findViewById<ImageButton>(R.id.videoButton)?.setImageResource(R.drawable.ic_video_on)
            findViewById<ImageButton>(R.id.videoButton).contentDescription = getString2(R.string.content_description_video_on)
        } else {
            findViewById<ImageButton>(R.id.videoButton)?.setBackgroundResource(R.drawable.audio_off_bg)
            findViewById<ImageButton>(R.id.videoButton)?.setImageResource(R.drawable.ic_video_off)
            findViewById<ImageButton>(R.id.videoButton).contentDescription = getString2(R.string.content_description_video_off)
        }
    }

    /**
     * Each call sets a new listener for the same key, which replaces any listener registered
     * before. The listener is tied to this activity's lifecycle.
     */
    override fun showShareDialog() {
        val dialog = ShareRoomDialogFragment.newInstance(room)
        supportFragmentManager.setFragmentResultListener(
            "SHARE_ROOM_RESULT",
            this
        ) { requestKey, bundle ->
            if (requestKey == "SHARE_ROOM_RESULT") {
                // The dialog decides through the result bundle whether permissions are requested
                // right away or put off until the next onResume.
                if (bundle.getBoolean("SHOULD_SHOW_PERMISSIONS")) {
                    permissionLauncher.launch(
                        arrayOf(
                            Manifest.permission.RECORD_AUDIO,
                            Manifest.permission.CAMERA,
                        )
                    )
                } else {
                    permissionRequested = true
                }
            }
        }
        dialog.show(supportFragmentManager, null)
    }
}
