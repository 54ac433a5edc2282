/*
 * Shows the user's own events as tabbed pages under a toolbar with a back button. A ViewPager2
 * takes its pages and tab labels from MyEventsPagerAdapter, and TabLayoutMediator links it to the
 * TabLayout. Each tab selection is reported to UxEventSender by its position. After layout the
 * pager jumps to the adapter's last page. When the fragment is built with a ticket id, that
 * ticket's details open on top as soon as the view exists.
 */
package ir.sysara.ui.event.mine

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import ir.sysara.R
import ir.sysara.databinding.FragmentMyEventsBinding
import ir.sysara.fragments.base.BaseFragment
import ir.sysara.fragments.base.navigateBack
import ir.sysara.fragments.base.openFragment
import ir.sysara.ui.ticket.detail.TicketDetailsFragment
import ir.sysara.util.UxEventSender
import ir.sysara.util.getColor

class MyEventsFragment : BaseFragment() {

    companion object {
        /**
         * ticketId may be null. The bundle then holds null under the key, and no details screen is
         * opened.
         */
        fun newInstance(ticketId: Int?) =
            MyEventsFragment().apply {
                arguments = bundleOf("ticketId" to ticketId)
            }
    }

    override fun getScreenName(): String =
        "TicketList"

    private lateinit var binding: FragmentMyEventsBinding

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentMyEventsBinding.inflate(inflater, container, false).apply {
            lifecycleOwner = viewLifecycleOwner
        }
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // When a ticket id is given, its details open on top of this list.
        (arguments?.get("ticketId") as Int?)?.let { ticketId ->
            openFragment(this, TicketDetailsFragment.newInstance(ticketId), true)
        }

        with(binding.layoutToolbar) {
            root.setBackgroundColor(getColor(R.color.backgroundColor))
            backButton.setOnClickListener {
                navigateBack()
            }
            titleView.setText(R.string.my_events)
        }

        with(binding.viewPager) {
            // Swiping between pages is turned off, so only tab taps move the pager.
            isUserInputEnabled = false
            val viewPagerAdapter = MyEventsPagerAdapter(this@MyEventsFragment)
            adapter = viewPagerAdapter
            // Each tab takes the adapter's title for the same position. attach runs after the
            // adapter is set, because the mediator needs the adapter in place.
            TabLayoutMediator(binding.tabLayout, this) { tab, position ->
                tab.text = viewPagerAdapter.getTitle(position)
            }.attach()
            binding.tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
                override fun onTabSelected(tab: TabLayout.Tab?) {
                    // Positions follow the adapter's list order: 0 is history, 1 is video and 2 is
                    // ongoing. If the tabs are reordered there, these keys must change too. A null
                    // tab maps to -1, and nothing is sent.
                    when (tab?.position ?: -1) {
                        0 -> UxEventSender.trackClick("ON_MY_SEMINARS_HISTORY_TAB_CLICK_KEY")
                        1 -> UxEventSender.trackClick("ON_MY_VIDEO_SEMINARS_TAB_CLICK_KEY")
                        2 -> UxEventSender.trackClick("ON_MY_ONGOING_SEMINARS_TAB_CLICK_KEY")
                    }
                }

                override fun onTabUnselected(tab: TabLayout.Tab?) {

                }

                override fun onTabReselected(tab: TabLayout.Tab?) {

                }

            })
            // Posted so that the jump runs after the pager is laid out. With three tabs,
            // lastPosition is 2, the ongoing page, and it is shown without a scroll animation.
            post {
                setCurrentItem(viewPagerAdapter.lastPosition, false)
            }
        }
    }

    override fun onViewReady() {
        UxEventSender.trackFragmentOpened(this)
    }
}
