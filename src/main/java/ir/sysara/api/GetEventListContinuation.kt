package ir.sysara.api

import ir.sysara.data.model.Event

internal suspend fun getEventListContinuation(
    userId: Int, categoryId: Int?, pageIndex: Int
): ArrayList<Event> {

    // -1 means no user filter
    val id = if (userId == -1) null else userId
    // Only userId is remapped (-1 → null, 7 → 7); categoryId passes through unchanged.
    return ApiClient.apiService.getEventList(
        id, categoryId, pageIndex
    )
}
