/*
 * Builds analytics events and fills Bundles with the user's phone and room details; public
 * functions delegate to private builders, and the Bundle helpers change and return the same Bundle
 * so calls can chain.
 */
package ir.sysara.util

import android.os.Bundle
import io.callavan.sdk.CallaVanEvent
import ir.sysara.model.Room
import ir.sysara.model.UserPrefs

/**
 * Builds an CallaVan event carrying eventValue as its value string.
 */
fun newEvent(eventCode: String, eventValue: String): CallaVanEvent =
    buildEvent(eventCode, eventValue)

fun withPhoneNumber(bundle: Bundle): Bundle = putPhoneNumber(bundle)

fun withRoomInfo(bundle: Bundle, room: Room): Bundle = putRoomInfo(bundle, room)

private fun buildEvent(eventCode: String, eventValue: String): CallaVanEvent {

    val event = CallaVanEvent(eventCode).also { event ->
        event.setEventValue(eventValue)
    }

    return event
}

private fun putPhoneNumber(bundle: Bundle): Bundle {
    bundle.putString("PHONE_NUMBER_KEY", UserPrefs.phone)
    return bundle
}

/**
 * Writes five room fields under fixed keys, overwriting any values already stored under them.
 */
private fun putRoomInfo(bundle: Bundle, room: Room): Bundle {
    bundle.putString("ROOM_PATH_KEY", room.path)
    bundle.putString("ROOM_TITLE_KEY", room.title)
    bundle.putString("ROOM_LINK_KEY", room.shareableLink)
    bundle.putBoolean("ROOM_IS_INVITED_KEY", room.isInvited)
    bundle.putBoolean("ROOM_IS_PRIVATE_KEY", room.isPrivate)
    return bundle
}
