package ir.sysara.api

internal suspend fun getEventListContinuation(
    userId: Int, categoryId: Int?, pageIndex: Int
): Any? {

    // -1 means no user filter
    val id = if (userId == -1) null else userId
    // Only userId is remapped (-1 → null, 7 → 7); categoryId passes through unchanged.
    return ApiClient.instance.getApiService().getEventList(
        id, categoryId, pageIndex
    )
}
