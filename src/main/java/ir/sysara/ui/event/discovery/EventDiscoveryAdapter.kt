/*
 * Supplies the pages of the event discovery pager. The page list is built once, when the adapter
 * is created, and fixes the order and titles of the pages. createFragment turns each entry's type
 * into a new fragment for ViewPager2 to host, and the tab strip reads titles back by position.
 */
package ir.sysara.ui.event.discovery

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import ir.sysara.R
import ir.sysara.fragments.base.BaseFragment
import ir.sysara.model.UserPrefs
import ir.sysara.ui.event.discovery.category.EventCategoryListFragment
import ir.sysara.ui.event.discovery.feed.EventFeedFragment
import ir.sysara.ui.event.discovery.free.FreeEventListFragment
import ir.sysara.ui.event.discovery.premier.PremierEventListFragment
import ir.sysara.util.getString

class EventDiscoveryAdapter(fragment: Fragment) : FragmentStateAdapter(fragment) {

    /**
     * These codes only say which fragment a page makes. A page's position in the pager comes from
     * its index in pages, not from these values.
     */
    companion object {
        private const val FREE = 0
        private const val CATEGORY = 1
        private const val PREMIER = 2
        private const val COMMUNITY = 3
    }

    /**
     * The premier page is included only if the preference is set when the adapter is built. With
     * it on, the feed tab is at index 3; with it off, at index 2. Later changes to the preference
     * do not rebuild the list.
     */
    private val pages = mutableListOf<PageEntry>().apply {
        add(PageEntry(FREE, getString(R.string.event_discovery_tab_free)))
        add(PageEntry(CATEGORY, getString(R.string.event_discovery_tab_category)))
        if (UserPrefs.isPremierEvents) {
            add(PageEntry(PREMIER, getString(R.string.event_discovery_tab_premier)))
        }
        add(PageEntry(COMMUNITY, getString(R.string.event_discovery_tab_feed)))
    }

    private class PageEntry(val type: Int, val title: String)

    override fun getItemCount() = pages.size

    /**
     * The feed entry is always added last, so this index is the feed tab in both layouts.
     */
    fun getLastPosition() = pages.lastIndex

    fun getPageTitle(position: Int) = pages[position].title

    /**
     * Keyed by type rather than position, so the optional premier page does not shift which
     * fragment another tab gets.
     */
    override fun createFragment(position: Int): BaseFragment = when (pages[position].type) {
        FREE -> FreeEventListFragment()
        CATEGORY -> EventCategoryListFragment()
        PREMIER -> PremierEventListFragment()
        COMMUNITY -> EventFeedFragment()
        else -> throw IllegalArgumentException()
    }
}
