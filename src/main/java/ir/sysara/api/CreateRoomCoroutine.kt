package ir.sysara.api

internal class CreateRoomCoroutine(private val name: String, private val isPrivate: Boolean) {
    suspend fun invoke(): Any? {
        // is_private is sent as the string "true" or "false", not a Boolean.
        val map: HashMap<String, Any> = hashMapOf("name" to name, "is_private" to isPrivate.toString())
        return ApiClient.instance.getApiService().createRoom(map)
    }
}
