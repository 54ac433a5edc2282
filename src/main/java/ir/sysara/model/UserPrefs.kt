/*
 * Keeps the user's session, profile fields, server addresses and feature flags in one private
 * SharedPreferences file, with each key exposed as a property. Getters read the file on every
 * access and setters write through an asynchronous edit, so nothing is cached here beyond what
 * SharedPreferences itself keeps. setUserInfo copies profile fields from the server, setTokens
 * writes both tokens together, and clearSession drops the session keys while keeping the install
 * id, push token and settings. The first read of id generates and stores a random one.
 */
package ir.sysara.model

import android.content.Context
import android.content.SharedPreferences
import androidx.core.content.edit
import io.callavan.sdk.CallaVan
import ir.sysara.ApplicationLoader
import ir.sysara.api.model.UserInfo
import ir.sysara.util.UxEventSender
import java.util.UUID

object UserPrefs {

    /**
     * Opened when the object is first touched, so ApplicationLoader must already hold a context by
     * then.
     */
    private val prefs: SharedPreferences =
        ApplicationLoader.getAppContext().getSharedPreferences("SysaraDB", Context.MODE_PRIVATE)

    /**
     * Stores the new UUID through the id setter, so every later read returns the same value.
     */
    private fun createUserId(): String = UUID.randomUUID().toString().also { id = it }

    var id: String
        get() = prefs.getString("id", null) ?: createUserId()
        set(value) = prefs.edit { putString("id", value) }

    /**
     * Never null: a missing key reads as "", and hasPhone treats "" as no phone.
     */
    var phone: String
        get() = prefs.getString("Phone", "") ?: ""
        set(value) = prefs.edit { putString("Phone", value) }

    /**
     * Read-only here; both tokens are written only by setTokens and removed by clearSession.
     */
    val accessToken: String?
        get() = prefs.getString("AccessToken", null)

    val refreshToken: String?
        get() = prefs.getString("RefreshToken", null)

    var fcmToken: String?
        get() = prefs.getString("FcmToken", null)
        set(value) {
            prefs.edit { putString("FcmToken", value) }
            // Runs after the store so CallaVan gets the same value that was persisted, including
            // null.
            CallaVan.setPushToken(value, ApplicationLoader.getAppContext())
        }

    var avatarUrl: String?
        get() = prefs.getString("AvatarUrl", null)
        set(value) = prefs.edit { putString("AvatarUrl", value) }

    /**
     * Falls back to a fixed host until setRoomAndServerUrl stores a pair.
     */
    val roomUrl: String
        get() = prefs.getString("RoomUrl", null) ?: "room.conference.example"

    val serverUrl: String
        get() = prefs.getString("ServerUrl", null) ?: "conference.example"

    var lastUpdatedTime: String
        get() = prefs.getString("LastUpdatedTime", "") ?: ""
        set(value) = prefs.edit { putString("LastUpdatedTime", value) }

    /**
     * Both Sentry flags read as true until something stores false.
     */
    var isSentryCrashEnabled: Boolean
        get() = prefs.getBoolean("sentryCrashEnabled", true)
        set(value) = prefs.edit { putBoolean("sentryCrashEnabled", value) }

    var isSentryLogEnabled: Boolean
        get() = prefs.getBoolean("sentryLogEnabled", true)
        set(value) = prefs.edit { putBoolean("sentryLogEnabled", value) }

    // --- Fields sourced from UserInfo ---

    var displayName: String?
        get() = prefs.getString("DisplayName", "")
        set(value) = prefs.edit { putString("DisplayName", value) }

    /**
     * AccountChecks treats "0" as free and "1" as pro; null or any other string is neither.
     * Storing null removes the key, so the getter then returns null.
     */
    var accountType: String?
        get() = prefs.getString("AccountType", null)
        set(value) = prefs.edit { putString("AccountType", value) }

    var isEventsEnabled: Boolean
        get() = prefs.getBoolean("EventsEnabled", false)
        set(value) = prefs.edit { putBoolean("EventsEnabled", value) }

    var isFollowOrganizerEnabled: Boolean
        get() = prefs.getBoolean("FollowOrganizerEnabled", false)
        set(value) = prefs.edit { putBoolean("FollowOrganizerEnabled", value) }

    var seminarApplicationUrl: String?
        get() = prefs.getString("SeminarApplicationUrl", null)
        set(value) = prefs.edit { putString("SeminarApplicationUrl", value) }

    /**
     * The "" default and the elvis mean this getter never returns null, despite its nullable type.
     */
    var supportUrl: String?
        get() = prefs.getString("SupportUrl", "") ?: ""
        set(value) = prefs.edit { putString("SupportUrl", value) }

    var isPremierEvents: Boolean
        get() = prefs.getBoolean("PremierEvents", false)
        set(value) = prefs.edit { putBoolean("PremierEvents", value) }

    var version: String
        get() = prefs.getString("Version", "") ?: ""
        set(value) = prefs.edit { putString("Version", value) }

    /**
     * Reads 0 until the first sync time is stored.
     */
    var lastSyncContactTime: Long
        get() = prefs.getLong("LastSyncContactTime", 0L)
        set(value) = prefs.edit { putLong("LastSyncContactTime", value) }

    /**
     * Set once the contacts permission has been requested: with no rationale due after that, the
     * system refuses a new request without asking.
     */
    var isContactPermissionAsked: Boolean
        get() = prefs.getBoolean("ContactPermissionAsked", false)
        set(value) = prefs.edit { putBoolean("ContactPermissionAsked", value) }

    var versionChangeLog: String
        get() = prefs.getString("VersionChangeLog", "") ?: ""
        set(value) = prefs.edit { putString("VersionChangeLog", value) }

    var whatsappPhoneNumber: String?
        get() = prefs.getString("WhatsappPhoneNumber", "")
        set(value) = prefs.edit { putString("WhatsappPhoneNumber", value) }

    var sipPhoneNumber: String?
        get() = prefs.getString("SipPhoneNumber", "")
        set(value) = prefs.edit { putString("SipPhoneNumber", value) }

    var myOngoingSeminarsTabName: String?
        get() = prefs.getString("MY_ONGOING_SEMINARS_TAB_NAME", null)
        set(value) = prefs.edit { putString("MY_ONGOING_SEMINARS_TAB_NAME", value) }

    var mySeminarsHistoryTabName: String?
        get() = prefs.getString("MY_SEMINARS_HISTORY_TAB_NAME", null)
        set(value) = prefs.edit { putString("MY_SEMINARS_HISTORY_TAB_NAME", value) }

    var myVideoSeminarsTabName: String?
        get() = prefs.getString("MY_VIDEO_SEMINARS_TAB_NAME", null)
        set(value) = prefs.edit { putString("MY_VIDEO_SEMINARS_TAB_NAME", value) }

    /**
     * Defaults to true, unlike the other event flags here, which default to false.
     */
    var isMyEventShowed: Boolean
        get() = prefs.getBoolean("MyEventShowed", true)
        set(value) = prefs.edit { putBoolean("MyEventShowed", value) }

    var eventTabName: String?
        get() = prefs.getString("EventTabName", "")
        set(value) = prefs.edit { putString("EventTabName", value) }

    var eventTabIcon: String?
        get() = prefs.getString("EventTabIcon", "")
        set(value) = prefs.edit { putString("EventTabIcon", value) }

    /**
     * Tab index 0 is used until a value is stored.
     */
    var defaultTabNumber: Int
        get() = prefs.getInt("DefaultTabNumber", 0)
        set(value) = prefs.edit { putInt("DefaultTabNumber", value) }

    // --- Mutations ---

    fun setTokens(accessToken: String?, refreshToken: String?) {
        // One edit block applies both tokens together, so a reader never sees a new access token
        // paired with an old refresh token.
        prefs.edit {
            putString("AccessToken", accessToken)
            putString("RefreshToken", refreshToken)
        }
    }

    /**
     * The install id, FCM token, URLs and flags survive, so the next sign-in on this device keeps
     * its id.
     */
    fun clearSession() {
        prefs.edit {
            remove("AccessToken")
            remove("RefreshToken")
            remove("Phone")
            remove("AccountType")
            remove("AvatarUrl")
            remove("DisplayName")
        }
        // Runs after the removals have been applied to the in-memory preferences.
        UxEventSender.refreshFcmToken()
    }

    /**
     * Each assignment is its own edit; a null field removes its key, so displayName then reads as
     * "" and accountType as null.
     */
    fun setUserInfo(userInfo: UserInfo) {
        displayName = userInfo.name
        accountType = userInfo.accountType
        avatarUrl = userInfo.avatarUrl
    }

    // Both URLs are stored only when neither is null or empty
    fun setRoomAndServerUrl(roomUrl: CharSequence?, serverUrl: CharSequence?) {
        // For example ("room.host", "") returns here, leaving the earlier pair or the fallbacks in
        // place.
        if (roomUrl.isNullOrEmpty() || serverUrl.isNullOrEmpty()) return
        prefs.edit {
            putString("RoomUrl", roomUrl.toString())
            putString("ServerUrl", serverUrl.toString())
        }
    }

    /**
     * No getter in this object reads this key back; the same holds for the two setters below.
     */
    fun setIabEnabled(enabled: Boolean) {
        prefs.edit { putBoolean("IabEnabled", enabled) }
    }

    fun setSeminarOrganizerPanelUrl(url: String?) {
        prefs.edit { putString("SeminarOrganizerPanelUrl", url) }
    }

    fun setSupportPhoneNumber(phone: String?) {
        prefs.edit { putString("SupportPhoneNumber", phone) }
    }
}
