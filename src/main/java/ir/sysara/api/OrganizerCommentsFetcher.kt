/*
 * Loads a page of an organizer's comments, starting at offset, directly from the shared service.
 */
package ir.sysara.api

import ir.sysara.data.model.Comment

/**
 * organizerId and offset are forwarded unchecked; no range is enforced here.
 */
suspend fun getOrganizerComments(organizerId: Int, offset: Int): List<Comment> {


    return ApiClient.apiService.getOrganizerComments(organizerId, offset)

}
