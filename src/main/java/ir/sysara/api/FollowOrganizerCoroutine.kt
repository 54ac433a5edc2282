/*
 * Flips a follow: when isFollowing is true it calls unfollowOrganizer, otherwise followOrganizer,
 * for organizerId.
 */
package ir.sysara.api

internal class FollowOrganizerCoroutine(private val isFollowing: Boolean, private val organizerId: Int) {
    suspend fun invoke() {
        if (isFollowing)
            ApiClient.apiService.unfollowOrganizer(organizerId)
        else
            ApiClient.apiService.followOrganizer(organizerId)
    }
}
