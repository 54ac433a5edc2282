package ir.sysara.api

import android.annotation.SuppressLint
import android.os.Build
import android.provider.Settings
import ir.sysara.ApplicationLoader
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
 * an ApiResult. getNewToken and saveSession are the exceptions: they call the services directly,
 * so their errors reach the caller.
 */
object ApiHelper {

    /**
     * Does nothing when no refresh token is stored or it is empty. No request is made and no error
     * is raised. A failed refresh request is not caught here and propagates to the caller.
     */
    suspend fun getNewToken() {
        val refreshToken = UserPrefs.refreshToken
        if (refreshToken != null && refreshToken.isNotEmpty()) {
            ApiClient.apiService.refreshToken(
                hashMapOf("refresh" to refreshToken)
            ).apply {
                // Inside apply, a bare refreshToken would resolve to the local variable, because
                // locals take precedence over receiver members. The explicit this is needed to
                // store the response's new refresh token rather than the old one. accessToken is
                // unqualified because nothing shadows it.
                UserPrefs.setTokens(accessToken, this.refreshToken)
            }
        }
    }

    suspend fun fetchRoomDetails(id: Int): ApiResult<TicketResponse> {
        return safeApiCallDefault { ongoingTicketsListSuspend(id) }
    }

    suspend fun fetchRoomsPage(page: Int, pageSize: Int): ApiResult<List<Comment>> {
        return safeApiCallDefault { organizerCommentsSuspend(page, pageSize) }
    }

    suspend fun getOrganizerInfo(id: Int): ApiResult<Organizer> {
        return safeApiCallDefault {
            ApiClient.apiService.getOrganizer(id)
        }
    }

    suspend fun getPackages(numbers: String): ApiResult<PackagesInfo> {
        return safeApiCallDefault {
            ApiClient.apiService.getEventPackages(numbers)
        }
    }

    suspend fun fetchHistoryPage(page: Int, pageSize: Int): ApiResult<ArrayList<Event>> {
        return safeApiCallDefault { PremierEventListCoroutine(page, pageSize).invoke() }
    }

    suspend fun fetchCurrentUser(): ApiResult<TagCategory> {
        return safeApiCallDefault { PremierTagsCoroutine().invoke() }
    }

    suspend fun fetchPackageList(packageId: Int): ApiResult<ArrayList<RecordedFile>> {
        return safeApiCallDefault { RecordedPackageFilesCoroutine(packageId).invoke() }
    }

    suspend fun fetchRoomByCode(code: String): ApiResult<Room> {
        return safeApiCallDefault { GetRoomCoroutine(code).invoke() }
    }

    suspend fun fetchRoomByToken(callToken: String): ApiResult<Room> {
        return safeApiCallDefault { RoomGeneralInfoCoroutine(callToken).invoke() }
    }

    suspend fun fetchPackageDetail(packageId: Int): ApiResult<Ticket> {
        return safeApiCallDefault { GetTicketCoroutine(packageId).invoke() }
    }

    suspend fun fetchOrganizerList(): ApiResult<UserInfo> {
        return safeApiCallDefault { getUserInfoContinuation() }
    }

    suspend fun fetchOrderDetail(orderId: Int): ApiResult<TicketResponse> {
        return safeApiCallDefault { getVideoTicketsContinuation(orderId) }
    }

    suspend fun updateRoomMembers(
        callToken: String,
        numbers: List<String>,
        isAdmin: Boolean
    ): ApiResult<Unit> {
        return safeApiCallDefault { inviteUsersToRoomContinuation(isAdmin, callToken, numbers) }
    }

    suspend fun deleteRoom(callToken: String): ApiResult<Unit> {
        return safeApiCallDefault { leaveGroupContinuation(callToken) }
    }

    suspend fun fetchRoomInfo(callToken: String): ApiResult<Ticket> {
        return safeApiCallDefault { liveEventContinuation(callToken) }
    }

    suspend fun leaveRoom(callToken: String): ApiResult<Unit> {
        return safeApiCallDefault { muteGroupNotificationContinuation(callToken) }
    }

    suspend fun openClosedRoom(roomToken: String): ApiResult<Unit> {
        return safeApiCallDefault { openClosedRoomContinuation(roomToken) }
    }

    suspend fun submitReport(ticketRequest: RatePackageRequest): ApiResult<Unit> {
        return safeApiCallDefault { ratePackageContinuation(ticketRequest) }
    }

    suspend fun updateStatus(orderId: Int, status: RefundEventRequest): ApiResult<Unit> {
        return safeApiCallDefault { refundTicket(orderId, status) }
    }

    suspend fun renameRoom(roomToken: String, roomName: String): ApiResult<Unit> {
        return safeApiCallDefault { registerFreeEvent(roomToken, roomName) }
    }

    /**
     * When isPublic is omitted, false is passed on.
     */
    suspend fun setRoomVisibility(roomToken: String, isPublic: Boolean = false): ApiResult<Unit> {
        return safeApiCallDefault { rejectCall(isPublic, roomToken) }
    }

    suspend fun updateRoomTags(
        roomToken: String,
        phoneNumber: String,
        isAdmin: Boolean
    ): ApiResult<Unit> {
        // Wraps the single number in a one-element list so both entry points share one request
        // path.
        return updateRoomTagList(
            roomToken,
            listOf(phoneNumber), isAdmin
        )
    }

    suspend fun updateRoomTagList(
        callToken: String,
        numbers: List<String>,
        isAdmin: Boolean
    ): ApiResult<Unit> {
        return safeApiCallDefault { removeUsersFromRoom(isAdmin, callToken, numbers) }
    }

    suspend fun deleteAccount(phone: String): ApiResult<Unit> {
        return safeApiCallDefault { requestVerificationCode(phone) }
    }

    suspend fun fetchSubscription(query: String, packageId: Int): ApiResult<SearchResponse> {
        return safeApiCallDefault { searchEventsByText(query, packageId) }
    }

    /**
     * The request body is a map holding only package_id, sent as an Int.
     */
    suspend fun buyPackage(packageId: Int): ApiResult<BuyPackageModel> {
        return safeApiCallDefault {
            ApiClient.apiService.createTicket(
                hashMapOf("package_id" to packageId)
            )
        }
    }

    suspend fun logout(): ApiResult<Unit> {
        return safeApiCallDefault { sendDeviceData() }
    }

    /**
     * The body holds only the is_private key, with the Boolean sent as its string form, "true" or
     * "false".
     */
    suspend fun changeRoomType(room: String, isPublic: Boolean): ApiResult<Unit> {
        return safeApiCallDefault {
            ApiClient.apiService.updateRoom(
                room,
                hashMapOf("is_private" to isPublic.toString())
            )
        }
    }

    /**
     * Returns nothing and is not wrapped in safeApiCallDefault. Any failure from the logger
     * service propagates to the caller.
     */
    suspend fun saveSession(logData: LogData) {
        ApiClient.loggerService.postAction(logData)
    }

    suspend fun fetchRoomDetail(code: String): ApiResult<ShouldUseVelrotiaModel> {
        return safeApiCallDefault { CheckCallCoroutine(code).invoke() }
    }

    suspend fun cancelInvite(callToken: String): ApiResult<Unit> {
        return safeApiCallDefault { unmuteGroupNotificationSuspend(callToken) }
    }

    suspend fun acceptInvite(callToken: String): ApiResult<Unit> {
        return safeApiCallDefault { CloseRoomCoroutine(callToken).invoke() }
    }

    suspend fun fetchNotifications(): ApiResult<TokenModel> {
        return safeApiCallDefault { updateVelrotiaTokenSuspend() }
    }

    suspend fun fetchRoomStatus(callToken: String, isEnded: Boolean): ApiResult<Room> {
        return safeApiCallDefault { CreateRoomCoroutine(callToken, isEnded).invoke() }
    }

    suspend fun uploadImage(avatar: MultipartBody.Part): ApiResult<FileLinkModel> {
        return safeApiCallDefault { updateProfileSuspend(avatar) }
    }

    suspend fun fetchBalance(): ApiResult<Unit> {
        return safeApiCallDefault { DeleteAvatarCoroutine().invoke() }
    }

    /**
     * Sends only the description key to the same updateRoom endpoint that changeRoomType uses.
     */
    suspend fun updateRoomDescription(room: String, desc: String): ApiResult<Unit> {
        return safeApiCallDefault {
            ApiClient.apiService.updateRoom(
                room,
                hashMapOf("description" to desc)
            )
        }
    }

    suspend fun sendFeedback(fName: String, lName: String): ApiResult<Unit> {
        return safeApiCallDefault { DeleteCloudVideosCoroutine(fName, lName).invoke() }
    }

    suspend fun verifyCode(verifyCodeModel: VerifyCodeModel): ApiResult<VerifyCodeResponse> {
        return safeApiCallDefault {
            ApiClient.apiService.createToken(verifyCodeModel)
        }
    }

    suspend fun requestRoomCode(room: String): ApiResult<Unit> {
        return safeApiCallDefault { DeleteRoomCoroutine(room).invoke() }
    }

    suspend fun fetchRoomSettings(course: String, code: String): ApiResult<DiscountCodeResponse> {
        return safeApiCallDefault { VerifyDiscountCodeCoroutine(course, code).invoke() }
    }

    suspend fun setPackageStatus(id: Int, isEnded: Boolean): ApiResult<Unit> {
        return safeApiCallDefault { FollowOrganizerCoroutine(isEnded, id).invoke() }
    }

    suspend fun fetchUserInfo(room: String): ApiResult<VersionChangelog> {
        return safeApiCallDefault { VersionChangeLogCoroutine(room).invoke() }
    }

    suspend fun fetchRoomPreview(callToken: String): ApiResult<RoomStatusModel> {
        return safeApiCallDefault { getCallRoomContinuation(callToken) }
    }

    suspend fun fetchRoomItems(callToken: String): ApiResult<RecordingData> {
        return safeApiCallDefault { getCloudVideosContinuation(callToken) }
    }

    suspend fun fetchSettings(): ApiResult<Config> {
        return safeApiCallDefault { getConfigContinuation() }
    }

    suspend fun fetchMemberList(roomId: String): ApiResult<EventDetails> {
        return safeApiCallDefault { getEventContinuation(roomId) }
    }

    suspend fun fetchMessages(): ApiResult<ArrayList<Tag>> {
        return safeApiCallDefault { getEventCategoriesContinuation() }
    }

    suspend fun fetchCategories(): ApiResult<ArrayList<EventFeed>> {
        return safeApiCallDefault { getEventFeedContinuation() }
    }

    /**
     * Any argument the caller omits is passed on unchanged: -1, null and 0 respectively.
     */
    suspend fun fetchPackageItems(
        packageId: Int = -1,
        categoryId: Int? = null,
        page: Int = 0
    ): ApiResult<ArrayList<Event>> {
        return safeApiCallDefault { getEventListContinuation(packageId, categoryId, page) }
    }

    suspend fun fetchEvents(tag: Int, offset: Int): ApiResult<ArrayList<Event>> {
        return safeApiCallDefault { getFreeEventList(offset, tag) }
    }

    suspend fun fetchDashboard(): ApiResult<TagCategory> {
        return safeApiCallDefault { getFreeTags() }
    }

    suspend fun submitOrder(numbers: ArrayList<Contact>): ApiResult<ResultListResponse> {
        return safeApiCallDefault { getSysaraContacts(numbers) }
    }

    suspend fun fetchOrderHistory(orderId: Int): ApiResult<TicketResponse> {
        return safeApiCallDefault { getHistoryTicketsList(orderId) }
    }

    suspend fun fetchAllRooms(): ApiResult<ArrayList<Room>> {
        return safeApiCallDefault { getInvitedRooms() }
    }

    suspend fun searchRooms(query: String, isLogin: Boolean): ApiResult<ArrayList<User>> {
        return safeApiCallDefault { getMembers(isLogin, query) }
    }

    suspend fun fetchPublicRooms(): ApiResult<ArrayList<Room>> {
        return safeApiCallDefault { getMyRooms() }
    }

    /**
     * Reading ANDROID_ID raises the lint HardwareIds warning, which is suppressed here. Every call
     * builds a new map, so callers may change the result without affecting each other.
     */
    @SuppressLint("HardwareIds")
    private fun buildDeviceInfo(): HashMap<String, String> =
        hashMapOf<String, String>().apply {
            val app = ApplicationLoader.getApp()
            // Settings.Secure.getString is a platform call whose result the String-typed map does
            // not check for null.
            put(
                "android_id",
                Settings.Secure.getString(app.contentResolver, Settings.Secure.ANDROID_ID)
            )
            put("device_id", UserPrefs.id)
            // These values are fixed strings, not read from the build or the installer at run
            // time.
            put("app_version", "1.8.2")
            put("install_src", "cafeBazaar")
            put("last_app_update_at", UserPrefs.lastUpdatedTime)
            put("os_family", "android")
            // This is the numeric API level as text, for example "33", not the release name.
            put("os_version", "${Build.VERSION.SDK_INT}")
            put("manufacturer", Build.MANUFACTURER)
            put("fcm_id", UserPrefs.fcmToken.orEmpty())
            // This is the screen density in dots per inch as text, for example 440 becomes "440".
            put(
                "device_dpi",
                app.resources.displayMetrics.densityDpi.toString()
            )
        }

    /**
     * Public wrapper that returns a freshly built map on every call. Results are never cached, so
     * a later FCM token or update time is picked up.
     */
    fun getDeviceInfo(): HashMap<String, String> = buildDeviceInfo()
}
