/*
 * Turns each app-level request into one backend call and returns the outcome to the caller. Most
 * methods only rename their arguments and sometimes reorder them for a helper function or for a
 * request object that is created and invoked on every call, so no request state is kept between
 * calls. The token refresh reads and writes UserPrefs, and buildDeviceInfo reads several stored
 * preferences together with platform build and display values. Only the refresh path and the
 * device-info map hold logic; every other method is a pass-through, so the argument order each
 * wrapper uses is the main thing to keep right when editing.
 */
package ir.sysara.api

import android.annotation.SuppressLint
import android.os.Build
import android.provider.Settings
import ir.sysara.ApplicationLoader
import ir.sysara.BuildConfig
import ir.sysara.api.model.FileLinkModel
import ir.sysara.api.model.RecordedFile
import ir.sysara.api.model.ResultListResponse
import ir.sysara.api.model.RoomStatusModel
import ir.sysara.api.model.ShouldUseVelrotiaModel
import ir.sysara.api.model.TokenModel
import ir.sysara.api.model.UserInfo
import ir.sysara.api.model.VerifyCodeModel
import ir.sysara.api.model.VerifyCodeResponse
import ir.sysara.api.model.VersionChangelog
import ir.sysara.contact.Contact
import ir.sysara.data.model.BuyPackageModel
import ir.sysara.data.model.Comment
import ir.sysara.data.model.DiscountCodeResponse
import ir.sysara.data.model.Event
import ir.sysara.data.model.EventDetails
import ir.sysara.data.model.EventFeed
import ir.sysara.data.model.Organizer
import ir.sysara.data.model.PackagesInfo
import ir.sysara.data.model.RatePackageRequest
import ir.sysara.data.model.RefundEventRequest
import ir.sysara.data.model.SearchResponse
import ir.sysara.data.model.Tag
import ir.sysara.data.model.TagCategory
import ir.sysara.data.model.Ticket
import ir.sysara.data.model.TicketResponse
import ir.sysara.model.Config
import ir.sysara.model.LogData
import ir.sysara.model.RecordingData
import ir.sysara.model.Room
import ir.sysara.model.User
import ir.sysara.model.UserPrefs
import okhttp3.MultipartBody

/**
 * Single entry point for API calls. Almost every call goes through safeApiCallDefault and returns
 * an ApiResult. getNewToken and postAction are the exceptions: they call the services directly,
 * so their errors reach the caller.
 */
object ApiHelper {

    /**
     * Sends a refresh request only when a non-empty refresh token is stored; with a null or empty
     * token it returns at once and UserPrefs stays unchanged. The request body is a single-entry
     * map under the key "refresh", and the response's token pair replaces the stored pair.
     */
    suspend fun getNewToken() {
        val refreshToken = UserPrefs.refreshToken
        if (refreshToken != null && refreshToken.isNotEmpty()) {
            ApiClient.apiService.refreshToken(
                hashMapOf("refresh" to refreshToken)
            ).apply {
                // Inside apply, accessToken and this.refreshToken are the response's fields; the
                // explicit this is required because the local refreshToken shadows the response
                // property, so leaving it out would store the old token again.
                UserPrefs.setTokens(accessToken, this.refreshToken)
            }
        }
    }

    /**
     * The offset goes unchanged to the list call, so paging is controlled entirely by the caller.
     */
    suspend fun fetchOngoingTickets(offset: Int): ApiResult<TicketResponse> {
        return safeApiCallDefault { getOngoingTicketsList(offset) }
    }

    suspend fun fetchOrganizerComments(organizerId: Int, offset: Int): ApiResult<List<Comment>> {
        return safeApiCallDefault { getOrganizerComments(organizerId, offset) }
    }

    suspend fun getOrganizerInfo(id: Int): ApiResult<Organizer> {
        return safeApiCallDefault {
            ApiClient.apiService.getOrganizer(id)
        }
    }

    suspend fun fetchEventPackages(eventId: String): ApiResult<PackagesInfo> {
        return safeApiCallDefault {
            ApiClient.apiService.getEventPackages(eventId)
        }
    }

    suspend fun fetchPremierEvents(tag: Int, offset: Int): ApiResult<ArrayList<Event>> {
        // A new request object is built for each call with tag and offset, then invoked inside the
        // wrapper.
        return safeApiCallDefault { PremierEventListCoroutine(tag, offset).invoke() }
    }

    suspend fun fetchPremierTags(): ApiResult<TagCategory> {
        return safeApiCallDefault { PremierTagsCoroutine().invoke() }
    }

    suspend fun fetchPackageRecordings(packageId: Int): ApiResult<ArrayList<RecordedFile>> {
        return safeApiCallDefault { RecordedPackageFilesCoroutine(packageId).invoke() }
    }

    /**
     * Uses a different request object than fetchRoom below, although both take a path and produce
     * a Room.
     */
    suspend fun fetchRoomInfo(path: String): ApiResult<Room> {
        return safeApiCallDefault { GetRoomCoroutine(path).invoke() }
    }

    suspend fun fetchRoom(path: String): ApiResult<Room> {
        return safeApiCallDefault { RoomGeneralInfoCoroutine(path).invoke() }
    }

    suspend fun fetchTicket(ticketId: Int): ApiResult<Ticket> {
        return safeApiCallDefault { GetTicketCoroutine(ticketId).invoke() }
    }

    suspend fun fetchUserInfo(): ApiResult<UserInfo> {
        return safeApiCallDefault { getUserInfo() }
    }

    suspend fun fetchVideoTickets(offset: Int): ApiResult<TicketResponse> {
        return safeApiCallDefault { getVideoTicketsList(offset) }
    }

    suspend fun addRoomMembers(
        path: String,
        phoneNumbers: List<String>,
        isAdmin: Boolean
    ): ApiResult<Unit> {
        // The helper takes isAdmin first and then path, so the order here differs from this
        // method's own parameters.
        return safeApiCallDefault { inviteUsersToRoom(isAdmin, path, phoneNumbers) }
    }

    suspend fun leaveRoom(path: String): ApiResult<Unit> {
        return safeApiCallDefault { leaveGroup(path) }
    }

    suspend fun registerForLiveEvent(eventId: String): ApiResult<Ticket> {
        return safeApiCallDefault { registerLiveEvent(eventId) }
    }

    suspend fun muteRoomNotifications(path: String): ApiResult<Unit> {
        return safeApiCallDefault { muteGroupNotification(path) }
    }

    suspend fun openClosedRoom(path: String): ApiResult<Unit> {
        return safeApiCallDefault { openConference(path) }
    }

    suspend fun ratePackage(request: RatePackageRequest): ApiResult<Unit> {
        return safeApiCallDefault { sendPackageRating(request) }
    }

    suspend fun requestRefund(ticketId: Int, request: RefundEventRequest): ApiResult<Unit> {
        return safeApiCallDefault { refundTicket(ticketId, request) }
    }

    suspend fun registerForFreeEvent(invoice: String, skipToGateway: String): ApiResult<Unit> {
        return safeApiCallDefault { registerFreeEvent(invoice, skipToGateway) }
    }

    /**
     * When isBusy is omitted, false is passed on.
     */
    suspend fun declineCall(path: String, isBusy: Boolean = false): ApiResult<Unit> {
        // The helper receives isBusy before path.
        return safeApiCallDefault { rejectCall(isBusy, path) }
    }

    suspend fun removeRoomMember(
        path: String,
        phoneNumber: String,
        isAdmin: Boolean
    ): ApiResult<Unit> {
        // Wraps the single phone number in a one-element list and reuses the batch method, so
        // single and batch removal send the same request and return one ApiResult.
        return removeRoomMembers(
            path,
            listOf(phoneNumber), isAdmin
        )
    }

    suspend fun removeRoomMembers(
        path: String,
        phoneNumbers: List<String>,
        isAdmin: Boolean
    ): ApiResult<Unit> {
        return safeApiCallDefault { removeUsersFromRoom(isAdmin, path, phoneNumbers) }
    }

    suspend fun sendVerificationCode(phone: String): ApiResult<Unit> {
        return safeApiCallDefault { requestVerificationCode(phone) }
    }

    suspend fun searchEvents(query: String, page: Int): ApiResult<SearchResponse> {
        return safeApiCallDefault { searchEventsByText(query, page) }
    }

    suspend fun buyPackage(packageId: Int): ApiResult<BuyPackageModel> {
        return safeApiCallDefault {
            // The body is a one-entry map whose only key is package_id, holding the package id
            // given.
            ApiClient.apiService.createTicket(
                hashMapOf("package_id" to packageId)
            )
        }
    }

    suspend fun sendDeviceInfo(): ApiResult<Unit> {
        return safeApiCallDefault { sendDeviceData() }
    }

    suspend fun changeRoomType(room: String, isPrivate: Boolean): ApiResult<Unit> {
        return safeApiCallDefault {
            // The flag is sent as the text "true" or "false" because this map holds string values;
            // updateRoomDescription uses the same updateRoom endpoint with only a description key,
            // so each call changes one field.
            ApiClient.apiService.updateRoom(
                room,
                hashMapOf("is_private" to isPrivate.toString())
            )
        }
    }

    suspend fun postAction(logData: LogData) {
        // Goes to loggerService, not apiService, and is not wrapped, so any failure from the
        // logger call reaches the caller.
        ApiClient.loggerService.postAction(logData)
    }

    suspend fun fetchShouldUseVelrotia(phone: String): ApiResult<ShouldUseVelrotiaModel> {
        // A new request object is built with the phone number for each call.
        return safeApiCallDefault { CheckCallCoroutine(phone).invoke() }
    }

    suspend fun unmuteRoomNotifications(path: String): ApiResult<Unit> {
        return safeApiCallDefault { unmuteGroupNotification(path) }
    }

    suspend fun closeRoom(path: String): ApiResult<Unit> {
        return safeApiCallDefault { CloseRoomCoroutine(path).invoke() }
    }

    suspend fun fetchVelrotiaToken(): ApiResult<TokenModel> {
        return safeApiCallDefault { getVelrotiaToken() }
    }

    suspend fun createRoom(name: String, isPrivate: Boolean): ApiResult<Room> {
        return safeApiCallDefault { CreateRoomCoroutine(name, isPrivate).invoke() }
    }

    suspend fun updateProfile(part: MultipartBody.Part): ApiResult<FileLinkModel> {
        return safeApiCallDefault { updateUserProfile(part) }
    }

    suspend fun deleteAvatar(): ApiResult<Unit> {
        return safeApiCallDefault { DeleteAvatarCoroutine().invoke() }
    }

    suspend fun updateRoomDescription(room: String, desc: String): ApiResult<Unit> {
        return safeApiCallDefault {
            ApiClient.apiService.updateRoom(
                room,
                hashMapOf("description" to desc)
            )
        }
    }

    suspend fun deleteRecording(path: String, name: String): ApiResult<Unit> {
        // The path and the file name are both passed to the request object to choose which
        // recording to delete.
        return safeApiCallDefault { DeleteCloudVideosCoroutine(path, name).invoke() }
    }

    suspend fun verifyCode(verifyCodeModel: VerifyCodeModel): ApiResult<VerifyCodeResponse> {
        return safeApiCallDefault {
            // The code is exchanged through createToken, and the response goes back to the caller;
            // unlike getNewToken, this method writes nothing to UserPrefs.
            ApiClient.apiService.createToken(verifyCodeModel)
        }
    }

    suspend fun deleteRoom(path: String): ApiResult<Unit> {
        return safeApiCallDefault { DeleteRoomCoroutine(path).invoke() }
    }

    suspend fun verifyDiscountCode(invoice: String, code: String): ApiResult<DiscountCodeResponse> {
        return safeApiCallDefault { VerifyDiscountCodeCoroutine(invoice, code).invoke() }
    }

    suspend fun toggleFollow(organizerId: Int, isFollowing: Boolean): ApiResult<Unit> {
        // isFollowing is passed before organizerId; the request object receives the caller's
        // current state as it is.
        return safeApiCallDefault { FollowOrganizerCoroutine(isFollowing, organizerId).invoke() }
    }

    suspend fun fetchReleaseNotes(version: String): ApiResult<VersionChangelog> {
        return safeApiCallDefault { VersionChangeLogCoroutine(version).invoke() }
    }

    suspend fun ringCallRoom(phone: String): ApiResult<RoomStatusModel> {
        return safeApiCallDefault { getCallRoom(phone) }
    }

    suspend fun fetchRoomRecordings(path: String): ApiResult<RecordingData> {
        return safeApiCallDefault { getRoomRecordings(path) }
    }

    suspend fun fetchConfig(): ApiResult<Config> {
        return safeApiCallDefault { getServerConfig() }
    }

    suspend fun fetchEventDetails(eventId: String): ApiResult<EventDetails> {
        return safeApiCallDefault { getEventDetails(eventId) }
    }

    suspend fun fetchEventCategories(): ApiResult<ArrayList<Tag>> {
        return safeApiCallDefault { getEventCategories() }
    }

    suspend fun fetchEventFeed(): ApiResult<ArrayList<EventFeed>> {
        return safeApiCallDefault { getEventFeed() }
    }

    suspend fun fetchEvents(
        tag: Int = -1,
        organizer: Int? = null,
        offset: Int = 0
    ): ApiResult<ArrayList<Event>> {
        // With no arguments this sends tag -1, a null organizer and offset 0; for example,
        // fetchEvents(organizer = 5) sends tag -1, organizer 5 and offset 0.
        return safeApiCallDefault { getEventList(tag, organizer, offset) }
    }

    suspend fun fetchFreeEvents(tag: Int, offset: Int): ApiResult<ArrayList<Event>> {
        // The helper takes offset before tag, the reverse of this method's parameters, so both
        // values are swapped on the way through.
        return safeApiCallDefault { getFreeEventList(offset, tag) }
    }

    suspend fun fetchFreeTags(): ApiResult<TagCategory> {
        return safeApiCallDefault { getFreeTags() }
    }

    suspend fun sendCallableContacts(contacts: ArrayList<Contact>): ApiResult<ResultListResponse> {
        return safeApiCallDefault { getSysaraContacts(contacts) }
    }

    suspend fun fetchHistoryTickets(offset: Int): ApiResult<TicketResponse> {
        return safeApiCallDefault { getHistoryTicketsList(offset) }
    }

    suspend fun fetchInvitedRooms(): ApiResult<ArrayList<Room>> {
        return safeApiCallDefault { getInvitedRooms() }
    }

    suspend fun fetchMembers(path: String, isAdmin: Boolean): ApiResult<ArrayList<User>> {
        // isAdmin goes first, then path.
        return safeApiCallDefault { getMembers(isAdmin, path) }
    }

    suspend fun fetchMyRooms(): ApiResult<ArrayList<Room>> {
        return safeApiCallDefault { getMyRooms() }
    }

    /**
     * Builds a new map on every call from the platform ANDROID_ID, stored preferences and build
     * constants; the lint suppression covers reading the hardware-related ANDROID_ID.
     */
    @SuppressLint("HardwareIds")
    private fun buildDeviceInfo(): HashMap<String, String> =
        hashMapOf<String, String>().apply {
            val app = ApplicationLoader.getApp()
            put(
                "android_id",
                Settings.Secure.getString(app.contentResolver, Settings.Secure.ANDROID_ID)
            )
            // device_id comes from UserPrefs.id, which is separate from the android_id entry
            // above.
            put("device_id", UserPrefs.id)
            // The version is the build's; the install source is a fixed string, not read from the
            // installer at run time.
            put("app_version", BuildConfig.VERSION_NAME)
            // install_src is always the literal cafeBazaar, whatever installed the app.
            put("install_src", "cafeBazaar")
            put("last_app_update_at", UserPrefs.lastUpdatedTime)
            put("os_family", "android")
            // The SDK level is sent as its decimal text; for example, API level 33 becomes "33".
            put("os_version", "${Build.VERSION.SDK_INT}")
            put("manufacturer", Build.MANUFACTURER)
            // When no FCM token is stored, orEmpty puts an empty string here, so the fcm_id key is
            // present in every map.
            put("fcm_id", UserPrefs.fcmToken.orEmpty())
            // The density is sent as text; for example, a densityDpi of 480 becomes "480".
            put(
                "device_dpi",
                app.resources.displayMetrics.densityDpi.toString()
            )
        }

    /**
     * Each call returns a new map from buildDeviceInfo, so a caller that changes the returned map
     * does not change what other callers receive.
     */
    fun getDeviceInfo(): HashMap<String, String> = buildDeviceInfo()
}
