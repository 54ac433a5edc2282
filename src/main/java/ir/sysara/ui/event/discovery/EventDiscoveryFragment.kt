/*
 * Hosts the event discovery screen: buttons that open the user's events, settings and search,
 * above a tab strip bound to a pager fed by EventDiscoveryAdapter. Swiping is turned off, so pages
 * change only through the tabs. After the first layout pass, the pager jumps to the last page,
 * which is the feed tab.
 */
package ir.sysara.ui.event.discovery

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.google.android.material.tabs.TabLayoutMediator
import ir.sysara.R
import ir.sysara.databinding.EventDiscoveryBinding
import ir.sysara.fragments.SettingFragment
import ir.sysara.fragments.base.BaseLoginAwareFragment
import ir.sysara.fragments.base.handleLoginIfNeeded
import ir.sysara.fragments.base.openFragment
import ir.sysara.ui.event.mine.MyEventsFragment
import ir.sysara.ui.event.search.SearchEventFragment
import ir.sysara.util.UxEventSender

class EventDiscoveryFragment : BaseLoginAwareFragment() {
    private lateinit var binding: EventDiscoveryBinding

    override fun getScreenName(): String = "EventDiscovery"

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = EventDiscoveryBinding.inflate(inflater, container, false).also { it.lifecycleOwner = viewLifecycleOwner }
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.helpButton.setImageResource(R.drawable.ic_event_available_black)
        // Opening the user's events goes through handleLoginIfNeeded, while the settings and
        // search buttons open their screens directly.
        binding.helpButton.setOnClickListener {
            UxEventSender.trackClick("ON_SEMINARS_BUTTON_CLICK_KEY")
            handleLoginIfNeeded { openFragment(this, MyEventsFragment(), true) }
        }
        binding.accountButton.setOnClickListener { openFragment(this, SettingFragment(), true) }
        binding.searchText.setOnClickListener { openFragment(this, SearchEventFragment(), true) }

        // With user input disabled, page changes come only from tab taps relayed by the mediator
        // or from the setCurrentItem call below.
        binding.viewPager.isUserInputEnabled = false
        val adapter = EventDiscoveryAdapter(this)
        binding.viewPager.adapter = adapter

        // The mediator asks the adapter for each tab's title by position, so the tab labels follow
        // the adapter's page list, including whether the premier page is present.
        TabLayoutMediator(binding.tabLayout, binding.viewPager) { tab, position ->
            tab.text = adapter.getPageTitle(position)
        }.attach()

        // Open on the last tab once the pager has been laid out
        binding.viewPager.post {
            // Passing false jumps without a scroll animation, so the pager does not visibly slide
            // through the pages in between.
            binding.viewPager.setCurrentItem(adapter.getLastPosition(), false)
        }
    }

    override fun onViewReady() {
        UxEventSender.trackEventDiscoveryOpened(this)
    }
}
