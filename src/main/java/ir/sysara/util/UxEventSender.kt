/*
 * Each public track method usually notifies AnalyticsTracker first, then hands an event type and a
 * string map to sendEvent. sendEvent launches a coroutine that runs callServer, which packs
 * sessionId, the type and the flattened map into a LogData and posts it with ApiHelper.postAction.
 * Device reporting takes a separate path. refreshFcmToken makes sure UserPrefs holds an FCM token,
 * through FcmTokenListener if needed, and then calls sendDeviceDataToServerAsync. sendDeviceData
 * first runs trackAppUpdate, which reads and rewrites UserPrefs.version, and then sends a
 * deviceData event. UserPrefs is the shared state: the session id, version, token, phone and
 * display name are all read from it.
 */
package ir.sysara.util

import android.net.Uri
import android.os.Build
import android.provider.Settings
import com.google.firebase.messaging.FirebaseMessaging
import ir.sysara.ApplicationLoader
import ir.sysara.BuildConfig
import ir.sysara.api.ApiHelper
import ir.sysara.contact.Contact
import ir.sysara.data.model.BuyPackageModel
import ir.sysara.data.model.Event
import ir.sysara.data.model.EventDetails
import ir.sysara.data.model.Tag
import ir.sysara.call.CallNotificationMode
import ir.sysara.call.CallType
import ir.sysara.fragments.base.BaseBottomSheetFragment
import ir.sysara.fragments.base.BaseFragment
import ir.sysara.model.HelpTopic
import ir.sysara.model.LogData
import ir.sysara.model.Room
import ir.sysara.model.UserPrefs
import ir.sysara.ui.event.discovery.EventDiscoveryFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Reports screen and action events to the server through ApiHelper.postAction, most of them
 * alongside a matching AnalyticsTracker call.
 */
object UxEventSender {
    /**
     * Read once, when the object is first used. If UserPrefs.id changes later, events sent
     * afterwards still carry the old value.
     */
    private val sessionId: String = UserPrefs.id

    // Reports a version change since the last recorded app version.
    private fun trackAppUpdate() {
        // Writing the current version name back below means the event is sent once per version
        // change, not on every call.
        if (UserPrefs.version != BuildConfig.VERSION_NAME) {
            val params: HashMap<String, String?> = HashMap()
            params["previousVersion"] = UserPrefs.version
            params["currentVersion"] = BuildConfig.VERSION_NAME
            sendEvent("appUpdated", params)
            UserPrefs.version = BuildConfig.VERSION_NAME
            // Stored as local time with no zone part, in the pattern shown, formatted with the
            // device's default locale.
            UserPrefs.lastUpdatedTime =
                SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(Date())
        }
    }

    /**
     * Fire and forget: this returns at once, and callers never see whether the post succeeded.
     */
    private fun sendEvent(type: String, params: HashMap<String, String?> = HashMap()) {
        // No dispatcher is given, so the work runs on Dispatchers.Default. It is not tied to any
        // screen lifecycle, and separate calls may reach the server in any order.
        GlobalScope.launch {
            callServer(type, params)
        }
    }

    private suspend fun callServer(type: String, data: HashMap<String, String?>) {
        try {
            // The map is sent as its toString form. For example, hashMapOf("isPlaying" to "true")
            // becomes "{isPlaying=true}". Null values print as "null", and key order follows
            // HashMap hashing, not insertion order.
            val request = LogData(
                sessionId,
                type,
                data.toString()
            )
            ApiHelper.postAction(request)
        } catch (ex: Exception) {
            // A failed post is reported here and not rethrown, so that event is simply dropped.
            CrashReporter.captureError(ex)
        }
    }

    fun trackAboutOrganizerClick(event: EventDetails) {
        AnalyticsTracker.trackAboutEventOrganizerClick(event)
        sendEvent(
            "aboutEventOrganizerClick", hashMapOf(
                "id" to event.id,
                "title" to event.title,
                "organizerId" to event.organizer?.id.toString(),
                "organizerName" to event.organizer?.name
            )
        )
    }

    fun trackOrganizerContactClick(event: EventDetails) {
        AnalyticsTracker.trackContactOrganizerClick(event)
        sendEvent(
            "contactOrganizerClick", hashMapOf(
                "eventId" to event.id,
                "eventTitle" to event.title,
                "organizerId" to event.organizer?.id.toString(),
                "organizerName" to event.organizer?.name
            )
        )
    }

    fun trackBottomNavigationSelected(title: String) {
        sendEvent(
            "bottomNavigationSelected",
            hashMapOf(
                "item" to title
            )
        )
    }

    fun trackBuyPackageClick(model: BuyPackageModel) {
        AnalyticsTracker.trackBuyPackageButtonClick(model)
        sendEvent(
            "buyPackageButtonClick", hashMapOf(
                "packageId" to model.packageModel?.id.toString(),
                "packageTitle" to model.packageModel?.title,
                "price" to model.packageModel?.price.toString()
            )
        )
    }

    fun trackContactOrganizerButtonClick() {
        AnalyticsTracker.trackContactOrganizerButtonClick()
        sendEvent(
            "contactOrganizerButtonClick", hashMapOf()
        )
    }

    /**
     * Shares the "eventItemClick" type with trackUsernameUpdated, which sends only
     * the user's name.
     */
    fun trackEventCardClick(event: Event, tag: String) {
        AnalyticsTracker.trackEventItemClick(event, tag)
        sendEvent(
            "eventItemClick", hashMapOf(
                "id" to event.id,
                "title" to event.title,
                "price" to event.price.toString(),
                "clickTag" to tag,
                "isApplicationBanner" to event.isApplicationBanner.toString()
            )
        )
    }

    fun trackEventTagClick(tag: Tag) {
        AnalyticsTracker.trackEventTagClick(tag)
        sendEvent(
            "eventTagClick", hashMapOf("id" to tag.id.toString(), "name" to tag.name)
        )
    }

    fun trackSearch(searchQuery: String) {
        AnalyticsTracker.trackSearchInEvent()
        sendEvent("searchEvent", hashMapOf("searchQuery" to searchQuery))
    }

    fun trackEventDiscoveryOpened(eventDiscoveryFragment: EventDiscoveryFragment) {
        // Reports the list view to analytics, then sends the same "_opened" event any other
        // fragment would.
        AnalyticsTracker.trackEventListShow()
        trackFragmentOpened(eventDiscoveryFragment)
    }

    fun trackFragmentOpened(fragment: BaseFragment) {
        // The event type itself carries the screen name. A screen name of x gives type "x_opened",
        // with an empty map.
        sendEvent("${fragment.getScreenName()}_opened")
    }

    fun trackBottomSheetOpened(bottomSheet: BaseBottomSheetFragment) {
        sendEvent("${bottomSheet.getScreenName()}_opened")
    }

    fun trackClick(clickEvent: String) {
        // The same string serves both as the analytics argument and as the server event type.
        AnalyticsTracker.trackSelectRoomTypeClick(clickEvent)
        sendEvent(clickEvent)
    }

    fun trackLiveSettingClicked() {
        AnalyticsTracker.trackLiveSetting()
        sendEvent("liveSettingClicked")
    }

    fun trackLiveRefreshClicked() {
        AnalyticsTracker.trackLiveRefresh()
        sendEvent("liveRefreshClicked")
    }

    fun trackInviteeRemoved(room: Room, inviteePhoneNumber: String?) {
        sendEvent(
            "removeInvitee", hashMapOf("room" to room.path, "user" to inviteePhoneNumber.orEmpty())
        )
    }

    fun trackPrejoinOpened(room: Room, isAdmin: Boolean) {
        sendEvent(
            "prejoinOpened",
            hashMapOf("room" to room.path, "isAdmin" to isAdmin.toString())
        )
    }

    fun trackCallPrejoinOpened(room: Room, isAdmin: Boolean, phoneNumber: String) {
        sendEvent("callPrejoinOpened", hashMapOf("room" to room.path, "isAdmin" to isAdmin.toString(), "phoneNumber" to phoneNumber))
    }

    fun trackPrejoinVideoChanged(isVideoEnabled: Boolean) {
        sendEvent(
            "prejoinVideoChanged",
            hashMapOf("videoEnabled" to isVideoEnabled.toString())
        )
    }

    fun trackPrejoinAudioChanged(isAudioEnabled: Boolean) {
        sendEvent(
            "prejoinAudioChanged",
            hashMapOf("audioEnabled" to isAudioEnabled.toString())
        )
    }

    fun trackRoomOpened(room: Room) {
        sendEvent("openRoom", hashMapOf("room" to room.path))
    }

    fun trackCallRoomOpened(room: Room, contactPhoneNumber: String) {
        val params: HashMap<String, String?> = HashMap()
        params["room"] = room.path
        params["contact"] = contactPhoneNumber
        sendEvent("openCallRoom", params)
    }

    fun trackRoomDetailOpened(roomPath: String) {
        sendEvent("roomDetailOpened", hashMapOf("room" to roomPath))
    }

    fun trackPlayerStateChanged(on: Boolean) {
        AnalyticsTracker.trackChangeLivePlayerState()
        sendEvent("changePlayerState", hashMapOf("isPlaying" to on.toString()))
    }

    /**
     * The notification mode is sent by its enum constant name.
     */
    fun trackCallRejected(receiveType: CallNotificationMode) {
        AnalyticsTracker.trackRejectCall()
        sendEvent(
            "rejectCall",
            hashMapOf("receiveType" to receiveType.name)
        )
    }

    fun trackFcmCallReceived(room: Room) {
        AnalyticsTracker.trackReceiveFcmCall()
        sendEvent(
            "receiveFcmCall",
            hashMapOf("room" to room.path)
        )
    }

    fun trackCallAccepted(
        acceptType: CallType,
        receiveType: CallNotificationMode
    ) {
        AnalyticsTracker.trackAcceptCall()
        sendEvent(
            "acceptCall",
            hashMapOf(
                "acceptType" to acceptType.name,
                "receiveType" to receiveType.name
            )
        )
    }

    fun trackPlayedFileDuration(
        packageId: String,
        fileId: String,
        playedDuration: String
    ) {
        sendEvent(
            "playedFileDurationEvent",
            hashMapOf(
                "phoneNumber" to UserPrefs.phone,
                "packageId" to packageId,
                "fileId" to fileId,
                "playedDuration" to playedDuration
            )
        )
    }

    fun trackEventRequestCreateSeminar() {
        AnalyticsTracker.trackRequestCreateSeminar()
        sendEvent("eventRequestCreateSeminar")
    }

    fun trackRoomCreated(room: Room) {
        AnalyticsTracker.trackCreateNewRoom()
        sendEvent("roomCreated", hashMapOf("roomName" to room.title))
    }

    fun trackRoomJoinedViaLink(roomLink: String) {
        AnalyticsTracker.trackJoinRoomViaLink()
        sendEvent("joinRoomViaLink", hashMapOf("room" to roomLink))
    }

    fun trackRoomTypeUpdated(room: Room) {
        AnalyticsTracker.trackChangeRoomState(room)
        sendEvent(
            "updateRoomType",
            hashMapOf("room" to room.path, "isPrivate" to room.isPrivate.toString())
        )
    }

    fun trackRoomLinkClicked(data: Uri) {
        AnalyticsTracker.trackClickRoomLink()
        sendEvent("clickRoomLink", hashMapOf("url" to data.encodedSchemeSpecificPart))
    }

    fun trackCallContact(contact: Contact) {
        AnalyticsTracker.trackCallContact()
        sendEvent("callContact", hashMapOf("contact" to contact.phoneNumber))
    }

    fun trackFcmCallContact(contact: Contact) {
        AnalyticsTracker.trackFcmCallContact()
        sendEvent("fcmCallContact", hashMapOf("contact" to contact.phoneNumber))
    }

    fun trackPhoneNumberEntered(phoneNumber: String) {
        AnalyticsTracker.trackEnterPhoneNumber()
        sendEvent(
            "enterPhoneNumber",
            hashMapOf("phoneNumber" to phoneNumber)
        )
    }

    fun trackRoomShared(room: Room, shareType: String) {
        AnalyticsTracker.trackInviteOthers(room, shareType)
        sendEvent("shareRoom", hashMapOf("room" to room.path, "shareType" to shareType))
    }

    fun trackRoomLinkCopied(room: Room) {
        AnalyticsTracker.trackCopyRoomLink()
        sendEvent("copyRoomLink", hashMapOf("room" to room.path))
    }

    fun trackWhatsappMessageSent() {
        AnalyticsTracker.trackSendWhatsappMessage()
        sendEvent("sendWhatsappMessage")
    }

    fun trackLiveStart(room: Room) {
        AnalyticsTracker.trackStartLive()
        sendEvent("startLive", hashMapOf("room" to room.path))
    }

    fun trackAppForeground() {
        AnalyticsTracker.trackAppForeground()
        sendEvent("appOnForeground")
    }

    fun trackAppBackground() {
        AnalyticsTracker.trackAppBackground()
        sendEvent("appOnBackground")
    }

    fun trackLoginSuccess() {
        AnalyticsTracker.trackSuccessfulLogin()
        sendEvent("successfulLogin")
    }

    fun trackDialogOpened(dialogName: String) {
        sendEvent("dialogOpened", hashMapOf("dialog" to dialogName))
    }

    fun trackHelpOpened(helpType: HelpTopic) {
        // Lowercasing with Locale.ENGLISH keeps the result the same whatever the device locale is.
        // A constant named FOO_BAR is sent as "foo_bar".
        sendEvent("openHelp", hashMapOf("helpType" to helpType.name.lowercase(Locale.ENGLISH)))
    }

    fun trackSysaraLinkOpened(linkType: LinkType) {
        sendEvent("openSysaraLink", hashMapOf("type" to linkType.name))
    }

    fun trackDialogRejected(dialogName: String) {
        sendEvent("dialogRejected", hashMapOf("dialog" to dialogName))
    }

    fun trackDialogAccepted(dialogName: String) {
        sendEvent("dialogAccepted", hashMapOf("dialog" to dialogName))
    }

    fun trackHelpDismissed(helpType: HelpTopic) {
        // Uses the same lowercase rule as trackHelpOpened, so the open and dismiss events for one
        // topic carry the same helpType value.
        sendEvent("dismissHelp", hashMapOf("helpType" to helpType.name.lowercase(Locale.ENGLISH)))
    }

    fun trackBackPressed(activityName: String, fragmentName: String) {
        sendEvent("backPressed", hashMapOf("activity" to activityName, "fragment" to fragmentName))
    }

    fun trackAppOpen() {
        AnalyticsTracker.trackOpenApp()
        sendEvent("openApp")
    }

    fun sendDeviceData() {
        // This may launch appUpdated before deviceData. Both are launched separately, though, so
        // the server can receive them in either order.
        trackAppUpdate()
        // If anything below throws while the values are gathered, the deviceData event is skipped
        // entirely. Any appUpdated event has already been launched by then.
        try {
            val context = ApplicationLoader.getAppContext()
            val params =
                HashMap<String, String?>().apply {
                    this["appVersion"] = BuildConfig.VERSION_NAME
                    // This is the numeric API level, not the release name, for example "33".
                    this["osVersion"] = Build.VERSION.SDK_INT.toString()

                    this["fingerPrint"] = Build.FINGERPRINT

                    this["manufacturer"] = Build.MANUFACTURER

                    this["display"] = Build.DISPLAY

                    // densityDpi is an integer bucket such as 420, sent as text.
                    this["dpi"] = context.resources.displayMetrics.densityDpi.toString()

                    // joinToString uses ", " as the default separator, giving for example
                    // "arm64-v8a, armeabi-v7a".
                    this["abi"] = Build.SUPPORTED_ABIS.joinToString()

                    this["src"] = "cafeBazaar"
                    // displayLanguage is written in the default locale's own language, so an
                    // English default gives "English".
                    this["lang"] = Locale.getDefault().displayLanguage
                    // Settings.Secure.getString can return null, and orEmpty turns that into an
                    // empty string.
                    this["androidId"] = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID).orEmpty()
                }
            val type = "deviceData"
            sendEvent(type, params)
        } catch (ignore: Exception) {
        }
    }

    fun refreshFcmToken() {
        // The token is requested only when none is stored. A null and an empty token are treated
        // the same.
        if (UserPrefs.fcmToken.isNullOrEmpty()) {
            // FcmTokenListener saves the token and then calls sendDeviceDataToServerAsync, even if
            // the task failed, so device info is sent on both branches.
            FirebaseMessaging.getInstance().token.addOnCompleteListener(FcmTokenListener)
        } else {
            // A token is already cached, so device info goes out straight away without a Firebase
            // round trip.
            sendDeviceDataToServerAsync()
        }
    }

    fun sendDeviceDataToServerAsync() {
        // This runs on Dispatchers.IO and calls ApiHelper.sendDeviceInfo directly, outside
        // callServer's try/catch and CrashReporter handling.
        GlobalScope.launch(Dispatchers.IO) {
            ApiHelper.sendDeviceInfo()
        }
    }

    fun trackEventDetailScroll() {
        AnalyticsTracker.trackEventDetailScroll()
        sendEvent("eventDetailScroll")
    }

    fun trackEventListScroll() {
        AnalyticsTracker.trackEventListScroll()
        sendEvent("eventListScroll")
    }

    fun trackUsernameUpdated() {
        AnalyticsTracker.trackUpdateUsername()
        // The display name is read from UserPrefs at call time, so it reflects whatever value was
        // saved before this call.
        sendEvent("eventItemClick", hashMapOf("name" to UserPrefs.displayName))
    }

    fun trackSelectTimeScroll() {
        AnalyticsTracker.trackSelectTimeScroll()
        sendEvent("selectTimeScroll")
    }
}
