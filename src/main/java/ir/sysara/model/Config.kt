/*
 * Holds the app configuration that Gson reads from JSON, binding each Kotlin property to the key
 * in its SerializedName, which often differs from the property name. The two version fields feed
 * isForceUpdateNeeded, and the two rates feed the sentry checks in ConfigKt, which compare them
 * with a random draw from 0 to 99. Every property is a var, so a held instance can be changed in
 * place.
 */
package ir.sysara.model

import com.google.gson.annotations.SerializedName

/**
 * With no no-argument constructor, Gson allocates instances without running this one, so absent
 * keys leave Int fields at 0, Boolean fields false and String fields null, whatever the Kotlin
 * types declare.
 */
data class Config(
    @SerializedName("last_version_code") var latestVersion: Int,
    @SerializedName("last_force_update_version_code") var lastForceUpdateVersion: Int,
    @SerializedName("download_link") var downloadLink: String?,
    @SerializedName("sip_phone_number") var sipPhoneNumber: String?,
    @SerializedName("whatsapp_phone_number") var whatsAppPhoneNumber: String?,
    @SerializedName("support_call_phone_number") var supportCallPhoneNumber: String?,
    @SerializedName("is_seminar_app_active") var isEventsEnabled: Boolean,
    @SerializedName("iab_enabled") var iabEnabled: Boolean,
    @SerializedName("support_url") var supportUrl: String?,
    @SerializedName("seminar_application_url") var seminarApplicationUrl: String?,
    @SerializedName("seminar_tab_name") var eventTabName: String?,
    @SerializedName("seminar_tab_icon") var eventTabIconUrl: String?,
    @SerializedName("app_default_tab_number") var defaultTabNumber: Int,
    @SerializedName("sentry-crash-report-rate") var sentryCrashRate: Int,
    @SerializedName("sentry-log-rate") var sentryLogRate: Int,
    @SerializedName("seminar_organizer_panel_url") var seminarOrganizerPanelUrl: String?,
    @SerializedName("is_organizer_follow_enabled") var isFollowOrganizerEnabled: Boolean,
    @SerializedName("best_seminars_tab_enabled") var isPremierEventsEnabled: Boolean,
    @SerializedName("active_seminars_tab_name") var myOngoingSeminarsTabName: String?,
    @SerializedName("video_seminars_tab_name") var myVideoSeminarsTabName: String?,
    @SerializedName("history_seminars_tab_name") var mySeminarsHistoryTabName: String?

) {
    // Lists every property in declaration order; the generated equals, hashCode and copy still
    // cover the same constructor properties.
    override fun toString(): String {
        return "Config(" +
            "latestVersion=$latestVersion, " +
            "lastForceUpdateVersion=$lastForceUpdateVersion, " +
            "downloadLink=$downloadLink, " +
            "sipPhoneNumber=$sipPhoneNumber, " +
            "whatsAppPhoneNumber=$whatsAppPhoneNumber, " +
            "supportCallPhoneNumber=$supportCallPhoneNumber, " +
            "isEventsEnabled=$isEventsEnabled, " +
            "iabEnabled=$iabEnabled, " +
            "supportUrl=$supportUrl, " +
            "seminarApplicationUrl=$seminarApplicationUrl, " +
            "eventTabName=$eventTabName, " +
            "eventTabIconUrl=$eventTabIconUrl, " +
            "defaultTabNumber=$defaultTabNumber, " +
            "sentryCrashRate=$sentryCrashRate, " +
            "sentryLogRate=$sentryLogRate, " +
            "seminarOrganizerPanelUrl=$seminarOrganizerPanelUrl, " +
            "isFollowOrganizerEnabled=$isFollowOrganizerEnabled, " +
            "isPremierEventsEnabled=$isPremierEventsEnabled, " +
            "myOngoingSeminarsTabName=$myOngoingSeminarsTabName, " +
            "myVideoSeminarsTabName=$myVideoSeminarsTabName, " +
            "mySeminarsHistoryTabName=$mySeminarsHistoryTabName" +
            ")"
    }
}
