/*
 * Decides what happens when an event card is tapped, then records the tap. onItemClick takes one
 * action in priority order: a non-blank click URL, the app banner, a live event, and otherwise the
 * event's detail screen. It then reports the click under the card's section title, or under the
 * screen name when no title can be read. A live event goes through a login check and a
 * registration call, and on success opens the room from the returned ticket.
 */
package ir.sysara.ui.event

import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.os.bundleOf
import androidx.lifecycle.lifecycleScope
import ir.sysara.activities.runRoom
import ir.sysara.activities.startMainActivity
import ir.sysara.api.ApiHelper
import ir.sysara.api.ApiResult
import ir.sysara.data.model.Event
import ir.sysara.data.model.RoomInfo
import ir.sysara.data.model.Ticket
import ir.sysara.api.handleErrors
import ir.sysara.fragments.AboutEventsFragment
import ir.sysara.fragments.base.BaseFragment
import ir.sysara.fragments.base.handleLoginIfNeeded
import ir.sysara.fragments.base.openFragment
import ir.sysara.ui.event.detail.EventDetailFragment
import ir.sysara.util.UxEventSender
import ir.sysara.util.openUrl
import ir.sysara.widgets.recyclerview.BaseViewHolder
import kotlinx.coroutines.launch

class EventItemClickListener(private val fragment: BaseFragment) : BaseViewHolder.ItemListener<Event> {

    /**
     * Read once, when the listener is built.
     */
    private val screenName = fragment.getScreenName()

    // Title of the section that holds the card, if the card sits in one
    private fun readTitleFromView(view: View?): String? {
        return try {
            // Expects the card to be a ConstraintLayout whose grandparent is a LinearLayoutCompat
            // with a TextView header as its first child. A null view or any other layout throws
            // here and yields null.
            with(view as ConstraintLayout) {
                ((parent.parent as LinearLayoutCompat).getChildAt(0) as TextView).text.toString()
            }
        } catch (e: Exception) {
            null
        }
    }

    private fun openAboutEvents() {
        openFragment(fragment, AboutEventsFragment(), true)
    }

    private fun openEventDetail(event: Event) {
        // An event without an id opens nothing.
        openFragment(fragment, EventDetailFragment.newInstance(event.id ?: return), true)
    }

    private fun openUrl(url: String) {
        fragment.activity?.apply {
            // When the activity opens the URL itself, nothing more is done. Otherwise, or when
            // there is no activity, the URL goes to the main activity in a bundle of type url.
            if (this.openUrl(url, true)) {
                return
            }
        }
        startMainActivity(
                fragment.context,
                bundleOf("type" to "url", "url" to url)
        )
    }

    private fun openLiveEvent(event: Event) {
        // Registration starts only once the login check lets the block run.
        fragment.handleLoginIfNeeded {
            fragment.lifecycleScope.launch {
                // A null id ends the coroutine without making a request.
                when (val result = ApiHelper.registerForLiveEvent(event.id ?: return@launch)) {
                    is ApiResult.Success<Ticket> -> {
                        // A ticket that lacks a package or room info opens nothing, and openRoom
                        // also stops when the room path is null.
                        result.value.packageModel?.roomInfo?.let { openRoom(it) }
                    }
                    else -> handleErrors(
                        fragment.activity,
                        result
                    )
                }
            }
        }
    }

    private fun openRoom(roomInfo: RoomInfo) {
        runRoom(fragment.activity, roomInfo.roomPath ?: return, false, liveUrl = roomInfo.liveUrl)
    }

    override fun onItemClick(position: Int, itemView: View?, item: Event) {
        when {
            // Order matters: a live banner with a click URL opens the URL, because the first
            // matching branch wins.
            !item.clickUrl.isNullOrBlank() -> openUrl(item.clickUrl!!)
            item.isApplicationBanner -> openAboutEvents()
            item.isLive -> openLiveEvent(item)
            else -> openEventDetail(item)
        }
        // Tracking runs whichever branch was taken, even when that branch opened nothing.
        val sectionTitle = readTitleFromView(itemView)
        UxEventSender.trackEventCardClick(item, sectionTitle ?: screenName)
    }
}
