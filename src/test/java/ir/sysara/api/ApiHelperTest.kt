/*
 * Drives ApiHelper's suspend calls against StubServer inside runBlocking, and checks which
 * ApiResult subtype each outcome maps to. Every test first points the client at the server,
 * through AppRun.login() or AppRun.server(). The token tests rely on StubServer's switches that
 * expire tokens between calls.
 */
package ir.sysara.api

import ir.sysara.AppRun
import ir.sysara.api.model.VerifyCodeModel
import ir.sysara.model.UserPrefs
import kotlinx.coroutines.runBlocking
import okhttp3.ResponseBody.Companion.toResponseBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import retrofit2.HttpException
import retrofit2.Response
import sysara.stub.StubServer

@RunWith(RobolectricTestRunner::class)
class ApiHelperTest {

    @Test
    fun logsInWithTheCodeTheServerSent() = runBlocking {
        AppRun.server()
        assertTrue(ApiHelper.sendVerificationCode("09121234567") is ApiResult.Success)
        // Picks a code that is surely wrong: if the server happened to send 000000, 111111 is used
        // instead, so a lucky match cannot pass.
        val wrongCode = if (StubServer.lastCodeFor("09121234567") == "000000") "111111" else "000000"
        val wrong = ApiHelper.verifyCode(VerifyCodeModel("09121234567", wrongCode))
        // A wrong code comes back as GenericError carrying the HTTP status, here 409.
        assertEquals(409, (wrong as ApiResult.GenericError).code)

        AppRun.login("09121234567")
        val user = ApiHelper.fetchUserInfo() as ApiResult.Success
        assertTrue(user.value.name!!.isNotEmpty())
    }

    @Test
    fun refreshesAnExpiredTokenAndRetries() = runBlocking {
        AppRun.login()
        val before = UserPrefs.accessToken
        StubServer.expireAccessTokens()
        assertTrue(ApiHelper.fetchUserInfo() is ApiResult.Success)
        // A different token proves that a refresh happened, not that the first call simply
        // succeeded.
        assertTrue(before != UserPrefs.accessToken)

        StubServer.expireAccessTokens()
        StubServer.expireRefreshTokens()
        // With both tokens expired the refresh fails as well, and the result is UnauthorizedError
        // rather than a network or generic error.
        assertTrue(ApiHelper.fetchUserInfo() is ApiResult.UnauthorizedError)
    }

    @Test
    fun mapsFailuresToTheirKinds() = runBlocking {
        AppRun.login()
        assertTrue(ApiHelper.fetchRoomInfo("no-such-room") is ApiResult.RequestNotFoundError)
        // An empty title is rejected as BadRequestError.
        assertTrue(ApiHelper.createRoom("", false) is ApiResult.BadRequestError)

        AppRun.offline()
        // Offline, a request that needs no token still maps to NetworkError.
        assertTrue(ApiHelper.fetchConfig() is ApiResult.NetworkError)
        // a 401 whose token refresh cannot reach the server either
        val unauthorized = HttpException(Response.error<Unit>(401, "".toResponseBody()))
        // safeApiCallDefault is called directly, so the 401 needs no server. The failed connection
        // during the refresh wins over the 401 and gives NetworkError.
        assertTrue(safeApiCallDefault<Unit> { throw unauthorized } is ApiResult.NetworkError)
    }

    @Test
    fun createsAndReadsARoom() = runBlocking {
        AppRun.login()
        val room = (ApiHelper.createRoom("Weekly review", true) as ApiResult.Success).value
        assertEquals("Weekly review", room.title)
        assertTrue(room.isPrivate)
        val read = (ApiHelper.fetchRoomInfo(room.path) as ApiResult.Success).value
        assertEquals(room.path, read.path)
        val mine = (ApiHelper.fetchMyRooms() as ApiResult.Success).value
        // The new room shows up in the user's own list, read after creation through a separate
        // request.
        assertTrue(mine.any { it.path == room.path })
    }
}
