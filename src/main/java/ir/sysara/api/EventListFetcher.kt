/*
 * Fetches a page of events starting at offset, with optional tag and organizer filters, through
 * one getEventList request.
 */
package ir.sysara.api

import ir.sysara.data.model.Event

internal suspend fun getEventList(
    tag: Int, organizer: Int?, offset: Int
): ArrayList<Event> {

    // -1 means no tag filter
    val id = if (tag == -1) null else tag
    // Only tag is remapped (-1 → null, 7 → 7); organizer passes through unchanged.
    return ApiClient.apiService.getEventList(
        id, organizer, offset
    )
}
