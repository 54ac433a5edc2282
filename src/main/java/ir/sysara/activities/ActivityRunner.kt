/*
 * Routes a room path to the right screen. runRoom turns the path into a room id, fetches the room,
 * then opens a live URL, starts LiveActivity, runs the private-room info check or calls
 * routeToRoom. routeToRoom shows the pre-join fragment for active rooms, or first asks the server
 * to open a closed room through requestOpenClosedRoom. startJitsiMeet builds conference options
 * from the room and UserPrefs and starts the conference through MainActivity's result launcher.
 * Network calls run in GlobalScope on the main dispatcher, so their results are handled on the UI
 * thread.
 */
package ir.sysara.activities

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.core.os.bundleOf
import ir.sysara.api.ApiHelper
import ir.sysara.api.ApiResult
import ir.sysara.api.ApiUrls
import ir.sysara.api.handleErrors
import ir.sysara.contact.Contact
import ir.sysara.fragments.base.openFragment
import ir.sysara.model.Room
import ir.sysara.model.UserPrefs
import ir.sysara.model.isLimitedByHost
import ir.sysara.util.extractRoomId
import ir.sysara.util.openUrl
import java.net.MalformedURLException
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.jitsi.meet.sdk.JitsiMeetActivity
import org.jitsi.meet.sdk.JitsiMeetConferenceOptions

/**
 * Re-checks a private room with the server, and on success the fetched room, not the passed one,
 * decides the route. Invited users go to the room unless skipInvite is set; otherwise a room with
 * live and a non-empty stream URL opens LiveActivity, and any other case shows the not-invited
 * toast.
 */
private fun Activity.launchPrivateRoomInfo(
    room: Room,
    skipInvite: Boolean,
    isAdmin: Boolean,
    isNewRoom: Boolean
) {
    GlobalScope.launch(Dispatchers.Main) {
        when (val result = ApiHelper.fetchRoomInfo(room.path)) {
            is ApiResult.Success -> {
                if (result.value.isInvited && !skipInvite) {
                    routeToRoom(result.value, isAdmin, isNewRoom)
                } else if (result.value.hasLive) {
                    if (!result.value.liveStreamUrl.isNullOrEmpty())
                        launchLiveActivity(result.value)
                    else DialogHelper.showNotInvitedToast(this@launchPrivateRoomInfo)
                } else {
                    DialogHelper.showNotInvitedToast(this@launchPrivateRoomInfo)
                }
            }

            is ApiResult.RequestNotFoundError -> {
                // When the info request returns not-found, only an inactive room is routed, which
                // either opens it or shows the unavailable dialog; an active room gets no response
                // at all.
                if (!room.isActive) routeToRoom(room, isAdmin, isNewRoom)
            }

            is ApiResult.UnauthorizedError -> {
                // An unauthorized user can still watch a live room with a stream URL; otherwise
                // the path is handed to the main fragment, which only happens when the activity is
                // an AppCompatActivity.
                if (room.hasLive && !room.liveStreamUrl.isNullOrEmpty())
                    launchLiveActivity(room)
                else
                    // Hand the room path over to the main fragment
                    (this@launchPrivateRoomInfo as? AppCompatActivity)?.supportFragmentManager?.setFragmentResult(
                        "MAIN_FRAGMENT_REQUEST_KEY",
                        bundleOf("PRIVATE_ROOM_PATH_KEY" to room.path)
                    )
            }

            else -> handleErrors(result)
        }
    }
}

private fun Context.launchLiveActivity(room: Room) {
    val startLive = Intent(this, LiveActivity::class.java)
    startLive.putExtra("LIVE_ROOM_KEY", room)
    startActivity(startLive)
}

/**
 * The receiver is nullable and null returns silently. Active rooms go to pre-join, closed rooms
 * not limited by host are opened first, and host-limited closed rooms show the unavailable dialog.
 */
private fun Activity?.routeToRoom(
    room: Room,
    isAdmin: Boolean,
    isNewRoom: Boolean
) {
    when {
        this == null -> return
        room.isActive -> showPreJoinScreen(room, isAdmin, isNewRoom, null)
        !room.isLimitedByHost -> requestOpenClosedRoom(room, isAdmin, isNewRoom)
        else -> DialogHelper.showRoomUnavailable(this, room)
    }
}

/**
 * Reached directly from routeToRoom and after requestOpenClosedRoom succeeds; contactKey is only
 * forwarded to PreJoinFragment.
 */
fun Activity?.showPreJoinScreen(
    room: Room,
    isAdmin: Boolean,
    isNewRoom: Boolean,
    contactKey: String?
) {
    if (this == null) return
    if (room.isLimitedByHost) {
        // A host-limited room never reaches the pre-join screen; the admin flag only picks
        // which dialog is shown.
        if (isAdmin) {
            DialogHelper.showAnotherRoomOpen(this)
        } else {
            DialogHelper.showRoomLimitOver(this, room)
        }
    } else {
        openFragment(
            PreJoinFragment.newInstance(
                room,
                isAdmin,
                isNewRoom,
                contactKey
            ), true
        )
    }
}

/**
 * Does nothing for a null activity, and builds the options but starts nothing unless the activity
 * is MainActivity, because the intent goes through its resultLauncher. A malformed ROOM_SERVER_URL
 * is rethrown as a RuntimeException that reaches the caller.
 */
fun startJitsiMeet(
    activity: Activity?,
    room: Room,
    isAudioMuted: Boolean,
    isVideoMuted: Boolean,
    userProfile: Contact? = null,
    displayName: String? = UserPrefs.displayName
) {
    if (activity == null) return
    val serverUrl = try {
        URL(ApiUrls.ROOM_SERVER_URL)
    } catch (e: MalformedURLException) {
        e.printStackTrace()
        throw RuntimeException("Invalid server URL!")
    }


    val options = JitsiMeetConferenceOptions.Builder()
        .setServerURL(serverUrl)
        .setBaseURL(ApiUrls.BASE_URL.removeSuffix("/"))
        .setRoom(room.path)
        .setAudioMuted(isAudioMuted)
        .setVideoMuted(isVideoMuted)
        .setFeatureFlag("recording.enabled", room.isRecordEnabled)
        .setRoomName(room.title)
        .setPhoneNumber(UserPrefs.phone)
        .setToken(UserPrefs.accessToken)
        .setRefreshToken(UserPrefs.refreshToken)
        .setAppVersion(100802)
        .setSipPhoneNumber(UserPrefs.sipPhoneNumber)
        .setCallPin(room.callPin)
        .setDisplayName(displayName)
        .setPromoteUrl(room.promoteData?.url)
        .setPromoteTitle(room.promoteData?.title).apply {
            // Contact name and phone are only set when a profile is passed; with the default null
            // they stay unset.
            userProfile?.let {
                setContactName(it.name)
                setContactPhoneNumber(it.phoneNumber)
            }
        }.build()


    val intent = Intent(activity, JitsiMeetActivity::class.java)
    intent.action = "org.jitsi.meet.CONFERENCE"
    intent.putExtra("JitsiMeetConferenceOptions", options)
    if (activity is MainActivity) activity.resultLauncher.launch(intent)
}

/**
 * Asks the server to open a closed room. Success leads to the pre-join screen, while unauthorized,
 * not-found and forbidden all end in the unavailable dialog.
 */
private fun Activity.requestOpenClosedRoom(
    room: Room,
    isAdmin: Boolean,
    isNewRoom: Boolean
) {
    GlobalScope.launch(Dispatchers.Main) {
        val result = ApiHelper.openClosedRoom(room.path)
        when (result) {
            is ApiResult.Success -> showPreJoinScreen(room, isAdmin, isNewRoom, null)
            is ApiResult.UnauthorizedError,
            is ApiResult.RequestNotFoundError,
            is ApiResult.ForbiddenError -> {
                DialogHelper.showRoomUnavailable(this@requestOpenClosedRoom, room)
            }

            else -> handleErrors(result)
        }
    }
}

fun startMainActivity(
    context: Context?,
    extras: Bundle = bundleOf(),
    flags: Int = Intent.FLAG_ACTIVITY_SINGLE_TOP
) {
    if (context == null) return
    // An empty stored phone counts as no signed-in user, so the session is cleared before
    // MainActivity starts.
    if (UserPrefs.phone.isEmpty()) UserPrefs.clearSession()
    val intent = Intent(context, MainActivity::class.java)
    intent.flags = flags
    intent.putExtras(extras)
    context.startActivity(intent)
}

/**
 * skipInvite defaults to true when the path contains "/live/", so such links skip the invite check
 * unless the caller overrides it.
 */
@JvmOverloads
fun runRoom(
    activity: Activity?,
    roomPath: String,
    skipInvite: Boolean = roomPath.contains("/live/"),
    isAdmin: Boolean = false,
    isNewRoom: Boolean = false,
    liveUrl: String? = null
) {
    if (activity == null) return
    val roomId = extractRoomId(roomPath)
    // A path with no extractable id shows room-not-found without any network call.
    if (roomId == null) {
        DialogHelper.showRoomNotFound(activity)
        return
    }

    GlobalScope.launch(Dispatchers.Main) {
        val result = ApiHelper.fetchRoom(roomId)
        if (result is ApiResult.Success) {
            val room = result.value
            // A non-empty liveUrl takes priority only when the room has live: an active room opens
            // the URL, an inactive one shows event-not-started.
            if (!liveUrl.isNullOrEmpty() && room.hasLive) {
                if (room.isActive) activity.openUrl(liveUrl)
                else DialogHelper.showEventNotStarted(activity)
            } else when {
                skipInvite || room.isPrivate -> when {
                    // With skipInvite, a room with a stream URL goes straight to LiveActivity;
                    // without one it falls back to the info check, where skipInvite keeps even
                    // invited users from being routed.
                    skipInvite -> if (!room.liveStreamUrl.isNullOrEmpty())
                        activity.launchLiveActivity(room)
                    else
                        activity.launchPrivateRoomInfo(room, skipInvite, isAdmin, isNewRoom)

                    else -> activity.launchPrivateRoomInfo(room, skipInvite, isAdmin, isNewRoom)
                }

                else -> activity.routeToRoom(room, isAdmin, isNewRoom)
            }
        } else if (result is ApiResult.RequestNotFoundError) {
            DialogHelper.showRoomNotFound(activity)
        } else activity.handleErrors(result)
    }
}
