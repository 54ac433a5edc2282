/*
 * Declares the backend's HTTP contract for a Retrofit client, where each suspend method describes
 * one request and Retrofit builds the implementation at runtime. @Path and @Query arguments fill
 * in the URL, and @Body or @Part arguments form the request body. The declared return type is what
 * the response body is converted into, and a Unit return means the body is ignored. The endpoints
 * cover token exchange, rooms and their members, calls and devices, the user profile, events and
 * organizers, and tickets and payments. A companion offers one blocking entry point for callers
 * outside coroutines.
 */
package ir.sysara.api

import ir.sysara.api.model.AdminRequestModel
import ir.sysara.api.model.AdminsResponseModel
import ir.sysara.api.model.FileLinkModel
import ir.sysara.api.model.RecordedFile
import ir.sysara.api.model.ResultListResponse
import ir.sysara.api.model.RoomStatusModel
import ir.sysara.api.model.ShouldUseVelrotiaModel
import ir.sysara.api.model.SyncContactModel
import ir.sysara.api.model.TokenModel
import ir.sysara.api.model.UserInfo
import ir.sysara.api.model.UserRequestModel
import ir.sysara.api.model.VerifyCodeModel
import ir.sysara.api.model.VerifyCodeResponse
import ir.sysara.api.model.VersionChangelog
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
import ir.sysara.model.RecordingData
import ir.sysara.model.Room
import ir.sysara.model.User
import kotlinx.coroutines.runBlocking
import okhttp3.MultipartBody
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.HTTP
import retrofit2.http.Multipart
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * For suspend methods that don't return a Response wrapper, Retrofit throws HttpException on a
 * non-2xx status, so callers must catch failures around each call.
 */
interface ApiService {

    @POST("api/v1/token/")
    suspend fun createToken(@Body verifyCodeModel: VerifyCodeModel): VerifyCodeResponse

    /**
     * The body is sent as a plain string map, and the reply has the same type as createToken's.
     */
    @POST("api/v1/token/refresh/")
    suspend fun refreshToken(@Body body: HashMap<String, String>): VerifyCodeResponse

    @GET("api/v1/user-info/")
    suspend fun getUserInfo(): UserInfo

    /**
     * The path argument is URL-encoded by default, so a value containing "/" stays one segment
     * instead of adding levels.
     */
    @GET("api/v1/rooms/{path}/recordings/")
    suspend fun getRoomRecordings(@Path("path") path: String): RecordingData

    @DELETE("api/v1/rooms/{path}/recordings/{name}/")
    suspend fun deleteRoomRecording(@Path("path") path: String, @Path("name") name: String)

    /**
     * This path has no "api/v1/" prefix, unlike getRoomInfo, so the two hit different endpoints
     * even though both are converted to Room.
     */
    @GET("rooms/{path}")
    suspend fun getRoom(@Path("path") path: String): Room

    @GET("api/v1/rooms/{path}")
    suspend fun getRoomInfo(@Path("path") path: String): Room

    @PATCH("api/v1/rooms/{path}/")
    suspend fun updateRoom(@Path("path") path: String, @Body body: HashMap<String, String>)

    @POST("api/v1/rooms/")
    suspend fun createRoom(@Body body: HashMap<String, String>): Room

    @DELETE("api/v1/rooms/{path}/")
    suspend fun deleteRoom(@Path("path") path: String)

    @GET("api/v1/rooms/")
    suspend fun getRooms(): ArrayList<Room>

    @GET("api/v1/invited_rooms/")
    suspend fun getInvitedRooms(): ArrayList<Room>

    @GET("api/v1/rooms/{path}/users/")
    suspend fun getRoomUsers(@Path("path") path: String): ArrayList<User>

    /**
     * A path beginning with "/" resolves from the host root rather than relative to the base URL's
     * own path, which differs whenever the base URL has a path part.
     */
    @POST("/api/v1/rooms/{path}/leave/")
    suspend fun leaveRoom(@Path("path") path: String)

    @POST("/api/v1/rooms/{path}/notifications/mute/")
    suspend fun muteRoomNotifications(@Path("path") path: String)

    @POST("/api/v1/rooms/{path}/notifications/unmute/")
    suspend fun unmuteRoomNotifications(@Path("path") path: String)

    @GET("api/v1/rooms/{path}/admins/")
    suspend fun getRoomAdmins(@Path("path") path: String): AdminsResponseModel

    @POST("api/v1/rooms/{path}/admins/")
    suspend fun addRoomAdmins(@Path("path") path: String, @Body body: AdminRequestModel)

    @POST("api/v1/rooms/{path}/users/")
    suspend fun addRoomUsers(@Path("path") path: String, @Body body: UserRequestModel)

    @HTTP(method = "DELETE", path = "api/v1/rooms/{path}/users/", hasBody = true)
    suspend fun removeRoomUser(@Path("path") path: String, @Body body: UserRequestModel)

    @HTTP(method = "DELETE", path = "api/v1/rooms/{path}/admins/", hasBody = true)
    suspend fun removeRoomAdmin(@Path("path") path: String, @Body body: AdminRequestModel)

    /**
     * The fixed "ring=true" query is part of the literal path, so every call carries it alongside
     * the encoded phone segment.
     */
    @POST("api/v1/call-rooms/{phone}/?ring=true")
    suspend fun ringCallRoom(@Path("phone") phone: String): RoomStatusModel

    /**
     * addDevice posts to the same endpoint with the same body type.
     */
    @POST("api/v1/devices/")
    suspend fun registerDevice(@Body value: HashMap<String, String>)

    @PUT("api/v1/rooms/{path}/conference/")
    suspend fun updateConference(@Path("path") path: String)

    @DELETE("api/v1/rooms/{path}/conference/")
    suspend fun deleteRoomConference(@Path("path") path: String)

    @GET("api/v1/config/")
    suspend fun getConfig(): Config

    @POST("api/v1/users/")
    suspend fun createUser(@Body data: HashMap<String, String>)

    @GET("api/v1/app-release-notes/")
    suspend fun getReleaseNotes(@Query("version") version: String): VersionChangelog

    @GET("api/v1/velrotia/token/")
    suspend fun getVelrotiaToken(): TokenModel

    @POST("api/v1/callable-contacts/")
    suspend fun sendCallableContacts(@Body body: SyncContactModel): ResultListResponse

    @POST("api/v1/call-rooms/hangup/")
    suspend fun hangupCall(@Body data: HashMap<String, String>)

    @GET("api/v1/velrotia/call/{phone}/should-use/")
    suspend fun getVelrotiaShouldUse(@Path("phone") phone: String): ShouldUseVelrotiaModel

    @DELETE("/users/profile/")
    suspend fun deleteUserProfile()

    @Multipart
    @PUT("/users/profile/")
    suspend fun updateProfile(@Part part: MultipartBody.Part): FileLinkModel

    /**
     * The default limit applies only when a Kotlin caller omits it, so getOrganizerComments(7, 10)
     * sends organizer_id=7&offset=10&limit=5.
     */
    @GET("api/v1/comments/")
    suspend fun getOrganizerComments(
        @Query("organizer_id") id: Int,
        @Query("offset") offset: Int,
        @Query("limit") limit: Int = 5
    ): List<Comment>

    @POST("api/v1/comments/")
    suspend fun createComment(@Body data: RatePackageRequest)

    @POST("api/v1/devices/")
    suspend fun addDevice(@Body data: HashMap<String, String>)

    @GET("/api/seminars/packages/{id}/recordings/v1/")
    suspend fun getRecordings(@Path("id") id: Int): ArrayList<RecordedFile>

    @GET("/api/v1/top-seminars/")
    suspend fun getPremierEventList(
        @Query("tag") tag: Int? = null,
        @Query("offset") offset: Int = 0,
        @Query("limit") limit: Int = 15
    ): ArrayList<Event>

    @GET("api/v1/seminar-tag-bar/top/")
    suspend fun getTopTagBar(): TagCategory

    @GET("api/v1/seminar-tag-bar/free/")
    suspend fun getFreeTagBar(): TagCategory

    /**
     * This endpoint pages by page number and page size, while most list methods here use offset
     * and limit.
     */
    @GET("api/seminars/search/v1/")
    suspend fun searchEventsByText(
        @Query("text") query: String,
        @Query("page") page: Int,
        @Query("page_size") pageSize: Int = 15
    ): SearchResponse

    @GET("api/v1/seminars/")
    suspend fun getEventList(
        @Query("tag") tag: Int? = null,
        @Query("organizer") organizer: Int? = null,
        @Query("offset") offset: Int = 0,
        @Query("limit") limit: Int = 15
    ): ArrayList<Event>

    /**
     * "?free" is a valueless query flag, and tag, offset and limit are added after it.
     */
    @GET("api/v1/seminars/?free")
    suspend fun getFreeEventList(
        @Query("tag") tag: Int? = null,
        @Query("offset") offset: Int = 0,
        @Query("limit") limit: Int = 15
    ): ArrayList<Event>

    @GET("api/v1/organizers/{organizerId}/")
    suspend fun getOrganizer(
        @Path("organizerId") organizerId: Int,
    ): Organizer

    @POST("/api/v1/organizers/{organizerId}/follow/")
    suspend fun followOrganizer(
        @Path("organizerId") organizerId: Int,
    )

    @POST("/api/v1/organizers/{organizerId}/unfollow/")
    suspend fun unfollowOrganizer(
        @Path("organizerId") organizerId: Int,
    )

    /**
     * All three ticket lists share one endpoint and differ only in the fixed status value in the
     * path, with offset and limit appended.
     */
    @GET("api/seminars/tickets/v2/?status=ongoing")
    suspend fun getOngoingTicketsList(
        @Query("offset") offset: Int = 0,
        @Query("limit") limit: Int = 15
    ): TicketResponse

    @GET("api/seminars/tickets/v2/?status=offline")
    suspend fun getVideoTicketsList(
        @Query("offset") offset: Int = 0,
        @Query("limit") limit: Int = 15
    ): TicketResponse

    @GET("api/seminars/tickets/v2/?status=history")
    suspend fun getHistoryTicketsList(
        @Query("offset") offset: Int = 0,
        @Query("limit") limit: Int = 15
    ): TicketResponse

    @GET("api/v1/tickets/{ticketId}/")
    suspend fun getTicket(
        @Path("ticketId") ticketId: Int,
    ): Ticket

    /**
     * The ticket is replaced with the refund request body via PUT, and any response body is
     * discarded.
     */
    @PUT("api/v1/tickets/{ticketId}/")
    suspend fun updateTicket(
        @Path("ticketId") ticketId: Int,
        @Body request: RefundEventRequest
    )

    /**
     * encoded = true inserts the invoice string as is, so characters already escaped or slashes
     * aren't encoded again. The gateway query is fixed and skip_to_gateway is added after it.
     */
    @GET("/payment/{invoice}/?gateway=seminar-mobile")
    suspend fun getInvoicePayment(
        @Path("invoice", encoded = true) invoice: String,
        @Query("skip_to_gateway") skipToGateway: String
    )

    /**
     * "is_category" is sent as a flag with no value.
     */
    @GET("api/v1/tags/?is_category")
    suspend fun getTags(): ArrayList<Tag>

    @GET("api/v1/seminars/{eventId}/packages/")
    suspend fun getEventPackages(
        @Path("eventId") eventId: String
    ): PackagesInfo

    @GET("api/v1/seminars/{eventId}/")
    suspend fun getSeminar(
        @Path("eventId") eventId: String
    ): EventDetails

    @GET("api/v1/feed/")
    suspend fun getFeed(): ArrayList<EventFeed>

    /**
     * The map's values have mixed types, so each is serialized by its runtime type when the body
     * is converted.
     */
    @POST("api/v1/tickets/")
    suspend fun createTicket(
        @Body payload: HashMap<String, Any>
    ): BuyPackageModel

    /**
     * Like getInvoicePayment, the invoice segment is passed pre-encoded and the path starts at the
     * host root.
     */
    @PUT("/discount-codes/invoices/{invoice}/")
    suspend fun updateInvoiceDiscount(
        @Path("invoice", encoded = true) invoice: String,
        @Body payload: HashMap<String, String>
    ): DiscountCodeResponse

    @POST("api/v1/seminars/{eventId}/register-live/")
    suspend fun registerForLiveEvent(
        @Path("eventId") eventId: String
    ): Ticket

    companion object {
        /** The config, fetched on the calling thread (SplashActivity's version check, through ApiCall). */
        @JvmStatic
        fun getVersionInfo(): Config = runBlocking { getServerConfig() }
    }
}
