/*
 * Sends name and is_private as a string map, the flag as "true" or "false", and returns the Room
 * that createRoom gives back.
 */
package ir.sysara.api

import ir.sysara.model.Room

internal class CreateRoomCoroutine(private val name: String, private val isPrivate: Boolean) {
    suspend fun invoke(): Room {
        val map: HashMap<String, String> = hashMapOf("name" to name, "is_private" to isPrivate.toString())
        return ApiClient.apiService.createRoom(map)
    }
}
