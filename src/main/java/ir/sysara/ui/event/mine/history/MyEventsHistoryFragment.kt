/*
 * Shows the user's past tickets as a list loaded 15 at a time. fetchTickets asks ApiHelper for the
 * offset page * 15. It replaces the list for page 0 and appends for later pages. The scroll
 * listener moves page forward when more rows are wanted, while EventBus and view creation reset it
 * to 0. Tapping a row opens that ticket's details unless the ticket carries a refund status other
 * than "N". An empty state offers a button that starts the main activity.
 */
package ir.sysara.ui.event.mine.history

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.DividerItemDecoration
import ir.sysara.R
import ir.sysara.activities.startMainActivity
import ir.sysara.api.ApiHelper
import ir.sysara.api.ApiResult
import ir.sysara.api.handleErrors
import ir.sysara.data.model.Ticket
import ir.sysara.databinding.FragmentMyEventsHistoryBinding
import ir.sysara.events.EventBus
import ir.sysara.fragments.base.BaseFragment
import ir.sysara.fragments.base.openFragment
import ir.sysara.ui.event.mine.TicketListAdapter
import ir.sysara.ui.ticket.detail.TicketDetailsFragment
import ir.sysara.util.UxEventSender
import ir.sysara.widgets.recyclerview.BaseViewHolder
import ir.sysara.widgets.recyclerview.LoadMoreScrollListener
import kotlinx.coroutines.launch

class MyEventsHistoryFragment : BaseFragment() {

    override fun getScreenName(): String =
        "MyEventsHistoryFragment"

    private lateinit var binding: FragmentMyEventsHistoryBinding

    private val itemClickListener = object : BaseViewHolder.ItemListener<Ticket> {
        override fun onItemClick(position: Int, view: View?, item: Ticket) {
            // Only rows whose refundStatus is null, blank or exactly "N" open details. Any other
            // value makes the tap do nothing.
            val refundStatus = item.refundStatus
            if (!refundStatus.isNullOrBlank() && refundStatus != "N") return
            openFragment(
                this@MyEventsHistoryFragment,
                TicketDetailsFragment.newInstance(item.id),
                true
            )
        }
    }

    /**
     * Created with the fragment rather than with the view, so it outlives a rebuilt view. The next
     * page-0 load then replaces its items.
     */
    private val adapter = TicketListAdapter().also {
        it.setListener(itemClickListener)
    }

    /**
     * page counts 15-item pages. loading and endReached are read by LoadMoreScrollListener to decide
     * whether to load more.
     */
    private var page = 0
    private var loading = false
    private var endReached = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentMyEventsHistoryBinding.inflate(inflater, container, false).apply {
            lifecycleOwner = viewLifecycleOwner
        }
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val divider = DividerItemDecoration(requireContext(), DividerItemDecoration.VERTICAL).also {
            // The custom divider is set only when the drawable resolves.
            ContextCompat.getDrawable(view.context, R.drawable.recyclerview_devider)?.let { div ->
                it.setDrawable(div)
            }
        }
        with(binding.layoutState) {
            image.setImageResource(R.drawable.ic_empty_event)
            subtitle.setText(R.string.empty_title_my_events)
            button.setText(R.string.all_events)
            button.setOnClickListener {
                startMainActivity(requireContext())
            }
        }
        binding.recyclerView.also {
            it.adapter = adapter
            it.addItemDecoration(divider)
        }
        // Reloads from the first page whenever EventBus delivers on this key, and when the view is
        // rebuilt.
        EventBus.observe(3, this) {
            page = 0
            fetchTickets()
        }
        setupPagination()
        page = 0
        fetchTickets()
    }

    override fun onViewReady() {
        UxEventSender.trackFragmentOpened(this)
    }

    private fun setupPagination() {
        // The listener reads loading, endReached and page through lambdas, so each call sees the
        // current field values.
        LoadMoreScrollListener(
            recyclerView = binding.recyclerView,
            isLoading = { loading },
            loadMore = {
                page += 1
                fetchTickets()
            },
            onLast = { endReached }
        ).setThreshold(2)
    }

    private fun fetchTickets() = lifecycleScope.launch {
        loading = true
        // The offset counts items, so page 2 asks from item 30.
        val result = ApiHelper.fetchHistoryTickets(page * 15)
        if (result is ApiResult.Success) {
            val newItems = result.value.items.orEmpty()
            // A short page, such as one with 7 items, marks the end. Exactly 15 items leaves
            // endReached false, so one more scroll fetches a page that may be empty.
            endReached = newItems.size < 15
            if (page == 0) {
                adapter.setItems(newItems)
            } else {
                adapter.appendItems(newItems)
            }
            // The empty-state layout is assigned as the list's emptyView only after a successful
            // response.
            binding.recyclerView.emptyView = binding.layoutState.root
        } else {
            // The failed page is asked for again on the next scroll.
            if (page > 0) page--
            handleErrors(activity, result)
        }
        // Cleared after both success and failure, so a failed load does not keep isLoading true
        // for later scrolls.
        loading = false
    }
}
