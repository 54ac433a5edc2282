package ir.sysara.ui.event.mine.ongoing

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
import ir.sysara.databinding.FragmentMyOngoingEventsBinding
import ir.sysara.events.EventBus
import ir.sysara.fragments.base.BaseFragment
import ir.sysara.fragments.base.openFragment
import ir.sysara.ui.event.mine.TicketListAdapter
import ir.sysara.ui.ticket.detail.TicketDetailsFragment
import ir.sysara.util.UxEventSender
import ir.sysara.widgets.recyclerview.BaseViewHolder
import ir.sysara.widgets.recyclerview.LoadMoreScrollListener
import kotlinx.coroutines.launch

/**
 * The tab content screen for showing ongoing events.
 */
class MyOngoingEventsFragment : BaseFragment() {
    // Define a listener for item events
    private val itemListener = object : BaseViewHolder.ItemListener<Ticket> {
        // Handle item click events
        override fun onItemClick(position: Int, view: View, item: Ticket) {
            // If the item's refund status is not set or is 'N', open the ticket details fragment
            if (item.refundStatus.isNullOrBlank() || item.refundStatus == "N") {
                // Only tickets whose refundStatus is null, blank or "N" open details. Any other
                // status makes the click do nothing.
                this@MyOngoingEventsFragment.openFragment(TicketDetailsFragment.newInstance(item.id), true)
            }
        }
    }

    // Initialize the ticket list adapter
    private val adapter = TicketListAdapter()

    /**
     * Initializers and init blocks run in declaration order. This block must stay below the
     * adapter property, or adapter would still be null here.
     */
    init {
        // Set the listener for the adapter
        adapter.setListener(itemListener)
    }

    // Track the current page of data being displayed
    private var page = 0

    // Track whether data is currently being loaded
    private var loading = false

    // Track whether the end of the data list has been reached
    private var endReached = false

    // Fetch a page of tickets from the API and update the UI
    private fun fetchTickets() = lifecycleScope.launch {
        // Set loading to true to indicate that data is being fetched
        loading = true
        // Calculate the offset for the API call
        val offset = page * 15
        // Fetch a page of tickets from the API
        when (val result = ApiHelper.fetchOngoingTickets(offset)) {
            is ApiResult.Success -> {
                // Get the ticket list from the API response
                val list = result.value.items.orEmpty()
                // If there are less than 15 items in the list, set endReached to true
                endReached = list.size < 15
                // If this is the first page of data, set the adapter items to the fetched items
                if (page == 0) {
                    // Page 0 replaces the rows so a first-page result doesn't duplicate them.
                    // Later pages append. A full page of 15 leaves endReached false, so a total
                    // that is an exact multiple of 15 costs one more request, which returns an
                    // empty list.
                    adapter.setItems(list)
                } else {
                    // If this is not the first page, append the fetched items to the adapter
                    adapter.appendItems(list)
                }
                // Set the empty view for the RecyclerView
                binding.recyclerView.emptyView = binding.layoutState.root
            }
            else -> {
                // The failed page is asked for again on the next scroll.
                if (page > 0) page--
                handleErrors(activity, result)
            }
        }
        // Set 'loading' to false to indicate that data fetching is complete
        loading = false
    }

    // Set up paging for the RecyclerView.
    private fun setupRecyclerView() = binding.recyclerView.run {
        // Set up a listener that loads the next page as the list is scrolled.
        val threshold = 2
        // page is incremented before fetchTickets, so the request uses the next offset. For
        // example, after the first page, page becomes 1 and the offset is 15. More is requested
        // only while loading is false and endReached is false. This needs binding, so it runs from
        // onViewCreated and never before onCreateView.
        LoadMoreScrollListener(
            this, // The RecyclerView to track
            { loading }, // A function to check if we're currently loading data
            { page++; fetchTickets() }, // A function to call when we need to load more data
            { endReached } // A function to check if we've reached the end of the data set
        ).setThreshold(threshold)
    }

    // Use View Binding to inflate the layout for this Fragment's UI.
    private lateinit var binding: FragmentMyOngoingEventsBinding

    // The name of this screen.
    override fun getScreenName(): String =
        "MyOngoingEventsFragment"

    /**
     * Creates and initializes the fragment's view.
     * @param inflater The LayoutInflater object used to inflate the layout.
     * @param container The parent ViewGroup for the fragment's UI.
     * @param savedInstanceState A Bundle containing saved data, if any.
     * @return The root View of the inflated layout.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Use View Binding to inflate the layout for this Fragment's UI.
        binding = FragmentMyOngoingEventsBinding.inflate(inflater, container, false)
        // Set the LifecycleOwner for binding to observe changes in live data.
        binding.lifecycleOwner = viewLifecycleOwner
        // Return the root View of the inflated layout.
        return binding.root
    }

    /**
     * Called immediately after onCreateView() and is used to initialize the fragment's UI components.
     * @param view The View returned by onCreateView().
     * @param savedInstanceState A Bundle containing saved data, if any.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Create a RecyclerView divider using a drawable.
        val divider = DividerItemDecoration(requireContext(), DividerItemDecoration.VERTICAL).apply {
            // If the drawable can't be resolved, the divider keeps DividerItemDecoration's default
            // drawable.
            ContextCompat.getDrawable(view.context, R.drawable.recyclerview_devider)?.let { setDrawable(it) }
        }

        // Set up the empty view for the RecyclerView.
        binding.layoutState.apply {
            // The empty state is configured here but attached to the list only after a successful
            // fetch. It does not appear while the first request is pending or after an error.
            image.setImageResource(R.drawable.ic_empty_event) // Set the empty view image.
            subtitle.setText(R.string.empty_title_my_events) // Set the empty view subtitle.
            button.setText(R.string.all_events) // Set the empty view button text.
            button.setOnClickListener { startMainActivity(requireContext()) } // Set the empty view button listener.
        }

        // Set up the RecyclerView with the adapter and divider.
        binding.recyclerView.run {
            // Inside run, a bare adapter means RecyclerView.adapter. The qualified this is needed
            // to reach the fragment's field.
            adapter = this@MyOngoingEventsFragment.adapter // Set the RecyclerView adapter.
            addItemDecoration(divider) // Add the divider to the RecyclerView.
        }

        // Fetch the tickets again, from the first page, whenever event 3 is posted on the bus.
        EventBus.observe(3, this) { page = 0; fetchTickets() }

        // Set up the RecyclerView scroll listener.
        setupRecyclerView()

        // Fetch the first page of tickets from the API; a rebuilt view starts again from it.
        page = 0
        fetchTickets()
    }

    /**
     * Tracks that this screen was opened.
     */
    override fun onViewReady() {
        // Track the fragment's usage.
        UxEventSender.trackFragmentOpened(this)
    }

    /**
     * Called when the fragment's view is destroyed.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }
}
