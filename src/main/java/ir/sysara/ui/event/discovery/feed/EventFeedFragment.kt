/*
 * Shows the discovery feed: a list of mixed sections fetched in one request and filtered to the
 * types the adapter is given, with pull-to-refresh and an empty state. The adapter is built with
 * the fragment and gets three click handlers, for seminars, organizers and links. onViewCreated
 * attaches the adapter, fills the empty-state layout and calls fetchFeed, which the swipe refresh
 * also calls. Each success replaces the adapter's items with the filtered list.
 */
package ir.sysara.ui.event.discovery.feed

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import ir.sysara.R
import ir.sysara.api.ApiHelper
import ir.sysara.api.ApiResult
import ir.sysara.data.model.EventFeed
import ir.sysara.data.model.HomeSection
import ir.sysara.data.model.Organizer
import ir.sysara.api.handleErrors
import ir.sysara.databinding.FragmentEventFeedBinding
import ir.sysara.fragments.base.BaseLoginAwareFragment
import ir.sysara.fragments.base.openFragment
import ir.sysara.ui.event.EventItemClickListener
import ir.sysara.ui.event.organizer.OrganizerFragment
import ir.sysara.ui.event.search.SearchEventFragment
import ir.sysara.util.openUrl
import ir.sysara.util.setVisible
import ir.sysara.widgets.recyclerview.BaseViewHolder
import kotlinx.coroutines.launch

class EventFeedFragment : BaseLoginAwareFragment() {

    private val listener = EventItemClickListener(this)
    private val itemClickListener = object : BaseViewHolder.ItemListener<Organizer> {
        override fun onItemClick(position: Int, view: View, item: Organizer) {
            // Opens the tapped organizer's page, built from its id.
            openFragment(OrganizerFragment.newInstance(item.id), true)
        }
    }
    private val adapter = EventFeedAdapter().apply {
        seminarClickListener = this@EventFeedFragment.listener
        organizerClickListener = itemClickListener
        // activity is null once the fragment is detached, and the safe call then drops the link.
        linkClickListener = { url -> activity?.openUrl(url) }
    }

    private lateinit var binding: FragmentEventFeedBinding

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return FragmentEventFeedBinding.inflate(inflater, container, false).apply {
            lifecycleOwner = viewLifecycleOwner
            binding = this
        }.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.recyclerView.adapter = adapter
        binding.layoutState.let {
            it.image.setImageResource(R.drawable.ic_empty_event)
            it.subtitle.setText(R.string.empty_title_events)
            it.title.setVisible()
            it.title.setText(R.string.empty_subtitle_events)
            it.button.setText(R.string.btn_search_events)
            it.button.setOnClickListener { openFragment(SearchEventFragment(), true) }
        }

        binding.swipeRefresh.setOnRefreshListener { fetchFeed() }

        fetchFeed()
    }

    private fun fetchFeed() = lifecycleScope.launch {
        when (val result = ApiHelper.fetchEventFeed()) {
            is ApiResult.Success -> {
                applyFeedFilter(result.value)
                // The empty-state layout is attached as the list's emptyView only after a
                // successful load.
                binding.recyclerView.emptyView = binding.layoutState.root
            }
            else -> handleErrors(activity, result)
        }
        // Stopped after an error too, so the spinner never stays on.
        binding.swipeRefresh.isRefreshing = false
    }

    /**
     * Keeps an item only when its type equals the value of ORGANIZER_LIST, SEMINAR_LIST or
     * SEMINAR_BANNER; any other type, known or not, is left out.
     */
    private fun isDisplayableItem(item: EventFeed) = when (item.type) {
        HomeSection.ORGANIZER_LIST.value,
        HomeSection.SEMINAR_LIST.value,
        HomeSection.SEMINAR_BANNER.value -> {
            true
        }
        else -> {
            false
        }
    }

    /**
     * Copies matching items into a new list in their original order, leaving the input untouched;
     * if none match, the adapter gets an empty list.
     */
    private fun applyFeedFilter(list: ArrayList<EventFeed>) {
        val filtered = ArrayList<EventFeed>()
        for (item in list) {
            if (isDisplayableItem(item)) {
                filtered.add(item)
            }
        }

        adapter.setItems(filtered)
    }

    override fun getScreenName(): String {
        return "EventFeed"
    }

}
