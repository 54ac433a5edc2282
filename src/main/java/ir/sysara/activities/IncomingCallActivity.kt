/*
 * Shows a full-screen incoming-call screen over the lock screen and lets the user accept by voice,
 * accept by video, or decline. onCreate reads the room, phone number and group flag from the
 * intent, sets the window flags, fills the views, wires the buttons and plays the default
 * ringtone, unless a notification with id 101 is already active. Accepting passes the room and the
 * video choice to the main activity. Declining sends a decline request for one-to-one calls and
 * then closes. endCall, onDestroy and startCall all release the player and cancel the tagged
 * notification. A hangup event received while resumed, or a one-minute timeout, also closes the
 * screen.
 */
package ir.sysara.activities

import android.app.KeyguardManager
import android.app.NotificationManager
import android.content.Context
import android.media.AudioAttributes
import android.media.MediaPlayer
import android.media.RingtoneManager
import android.os.Build
import android.os.Bundle
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.lifecycle.lifecycleScope
import ir.sysara.R
import ir.sysara.api.ApiHelper
import ir.sysara.call.CallNotificationMode
import ir.sysara.call.CallType
import ir.sysara.call.HangupCallEvent
import ir.sysara.database.ContactRepository
import ir.sysara.fragments.base.BaseActivity
import ir.sysara.model.Room
import ir.sysara.util.UxEventSender
import ir.sysara.util.convertNumbersToFarsi
import ir.sysara.util.getString2
import ir.sysara.util.normalizePhoneNumber
import ir.sysara.util.setGone
import ir.sysara.util.setOnClick
import ir.sysara.util.setVisible
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class IncomingCallActivity : BaseActivity() {

    /**
     * Assigned only when the intent carries CALL_ROOM_KEY, yet initViews reads it unconditionally
     * in onCreate, so launchers are expected to supply it.
     */
    private lateinit var room: Room
    private var isGroupCall: Boolean = false
    /**
     * Null until playRingtone creates a player, and reset to null after release, so repeated stop
     * calls do nothing.
     */
    private var ringtonePlayer: MediaPlayer? = null
    /**
     * These getters call findViewById on every access, so they resolve only after setContentView
     * in onCreate.
     */
    private val ivVideoAcceptCall: ImageView get() = findViewById(R.id.ivVideoAcceptCall)
    private val ivVoiceAcceptCall: ImageView get() = findViewById(R.id.ivVoiceAcceptCall)
    private val ivEndCall: ImageView get() = findViewById(R.id.ivEndCall)
    private val callerNameText: TextView get() = findViewById(R.id.callerNameText)
    private val phoneNumberText: TextView get() = findViewById(R.id.phoneNumberText)

    override fun getScreenName() = "IncomingCallActivity"

    /**
     * Runs at construction; the lifecycleScope coroutine is cancelled when the activity is
     * destroyed, so an already closed screen is not finished again.
     */
    init {
        // Closes the screen when the call is not answered within a minute
        lifecycleScope.launch {
            // 1 * 60 * 1000 = 60,000 ms.
            delay(1 * 60 * 1000L)
            endCall()
        }
    }

    @Suppress("DEPRECATION")
    private fun setWindowFlags() {
        // From API 27 the activity methods replace the window flags; older versions use flags,
        // which also keep the screen on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            setShowWhenLocked(true)
            setTurnScreenOn(true)
        } else {
            window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED or WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON or WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON or WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON)
        }
        val keyguardManager = getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager
        // requestDismissKeyguard exists from API 26 and is called with no callback, so its outcome
        // is ignored.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) keyguardManager.requestDismissKeyguard(
            this,
            null
        )
        window.statusBarColor = ContextCompat.getColor(this, R.color.incoming_call_bg_color)
    }

    override fun onDestroy() {
        super.onDestroy()
        stopRingToneAndCloseNotification()
    }

    /**
     * Called from startCall, endCall and onDestroy, so one call can run it twice; the null check
     * and the cancel of an absent notification make that harmless.
     */
    private fun stopRingToneAndCloseNotification() {
        ringtonePlayer?.release()
        ringtonePlayer = null
        val manager = getSystemService(NOTIFICATION_SERVICE) as? NotificationManager
        manager?.cancel("Sysara-Call", 101)
    }

    /**
     * activeNotifications needs API 23; below that this returns false, so the ringtone always
     * plays. Only the id is compared, not the tag.
     */
    private fun isCallNotificationShowing(): Boolean {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val manager = getSystemService(NOTIFICATION_SERVICE) as? NotificationManager
            if (manager != null) {
                manager.activeNotifications.forEach {
                    if (it.id == 101) {
                        return true
                    }
                }
            }
        }
        return false
    }

    private fun playRingtone() {
        // Plays its own ringtone only when no notification with id 101 is active.
        if (!isCallNotificationShowing()) {
            val ringtoneUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE)
            // MediaPlayer.create returns null when it cannot prepare the URI; the player then
            // stays null and no sound plays.
            ringtonePlayer = MediaPlayer.create(this, ringtoneUri)?.apply {
                setAudioAttributes(AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_NOTIFICATION_RINGTONE).build())
                // Loops until stopRingToneAndCloseNotification releases it.
                isLooping = true
                start()
            }
        }
    }

    private fun initButtons() {
        ivVideoAcceptCall.setOnClick {
            startCall(true)
            UxEventSender.trackCallAccepted(CallType.VIDEO_CALL, CallNotificationMode.FULL_SCREEN)
        }

        ivVoiceAcceptCall.setOnClick {
            startCall(false)
            UxEventSender.trackCallAccepted(CallType.AUDIO_CALL, CallNotificationMode.FULL_SCREEN)
        }

        // Decline is sent before the screen closes, and both run before the analytics event.
        ivEndCall.setOnClick {
            rejectCall()
            endCall()
            UxEventSender.trackCallRejected(CallNotificationMode.FULL_SCREEN)
        }
    }

    /**
     * Group calls just close locally without a decline request. GlobalScope keeps the request
     * running after finish destroys this activity.
     */
    private fun rejectCall() {
        if (isGroupCall) {
            return
        }
        GlobalScope.launch {
            ApiHelper.declineCall(room.path, false)
        }
    }

    /**
     * Stops the ringtone but does not finish this activity; it closes later through endCall, the
     * timeout or a hangup event.
     */
    private fun startCall(isVideo: Boolean) {
        stopRingToneAndCloseNotification()
        startMainActivity(
            context = this,
            extras = bundleOf("ROOM_KEY" to room, "IS_FCM_VIDEO_CALL_KEY" to isVideo)
        )
    }

    private fun endCall() {
        stopRingToneAndCloseNotification()
        finish()
    }

    private fun initViews(room: Room, phoneNumber: String?, isGroupCall: Boolean) {
        if (isGroupCall) {
            callerNameText.text = room.title
            phoneNumberText.setGone()
        } else {
            // A null phone number leaves both texts as the layout defines them.
            phoneNumber?.let { phone ->
                phoneNumberText.setVisible()
                // The lookup runs in a lifecycle coroutine. A contact with a name shows the name
                // plus the formatted number; otherwise the formatted number becomes the title and
                // the unknown-contact label fills the second line.
                lifecycleScope.launch {
                    val contact = ContactRepository.findByPhone(phone)
                    if (contact?.name != null) {
                        callerNameText.text = contact.name
                        phoneNumberText.text = phone.normalizePhoneNumber().convertNumbersToFarsi()
                    } else {
                        callerNameText.text = phone.normalizePhoneNumber().convertNumbersToFarsi()
                        phoneNumberText.text = getString2(R.string.unknown_contact)
                    }
                }
            }
        }
    }

    @Subscribe
    fun onEndCallEvent(hangupCallEvent: HangupCallEvent) {
        // Delivered only between onResume and onPause, while this activity is registered on the
        // bus.
        endCall()
    }

    override fun onResume() {
        super.onResume()
        EventBus.getDefault().register(this)
    }

    override fun onPause() {
        super.onPause()
        EventBus.getDefault().unregister(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Window flags are applied before the layout is inflated.
        setWindowFlags()
        setContentView(R.layout.activity_incoming_call)
        if (intent.hasExtra("CALL_ROOM_KEY")) {
            room = intent.getParcelableExtra("CALL_ROOM_KEY")!!
        }
        val phone = intent.getStringExtra("CALL_PHONE_NUMBER_KEY")
        isGroupCall = intent.getBooleanExtra("CALL_IS_GROUP_KEY", false)
        initViews(room, phone, isGroupCall)
        initButtons()
        playRingtone()
    }
}
