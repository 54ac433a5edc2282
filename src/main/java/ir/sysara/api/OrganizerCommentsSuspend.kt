package ir.sysara.api

import ir.sysara.data.model.Comment

/**
 * id and page are forwarded unchecked; no range is enforced here.
 */
suspend fun organizerCommentsSuspend(id: Int, page: Int): List<Comment> {


    return ApiClient.apiService.getOrganizerComments(id, page)

}
