package ir.sysara.api

/**
 * id and page are forwarded unchecked; no range is enforced here.
 */
suspend fun organizerCommentsSuspend(id: Int, page: Int): OrganizerCommentsResponse {


    return ApiClient.apiService.getOrganizerComments(id, page)

}
