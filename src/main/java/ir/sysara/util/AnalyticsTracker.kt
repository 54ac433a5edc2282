/*
 * Reports each user action in the app to two analytics services: first one Firebase Analytics
 * event with a readable name and a Bundle of parameters, then two CallaVan events, each identified
 * by a short token. The single object holds one FirebaseAnalytics reference, and
 * initFirebaseAnalytics must set it before any track method runs. Methods that take model objects
 * copy chosen fields into the Firebase bundle, and the helpers withPhoneNumber, withRoomInfo and
 * newEvent add phone, room or type data. Each track method makes its calls in order on the
 * caller's thread, Firebase first.
 */
package ir.sysara.util

import android.os.Bundle

import com.google.firebase.analytics.FirebaseAnalytics

import io.callavan.sdk.CallaVan
import io.callavan.sdk.CallaVanEvent

import ir.sysara.ApplicationLoader
import ir.sysara.data.model.BuyPackageModel
import ir.sysara.data.model.Event
import ir.sysara.data.model.EventDetails
import ir.sysara.data.model.Tag
import ir.sysara.model.Room

/**
 * Reports user actions to Firebase Analytics and CallaVan.
 */
object AnalyticsTracker {

    /**
     * Set only by initFirebaseAnalytics(). Every track method reads it first, so a call made
     * before initialisation throws UninitializedPropertyAccessException instead of dropping the
     * event. The CallaVan calls in that method come after the Firebase call, so they are skipped as
     * well.
     */
    private lateinit var mFirebaseAnalytics: FirebaseAnalytics

    /**
     * Must run before any track method. Each call reassigns the field with the object that
     * FirebaseAnalytics.getInstance returns for the context from ApplicationLoader, so calling it
     * again is harmless to later track calls.
     */
    fun initFirebaseAnalytics() {
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(ApplicationLoader.getAppContext())
    }

    /**
     * Logs Firebase's standard SCREEN_VIEW event and fills both SCREEN_NAME and SCREEN_CLASS with
     * the same string, so a report split by class shows the same values as one split by name. Like
     * trackSelectRoomTypeClick, it makes no CallaVan call.
     */
    fun trackScreenView(screenName: String) {
        val bundle = Bundle().apply {
            putString(FirebaseAnalytics.Param.SCREEN_NAME, screenName)
            putString(FirebaseAnalytics.Param.SCREEN_CLASS, screenName)
        }
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle)
    }

    fun trackSuccessfulLogin() {
        // Each action goes to Firebase once under a readable name, then to CallaVan twice, each
        // time under a short token. The token alone identifies the event to CallaVan, so editing
        // one reports the action as a different event there.
        mFirebaseAnalytics.logEvent(
            "ON_SUCCESSFUL_LOGIN_KEY",
            withPhoneNumber(Bundle())
        )
        // Each token goes out as its own trackEvent call, so one login produces two separate
        // CallaVan events.
        CallaVan.trackEvent(
            CallaVanEvent("q1cbsz")
        )
        CallaVan.trackEvent(
            CallaVanEvent("j94fm3")
        )
    }

    /**
     * The bundle passes through withPhoneNumber, as in login, logout, server errors and help
     * clicks. Whatever that helper adds is the only Firebase data for this action.
     */
    fun trackCreateNewRoom() {
        mFirebaseAnalytics.logEvent(
            "ON_CREATE_NEW_ROOM_KEY",
            withPhoneNumber(Bundle())
        )
        CallaVan.trackEvent(
            CallaVanEvent("q63k3m")
        )
        CallaVan.trackEvent(
            CallaVanEvent("lpvd5i")
        )
    }

    /**
     * withRoomInfo receives the bundle already returned by withPhoneNumber, so both helpers work
     * on one Bundle, phone data first and room data second.
     */
    fun trackDeleteRoom(room: Room) {
        mFirebaseAnalytics.logEvent(
            "ON_DELETE_ROOM_KEY",
            withRoomInfo(
                withPhoneNumber(Bundle()),
                room
            )
        )
        // Room actions build CallaVan events through newEvent with the room's type string. Actions
        // with no attributes use a bare CallaVanEvent(token).
        CallaVan.trackEvent(
            newEvent("ilt998", room.getTypeString())
        )
        // room.getTypeString() is evaluated separately for each CallaVan event, so each event
        // carries the value returned at its own call.
        CallaVan.trackEvent(
            newEvent("hebm6f", room.getTypeString())
        )
    }

    /**
     * The method takes no argument, so the new username reaches neither service and the Firebase
     * bundle stays empty.
     */
    fun trackUpdateUsername() {
        mFirebaseAnalytics.logEvent(
            "ON_UPDATE_USERNAME_KEY",
            Bundle()
        )
        CallaVan.trackEvent(
            CallaVanEvent("uhy95a")
        )
        CallaVan.trackEvent(
            CallaVanEvent("6rpkcr")
        )
    }

    /**
     * The payload has the same shape as trackDeleteRoom and trackChangeRoomState: phone and room
     * data for Firebase, and the room's type string for both CallaVan events. Only the event name
     * and the tokens tell these three actions apart.
     */
    fun trackEnterRoom(room: Room) {
        mFirebaseAnalytics.logEvent(
            "ON_ENTER_ROOM_KEY",
            withRoomInfo(
                withPhoneNumber(Bundle()),
                room
            )
        )
        CallaVan.trackEvent(
            newEvent("r7vxyp", room.getTypeString())
        )
        CallaVan.trackEvent(
            newEvent("hreq0i", room.getTypeString())
        )
    }

    /**
     * There is no separate state argument. Any state that appears in these events comes from the
     * Room object through withRoomInfo or getTypeString.
     */
    fun trackChangeRoomState(room: Room) {
        mFirebaseAnalytics.logEvent(
            "ON_CHANGE_ROOM_STATE_KEY",
            withRoomInfo(
                withPhoneNumber(Bundle()),
                room
            )
        )
        CallaVan.trackEvent(
            newEvent("uctzp7", room.getTypeString())
        )
        CallaVan.trackEvent(
            newEvent("pcsu36", room.getTypeString())
        )
    }

    /**
     * The search query is not passed in, so both services record only that a search happened.
     */
    fun trackSearchInEvent() {
        mFirebaseAnalytics.logEvent(
            "ON_SEARCH_IN_EVENT_KEY",
            Bundle()
        )
        CallaVan.trackEvent(
            CallaVanEvent("gra7u8")
        )
        CallaVan.trackEvent(
            CallaVanEvent("vlux67")
        )
    }

    fun trackClickRoomLink() {
        mFirebaseAnalytics.logEvent(
            "ON_CLICK_ROOM_LINK_KEY",
            Bundle()
        )
        CallaVan.trackEvent(
            CallaVanEvent("8s3uq3")
        )
        CallaVan.trackEvent(
            CallaVanEvent("wha51i")
        )
    }

    /**
     * Clicking and copying a room link are reported under different names and tokens. Neither
     * method receives the room, so neither records which link was used.
     */
    fun trackCopyRoomLink() {
        mFirebaseAnalytics.logEvent(
            "ON_COPY_ROOM_LINK_KEY",
            Bundle()
        )
        CallaVan.trackEvent(
            CallaVanEvent("dku9zj")
        )
        CallaVan.trackEvent(
            CallaVanEvent("ot6gls")
        )
    }

    fun trackOpenPrejoin(room: Room) {
        // The room reaches only CallaVan here, as its type string. The Firebase event for this
        // action carries an empty bundle.
        mFirebaseAnalytics.logEvent(
            "ON_OPEN_PREJOIN_KEY",
            Bundle()
        )
        CallaVan.trackEvent(
            newEvent("7a29rs", room.getTypeString())
        )
        CallaVan.trackEvent(
            newEvent("off7r4", room.getTypeString())
        )
    }

    /**
     * Call prejoin has no Room argument, so its CallaVan events are bare tokens, while
     * trackOpenPrejoin sends its events through newEvent.
     */
    fun trackOpenCallPrejoin() {
        mFirebaseAnalytics.logEvent(
            "ON_OPEN_CALL_PREJOIN_KEY",
            Bundle()
        )
        CallaVan.trackEvent(
            CallaVanEvent("wk8azq")
        )
        CallaVan.trackEvent(
            CallaVanEvent("i9zxsy")
        )
    }

    /**
     * Nothing here links a foreground event to the later background event. Each call stands alone,
     * with its own name and token pair.
     */
    fun trackAppForeground() {
        mFirebaseAnalytics.logEvent(
            "ON_APP_FOREGROUND_KEY",
            Bundle()
        )
        CallaVan.trackEvent(
            CallaVanEvent("0gznfv")
        )
        CallaVan.trackEvent(
            CallaVanEvent("mq66gu")
        )
    }

    fun trackAppBackground() {
        mFirebaseAnalytics.logEvent(
            "ON_APP_BACKGROUND_KEY",
            Bundle()
        )
        CallaVan.trackEvent(
            CallaVanEvent("c56wda")
        )
        CallaVan.trackEvent(
            CallaVanEvent("8xepoe")
        )
    }

    fun trackSelectTimeScroll() {
        mFirebaseAnalytics.logEvent(
            "ON_SELECT_TIME_SCROLL_KEY",
            Bundle()
        )
        CallaVan.trackEvent(
            CallaVanEvent("0so91p")
        )
        CallaVan.trackEvent(
            CallaVanEvent("i966ci")
        )
    }

    /**
     * Receiving an FCM call, the contact-call variants, and accepting or rejecting a call each
     * have their own Firebase name and token pair. None of them carries a caller or call
     * identifier.
     */
    fun trackReceiveFcmCall() {
        mFirebaseAnalytics.logEvent(
            "ON_RECEIVE_FCM_CALL_KEY",
            Bundle()
        )
        CallaVan.trackEvent(
            CallaVanEvent("ex9ete")
        )
        CallaVan.trackEvent(
            CallaVanEvent("ke0gx1")
        )
    }

    fun trackFcmCallContact() {
        mFirebaseAnalytics.logEvent(
            "ON_FCM_CALL_CONTACT_KEY",
            Bundle()
        )
        CallaVan.trackEvent(
            CallaVanEvent("gl1021")
        )
        CallaVan.trackEvent(
            CallaVanEvent("3jv6jv")
        )
    }

    fun trackCallContact() {
        mFirebaseAnalytics.logEvent(
            "ON_CALL_CONTACT_KEY",
            Bundle()
        )
        CallaVan.trackEvent(
            CallaVanEvent("xsq6hu")
        )
        CallaVan.trackEvent(
            CallaVanEvent("jy3tr1")
        )
    }

    fun trackAcceptCall() {
        mFirebaseAnalytics.logEvent(
            "ON_ACCEPT_CALL_KEY",
            Bundle()
        )
        CallaVan.trackEvent(
            CallaVanEvent("fqg3cv")
        )
        CallaVan.trackEvent(
            CallaVanEvent("zk11os")
        )
    }

    fun trackRejectCall() {
        mFirebaseAnalytics.logEvent(
            "ON_REJECT_CALL_KEY",
            Bundle()
        )
        CallaVan.trackEvent(
            CallaVanEvent("2k3nz4")
        )
        CallaVan.trackEvent(
            CallaVanEvent("ppdl9e")
        )
    }

    fun trackStartCallContact() {
        mFirebaseAnalytics.logEvent(
            "ON_START_CALL_CONTACT_KEY",
            Bundle()
        )
        CallaVan.trackEvent(
            CallaVanEvent("v46329")
        )
        CallaVan.trackEvent(
            CallaVanEvent("bppj0l")
        )
    }

    /**
     * Like login, the Firebase event goes through withPhoneNumber. The other sign-in step,
     * trackEnterPhoneNumber, sends an empty Bundle.
     */
    fun trackLogout() {
        mFirebaseAnalytics.logEvent(
            "ON_LOGOUT_KEY",
            withPhoneNumber(Bundle())
        )
        CallaVan.trackEvent(
            CallaVanEvent("c8op7d")
        )
        CallaVan.trackEvent(
            CallaVanEvent("pcl96u")
        )
    }

    fun trackOpenApp() {
        mFirebaseAnalytics.logEvent(
            "ON_OPEN_APP_KEY",
            Bundle()
        )
        CallaVan.trackEvent(
            CallaVanEvent("77o3d3")
        )
        CallaVan.trackEvent(
            CallaVanEvent("73pklp")
        )
    }

    /**
     * Error details are not passed in. Firebase gets only what withPhoneNumber adds, and CallaVan
     * gets two bare tokens.
     */
    fun trackServerConnectionError() {
        mFirebaseAnalytics.logEvent(
            "ON_SERVER_CONNECTION_ERROR_KEY",
            withPhoneNumber(Bundle())
        )
        CallaVan.trackEvent(
            CallaVanEvent("6jbi1u")
        )
        CallaVan.trackEvent(
            CallaVanEvent("e1qx8z")
        )
    }

    fun trackRequestCreateSeminar() {
        mFirebaseAnalytics.logEvent(
            "ON_REQUEST_CREATE_SEMINAR_KEY",
            Bundle()
        )
        CallaVan.trackEvent(
            CallaVanEvent("vefs4f")
        )
        CallaVan.trackEvent(
            CallaVanEvent("j333b8")
        )
    }

    fun trackInviteOthers(room: Room, shareType: String) {
        mFirebaseAnalytics.logEvent(
            "ON_INVITE_OTHERS_KEY",
            withRoomInfo(
                withPhoneNumber(Bundle()),
                room
            )
        )
        // shareType goes only to the two CallaVan events. The Firebase event gets phone and room
        // fields instead.
        CallaVan.trackEvent(
            newEvent("gtroq9", shareType)
        )
        CallaVan.trackEvent(
            newEvent("4tjoid", shareType)
        )
    }

    fun trackLiveRefresh() {
        mFirebaseAnalytics.logEvent(
            "ON_LIVE_REFRESH_KEY",
            Bundle()
        )
        CallaVan.trackEvent(
            CallaVanEvent("8emcgq")
        )
        CallaVan.trackEvent(
            CallaVanEvent("8l0mph")
        )
    }

    fun trackChangeLivePlayerState() {
        mFirebaseAnalytics.logEvent(
            "ON_CHANGE_LIVE_PLAYER_STATE_KEY",
            Bundle()
        )
        CallaVan.trackEvent(
            CallaVanEvent("byy8u6")
        )
        CallaVan.trackEvent(
            CallaVanEvent("byy8u6")
        )
    }

    fun trackLiveSetting() {
        mFirebaseAnalytics.logEvent(
            "ON_LIVE_SETTING_KEY",
            Bundle()
        )
        CallaVan.trackEvent(
            CallaVanEvent("drm1kb")
        )
        CallaVan.trackEvent(
            CallaVanEvent("rb7k5z")
        )
    }

    /**
     * The method takes no room or stream argument, so neither service learns which live session
     * was started.
     */
    fun trackStartLive() {
        mFirebaseAnalytics.logEvent(
            "ON_START_LIVE_KEY",
            Bundle()
        )
        CallaVan.trackEvent(
            CallaVanEvent("j3y4rb")
        )
        CallaVan.trackEvent(
            CallaVanEvent("axquh1")
        )
    }

    /**
     * The entered number is not an argument, so this Firebase bundle stays empty.
     */
    fun trackEnterPhoneNumber() {
        mFirebaseAnalytics.logEvent(
            "ON_ENTER_PHONE_NUMBER_KEY",
            Bundle()
        )
        CallaVan.trackEvent(
            CallaVanEvent("rwa3rc")
        )
        CallaVan.trackEvent(
            CallaVanEvent("tde1vg")
        )
    }

    fun trackJoinRoomViaLink() {
        mFirebaseAnalytics.logEvent(
            "ON_JOIN_ROOM_VIA_LINK_KEY",
            Bundle()
        )
        CallaVan.trackEvent(
            CallaVanEvent("q9j0q1")
        )
        CallaVan.trackEvent(
            CallaVanEvent("etoh6u")
        )
    }

    /**
     * This name has no ON_ prefix and no _KEY suffix, unlike the other names. Firebase event names
     * are case-sensitive, may hold at most 40 letters, digits and underscores, and must start with
     * a letter. Any rename starts a new event series in reports.
     */
    fun trackOpenSelectRoomTypeBottomSheet() {
        mFirebaseAnalytics.logEvent(
            "OPEN_SELECT_ROOM_TYPE_BOTTOM_SHEET",
            Bundle()
        )
        CallaVan.trackEvent(
            CallaVanEvent("f66ffd")
        )
        CallaVan.trackEvent(
            CallaVanEvent("bfbvj2")
        )
    }

    fun trackSelectRoomTypeClick(clickEvent: String) {
        // Sends only a Firebase event and makes no CallaVan call.
        mFirebaseAnalytics.logEvent(
            "OPEN_SELECT_ROOM_TYPE_BOTTOM_SHEET",
            Bundle()
        )
    }

    fun trackOpenShareRoomBottomSheet() {
        mFirebaseAnalytics.logEvent(
            "ON_OPEN_SHARE_ROOM_BOTTOM_SHEET_KEY",
            Bundle()
        )
        CallaVan.trackEvent(
            CallaVanEvent("d3gbi5")
        )
        CallaVan.trackEvent(
            CallaVanEvent("u9tuvn")
        )
    }

    fun trackOpenJoinRoomBottomSheet() {
        mFirebaseAnalytics.logEvent(
            "ON_OPEN_JOIN_ROOM_BOTTOM_SHEET_KEY",
            Bundle()
        )
        CallaVan.trackEvent(
            CallaVanEvent("j8yafw")
        )
        CallaVan.trackEvent(
            CallaVanEvent("zn9zs3")
        )
    }

    fun trackOpenRoom() {
        mFirebaseAnalytics.logEvent(
            "ON_OPEN_ROOM_KEY",
            Bundle()
        )
        CallaVan.trackEvent(
            CallaVanEvent("8w0p24")
        )
        CallaVan.trackEvent(
            CallaVanEvent("ir0kxj")
        )
    }

    fun trackOpenLoginBottomSheet() {
        mFirebaseAnalytics.logEvent(
            "ON_OPEN_LOGIN_BOTTOM_SHEET_KEY",
            Bundle()
        )
        CallaVan.trackEvent(
            CallaVanEvent("73pklp")
        )
        CallaVan.trackEvent(
            CallaVanEvent("u3mws8")
        )
    }

    /**
     * No room is passed, so these events cannot be tied to the room whose contacts are being
     * invited.
     */
    fun trackOpenInviteContactToRoom() {
        mFirebaseAnalytics.logEvent(
            "ON_OPEN_INVITE_CONTACT_TO_ROOM_KEY",
            Bundle()
        )
        CallaVan.trackEvent(
            CallaVanEvent("3h59rd")
        )
        CallaVan.trackEvent(
            CallaVanEvent("oaejb4")
        )
    }

    fun trackBuyPackageButtonClick(model: BuyPackageModel) {
        mFirebaseAnalytics.logEvent(
            "ON_BUY_PACKAGE_BUTTON_CLICK_KEY",
            Bundle().apply {
                // packageModel is nullable. When it is null, id and price become the text "null"
                // through Kotlin's nullable toString, and the title is stored as a null String.
                // Example: a package with id 5 gives "5" here.
                putString("PACKAGE_ID_KEY", model.packageModel?.id.toString())
                putString("PACKAGE_TITLE_KEY", model.packageModel?.title)
                // The price is sent as text through putString, so Firebase receives a string
                // parameter rather than a number.
                putString("PACKAGE_PRICE_KEY", model.packageModel?.price.toString())
            }
        )
        CallaVan.trackEvent(
            CallaVanEvent("gnurx4")
        )
        CallaVan.trackEvent(
            CallaVanEvent("h9u6ua")
        )
    }

    fun trackEventListShow() {
        mFirebaseAnalytics.logEvent(
            "ON_EVENT_LIST_SHOW_KEY",
            Bundle()
        )
        CallaVan.trackEvent(
            CallaVanEvent("wavp19")
        )
        CallaVan.trackEvent(
            CallaVanEvent("6xi5j0")
        )
    }

    /**
     * Nothing here throttles. A caller that invokes it on every scroll callback sends one Firebase
     * event and two CallaVan events each time.
     */
    fun trackEventListScroll() {
        mFirebaseAnalytics.logEvent(
            "ON_EVENT_LIST_SCROLL_KEY",
            Bundle()
        )
        CallaVan.trackEvent(
            CallaVanEvent("siapa1")
        )
        CallaVan.trackEvent(
            CallaVanEvent("nkpc9a")
        )
    }

    fun trackEventTagClick(tag: Tag) {
        mFirebaseAnalytics.logEvent(
            "ON_EVENT_TAG_CLICK_KEY",
            Bundle().apply {
                // The tag id is stored with putInt, so Firebase gets a numeric parameter, while
                // the tag name is stored as text.
                putInt("TAG_ID_KEY", tag.id)
                putString("TAG_NAME_KEY", tag.name)
            }
        )
        CallaVan.trackEvent(
            CallaVanEvent("tiyj9n")
        )
        CallaVan.trackEvent(
            CallaVanEvent("o31xqc")
        )
    }

    fun trackEventItemClick(event: Event, tag: String) {
        mFirebaseAnalytics.logEvent(
            "ON_EVENT_ITEM_CLICK_KEY",
            Bundle().apply {
                putString("EVENT_ID_KEY", event.id)
                putString("EVENT_TITLE_KEY", event.title)
                // Unlike the package price in trackBuyPackageButtonClick, which goes in as text,
                // the event price goes in as a number and the banner flag as a boolean.
                putInt("EVENT_PRICE_KEY", event.price)
                putBoolean("EVENT_APPLICATION_BANNER_KEY", event.isApplicationBanner)
                // The caller's tag string is stored as given under EVENT_CLICK_TAG_KEY, next to
                // the event's own fields.
                putString("EVENT_CLICK_TAG_KEY", tag)
            }
        )
        CallaVan.trackEvent(
            CallaVanEvent("hxqm23")
        )
        CallaVan.trackEvent(
            CallaVanEvent("ho6bkb")
        )
    }

    fun trackEventDetailScroll() {
        mFirebaseAnalytics.logEvent(
            "ON_EVENT_DETAIL_SCROLL_KEY",
            Bundle()
        )
        CallaVan.trackEvent(
            CallaVanEvent("7njihx")
        )
        CallaVan.trackEvent(
            CallaVanEvent("es8cs9")
        )
    }

    /**
     * This click is separate from trackContactOrganizerClick. It takes no EventDetails and sends
     * an empty Bundle.
     */
    fun trackContactOrganizerButtonClick() {
        mFirebaseAnalytics.logEvent(
            "ON_CONTACT_ORGANIZER_BUTTON_CLICK_KEY",
            Bundle()
        )
        CallaVan.trackEvent(
            CallaVanEvent("etl0vo")
        )
        CallaVan.trackEvent(
            CallaVanEvent("mild7e")
        )
    }

    fun trackHelpClick(type: String) {
        mFirebaseAnalytics.logEvent(
            "ON_HELP_CLICKED_KEY",
            withPhoneNumber(Bundle()).apply {
                // apply runs on the Bundle that withPhoneNumber returns, so HELP_TYPE_KEY lands in
                // that same bundle next to whatever the helper added.
                putString("HELP_TYPE_KEY", type)
            }
        )
        // The same type string goes to Firebase and to both CallaVan events, so all three can be
        // grouped by it.
        CallaVan.trackEvent(
            newEvent("030t9f", type)
        )
        CallaVan.trackEvent(
            newEvent("s77zsz", type)
        )
    }

    fun trackAboutEventOrganizerClick(event: EventDetails) {
        mFirebaseAnalytics.logEvent(
            "ON_ABOUT_EVENT_ORGANIZER_CLICK_KEY",
            Bundle().apply {
                putString("EVENT_ID_KEY", event.id)
                putString("EVENT_TITLE_KEY", event.title)
                // When organizer is null, the id falls back to 0 and the name is stored as null.
                // Example: an event with no organizer sends EVENT_ORGANIZER_ID_KEY = 0, so a 0 in
                // reports can mean that no organizer was set.
                putInt("EVENT_ORGANIZER_ID_KEY", event.organizer?.id ?: 0)
                putString("EVENT_ORGANIZER_NAME_KEY", event.organizer?.name)
            }
        )
        CallaVan.trackEvent(
            CallaVanEvent("4bst51")
        )
        CallaVan.trackEvent(
            CallaVanEvent("z499c3")
        )
    }

    fun trackContactOrganizerClick(event: EventDetails) {
        mFirebaseAnalytics.logEvent(
            "ON_CONTACT_ORGANIZER_CLICK_KEY",
            Bundle().apply {
                // Same keys as trackAboutEventOrganizerClick. Only the event name and the CallaVan
                // tokens differ.
                putString("EVENT_ID_KEY", event.id)
                putString("EVENT_TITLE_KEY", event.title)
                // The same null fallback applies as in trackAboutEventOrganizerClick: a missing
                // organizer sends id 0 and a null name.
                putInt("EVENT_ORGANIZER_ID_KEY", event.organizer?.id ?: 0)
                putString("EVENT_ORGANIZER_NAME_KEY", event.organizer?.name)
            }
        )
        CallaVan.trackEvent(
            CallaVanEvent("meb5fm")
        )
        CallaVan.trackEvent(
            CallaVanEvent("u0pi8t")
        )
    }

    /**
     * The message text and recipient are not arguments, so only the fact that a message was sent
     * is reported, with an empty Firebase bundle and two bare CallaVan tokens.
     */
    fun trackSendWhatsappMessage() {
        mFirebaseAnalytics.logEvent(
            "ON_SEND_WHATSAPP_MESSAGE_KEY",
            Bundle()
        )
        CallaVan.trackEvent(
            CallaVanEvent("wely2g")
        )
        CallaVan.trackEvent(
            CallaVanEvent("90z9dh")
        )
    }
}
