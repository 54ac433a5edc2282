package ir.sysara.util

import android.app.Activity
import ir.sysara.api.ApiHelper
import ir.sysara.api.ApiResult
import ir.sysara.api.handleErrors
import ir.sysara.model.Room

private val roomHosts = arrayOf("room.callapp.example", "room.meetapp.example", "meetapp.example")
private val shortLinkHosts = arrayOf("meetapp.example/r", "mtap.example/r")

suspend fun getInvitedRooms(activity: Activity?, onSuccess: (rooms: ArrayList<Room>) -> Unit) {
    val response = ApiHelper.fetchInvitedRooms()
    if (response is ApiResult.Success) onSuccess(response.value)
    else handleErrors(activity, response)
}

suspend fun getMyRooms(activity: Activity?, onSuccess: (rooms: ArrayList<Room>) -> Unit) {
    val response = ApiHelper.fetchMyRooms()
    if (response is ApiResult.Success) onSuccess(response.value)
    else handleErrors(activity, response)
}

fun extractRoomId(path: String): String? {
    return if (isRoomUrl(path)) path.split("/".toRegex()).toTypedArray().let {
        it[it.size - 1]
    } else null
}

// Matches a room UUID, optionally preceded by one of the room hosts and a pro/ or live/ path.
private fun matchesRoomUuidUrl(s: String): Boolean {
    var matched = false
    for (host in roomHosts) {
        // Once one host matches, || short-circuits, so no regex is built for the remaining hosts.
        // A host prefix here needs an http or https scheme.
        matched = matched || Regex("^((https|http)://$host/)?((pro/)|(live/)|(/)|(/pro/)|(/live/))?[0-9a-f]{8}\\b-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{4}-\\b[0-9a-f]{12}\$").matches(s)
    }
    return matched
}

// Matches a short room code, optionally preceded by one of the short-link hosts and a live/ path.
private fun matchesRoomShortLink(s: String): Boolean {
    var matched = false
    for (host in shortLinkHosts) {
        // The empty alternative in the scheme group also accepts a host without a scheme, such as
        // "mtap.example/r/abcd". Codes need at least 4 characters.
        matched = matched || Regex("^((https://|http://|)$host/)?((live/)|(/r/)|(/r/live/))?[0-9a-zA-Z_]{4,}$").matches(s)
    }
    return matched
}

/**
 * The UUID form is tried first. A bare 4+ character code passes through the short-link check
 * alone.
 */
fun isRoomUrl(url: String): Boolean = matchesRoomUuidUrl(url) || matchesRoomShortLink(url)
