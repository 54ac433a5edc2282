package ir.sysara.ui.event.mine.video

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
import ir.sysara.databinding.FragmentMyEventsVideosBinding
import ir.sysara.events.EventBus
import ir.sysara.fragments.base.BaseFragment
import ir.sysara.fragments.base.openFragment
import ir.sysara.ui.ticket.files.RecordedFilesFragment
import ir.sysara.util.UxEventSender
import ir.sysara.widgets.recyclerview.BaseViewHolder
import ir.sysara.widgets.recyclerview.LoadMoreScrollListener
import kotlinx.coroutines.launch

/**
 * A [Fragment] subclass that displays a list of events as videos.
 *
 * This fragment shows the user's list of event videos, and allows them to view the individual videos
 * for each event by clicking on it.
 */
class MyEventsVideosFragment : BaseFragment() {
    //region private fields
    // The binding for this fragment's layout.
    private lateinit var binding: FragmentMyEventsVideosBinding

    // Define a listener for item events
    private val itemListener = object : BaseViewHolder.ItemListener<Ticket> {
        // Handle item click events
        override fun onItemClick(position: Int, view: View, item: Ticket) {
            // Open the RecordedFilesFragment when an item is clicked

            this@MyEventsVideosFragment.openFragment(
                RecordedFilesFragment.newInstance(
                    item.packageModel?.id ?: return,
                    item.packageModel.organizer ?: return
                ), true
            )
        }
    }

    // Create and set the adapter and item listener
    private val adapter = EventVideoAdapter()

    /**
     * Initializers and init blocks run in declaration order. This block must follow the adapter
     * property, or adapter would still be null here.
     */
    init {
        // Set the item listener for the adapter
        adapter.setListener(itemListener)
    }

    // Track the current page of data being loaded
    private var page = 0

    // Track if data is currently being loaded
    private var loading = false

    // Track if the end of the data set has been reached
    private var endReached = false

    //endregion

    /**
     * Fetch data from the API and update the UI.
     */
    private fun fetchTickets() = lifecycleScope.launch {
        // Mark that data is being loaded
        loading = true
        // Calculate the offset for the data to fetch based on the current page
        val offset = page * 15
        // Fetch data from the API using the offset
        when (val result = ApiHelper.fetchVideoTickets(offset)) {
            // If the API call is successful
            is ApiResult.Success -> {
                // Get the list of tickets from the API result
                val list = result.value.items.orEmpty()
                // If there are less than 15 tickets, we've reached the end of the data set
                endReached = list.size < 15
                // If this is the first page of data, clear the existing items and set the new data
                if (page == 0) {
                    // On page 0 the list is replaced rather than appended, so a first-page result
                    // doesn't duplicate rows. A page with fewer than 15 items stops paging. An
                    // exact multiple of 15 needs one extra, empty request before paging ends.
                    adapter.setItems(list)
                } else {
                    // If this is not the first page of data, append the new data to the existing items
                    adapter.appendItems(list)
                }
                // Set the empty view if there are no items
                binding.recyclerView.emptyView = binding.layoutState.root
            }
            // If the API call failed
            else -> {
                // The failed page is asked for again on the next scroll.
                if (page > 0) page--
                handleErrors(activity, result)
            }
        }
        // Mark that loading is done
        loading = false
    }

    /**
     * Setup the RecyclerView with a scroll listener to handle pagination.
     */
    private fun setupRecyclerView() = binding.recyclerView.run {
        // Set up a listener that loads the next page as the list is scrolled.
        val threshold = 2
        // page++ runs before fetchTickets, so the new request uses the following offset. For
        // example, page 2 fetches offset 30, which is items 30 to 44. Loading more is skipped
        // while loading is true or endReached is set. binding must already be inflated, so this is
        // called only from onViewCreated.
        LoadMoreScrollListener(
            this, // The RecyclerView to track
            { loading }, // A function to check if we're currently loading data
            { page++; fetchTickets() }, // A function to call when we need to load more data
            { endReached } // A function to check if we've reached the end of the data set
        ).setThreshold(threshold)
    }

    /**
     * Called when the fragment is created. This method inflates the layout using View Binding
     * and sets the LifecycleOwner for binding to observe changes in live data.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Use View Binding to inflate the layout for this Fragment's UI.
        binding = FragmentMyEventsVideosBinding.inflate(inflater, container, false)
        // Set the LifecycleOwner for binding to observe changes in live data.
        binding.lifecycleOwner = viewLifecycleOwner
        // Return the root View of the inflated layout.
        return binding.root
    }

    /**
     * Called immediately after onCreateView() and is used to initialize the fragment's UI components.
     *
     * @param view The View returned by onCreateView().
     * @param savedInstanceState A Bundle containing saved data, if any.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Set up a RecyclerView divider using a drawable.
        val divider = DividerItemDecoration(requireContext(), DividerItemDecoration.VERTICAL).apply {
            // When the drawable can't be loaded, the decoration falls back to its default divider.
            ContextCompat.getDrawable(view.context, R.drawable.recyclerview_devider)?.let { setDrawable(it) }
        }

        // Set up the empty view for the RecyclerView.
        binding.layoutState.apply {
            // The empty state is set up now but attached to the list only after the first
            // successful response. It stays hidden while loading and after a failed call.
            image.setImageResource(R.drawable.ic_empty_event) // Set the empty view image.
            subtitle.setText(R.string.empty_title_my_events) // Set the empty view subtitle.
            button.setText(R.string.all_events) // Set the empty view button text.
            button.setOnClickListener { startMainActivity(requireContext()) } // Set the empty view button listener.
        }

        // Set up the RecyclerView with the adapter and divider.
        binding.recyclerView.run {
            // Inside run, an unqualified adapter resolves to RecyclerView.adapter. The qualified
            // this picks the fragment's EventVideoAdapter.
            adapter = this@MyEventsVideosFragment.adapter // Set the RecyclerView adapter.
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


    // Override the onViewReady lifecycle method from the parent class.
    override fun onViewReady() {
        // Track that this screen was opened.
        UxEventSender.trackFragmentOpened(this)
    }

    // Override the onDestroyView lifecycle method from the parent class.
    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * A literal string, so renaming the class doesn't change the reported screen name.
     */
    override fun getScreenName(): String =
        "MyEventsVideosFragment"
}
