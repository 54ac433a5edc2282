/*
 * Builds the fixed list of tabs once, at construction, and answers the pager from that list. Each
 * position maps to a tab whose id picks the page fragment. Its title comes from UserPrefs, or from
 * a string resource when that value is null. Tab order is the order of insertion in init (history,
 * video, ongoing), not the order of the id values.
 */
package ir.sysara.ui.event.mine

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import ir.sysara.R
import ir.sysara.fragments.base.BaseFragment
import ir.sysara.model.UserPrefs
import ir.sysara.ui.event.mine.history.MyEventsHistoryFragment
import ir.sysara.ui.event.mine.ongoing.MyOngoingEventsFragment
import ir.sysara.ui.event.mine.video.MyEventsVideosFragment
import ir.sysara.util.getString2

class MyEventsPagerAdapter(
    fragment: Fragment
) : FragmentStateAdapter(fragment) {

    companion object {
        /**
         * Ids are not positions: ID_ONGOING is 0 but sits at position 2.
         */
        private const val ID_ONGOING = 0
        private const val ID_VIDEO = 1
        private const val ID_HISTORY = 2
    }

    private class TabItem(val id: Int, val title: String)

    private val tabs: List<TabItem>

    val lastPosition get() = tabs.size - 1

    init {
        tabs = mutableListOf<TabItem>().apply {
            add(
                TabItem(ID_HISTORY, UserPrefs.mySeminarsHistoryTabName
                    ?: getString2(R.string.my_events_tab_history))
            )
            add(
                TabItem(ID_VIDEO, UserPrefs.myVideoSeminarsTabName
                    ?: getString2(R.string.my_events_tab_video))
            )
            add(
                TabItem(ID_ONGOING, UserPrefs.myOngoingSeminarsTabName
                    ?: getString2(R.string.my_events_tab_ongoing))
            )
        }
    }

    override fun getItemCount(): Int {
        return tabs.size
    }

    fun getTitle(position: Int) = tabs[position].title

    override fun createFragment(position: Int): BaseFragment {
        // Every id put in tabs needs a branch here, and any other id reaches the throw.
        return when (tabs[position].id) {
            ID_ONGOING -> MyOngoingEventsFragment()
            ID_VIDEO -> MyEventsVideosFragment()
            ID_HISTORY -> MyEventsHistoryFragment()
            else -> throw IllegalArgumentException()
        }
    }
}
