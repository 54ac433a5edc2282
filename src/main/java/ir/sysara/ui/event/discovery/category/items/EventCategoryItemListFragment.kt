/*
 * Shows the events of one category as a list that loads more pages as the user scrolls.
 * newInstance stores the category name and id in the arguments, which the lazy fields read.
 * onViewCreated wires the toolbar and the list, then fetchEvents asks for page 0. The scroll
 * listener moves to the next page and calls fetchEvents again, while the shared loading and
 * isLastPage flags tell it when to hold off. Each result either replaces the adapter's items (page
 * 0) or is appended to them.
 */
package ir.sysara.ui.event.discovery.category.items

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.lifecycle.lifecycleScope
import ir.sysara.R
import ir.sysara.api.ApiHelper
import ir.sysara.api.ApiResult
import ir.sysara.data.model.Tag
import ir.sysara.api.handleErrors
import ir.sysara.databinding.EventCategoryItemListBinding
import ir.sysara.fragments.base.BaseLoginAwareFragment
import ir.sysara.fragments.base.navigateBack
import ir.sysara.fragments.base.openFragment
import ir.sysara.ui.event.EventItemClickListener
import ir.sysara.ui.event.EventListAdapter
import ir.sysara.ui.event.search.SearchEventFragment
import ir.sysara.util.getIntArg
import ir.sysara.util.getStringArg
import ir.sysara.util.setVisible
import ir.sysara.widgets.recyclerview.LoadMoreScrollListener
import kotlinx.coroutines.launch

class EventCategoryItemListFragment : BaseLoginAwareFragment() {

    /**
     * Read from the arguments on first access and kept afterwards, so they rely on the bundle that
     * newInstance writes.
     */
    private val categoryIdLazy = lazy { getIntArg(CATEGORY_ID_ARG) }
    private val categoryNameLazy = lazy { getStringArg(CATEGORY_NAME_ARG) }

    private val listener = EventItemClickListener(this)
    /**
     * The adapter is a fragment field, so it outlives a destroyed view; the page 0 reset in
     * onViewCreated makes a recreated view replace the old items rather than add to them.
     */
    private val adapter = EventListAdapter().apply { setListener(this@EventCategoryItemListFragment.listener) }

    private var page: Int = 0
    private var loading: Boolean = false
    private var isLastPage: Boolean = false

    private lateinit var binding: EventCategoryItemListBinding

    companion object {
        private const val CATEGORY_NAME_ARG = "categoryNameArg"
        private const val CATEGORY_ID_ARG = "categoryIdArg"

        // Factory Method
        fun newInstance(category: Tag) = EventCategoryItemListFragment().apply {
            arguments = bundleOf(CATEGORY_NAME_ARG to category.name, CATEGORY_ID_ARG to category.id)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = EventCategoryItemListBinding.inflate(inflater, container, false).apply {
            lifecycleOwner = viewLifecycleOwner
        }
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.toolbar.titleView.text = getCategoryName()

        // setup back button
        binding.toolbar.backButton.setVisible()
        binding.toolbar.backButton.setOnClickListener { navigateBack() }

        // setup search button
        binding.toolbar.leftButton1.setVisible()
        binding.toolbar.leftButton1.setImageResource(R.drawable.ic_search)
        binding.toolbar.leftButton1.setOnClickListener {
            openFragment(SearchEventFragment(), true)
        }

        // setup recycler
        binding.recyclerView.adapter = adapter
        binding.recyclerView.addItemDecoration(EventListAdapter.EventItemDecoration())
        setupRecyclerView()

        // fetch event items, from the first page again when the view is recreated
        page = 0
        fetchEvents()
    }

    private fun getCategoryId(): Int {
        return categoryIdLazy.value
    }

    private fun getCategoryName(): String {
        return categoryNameLazy.value
    }

    private fun setupRecyclerView() {
        binding.recyclerView.apply {
            // isLoading and onLast read the fragment's flags each time they are called, and
            // loadMore moves to the next page before fetching, so page 2 asks for offset 30.
            val loadMoreListener = LoadMoreScrollListener(
                recyclerView = this,
                isLoading = { loading },
                loadMore = { _ ->
                    page++
                    fetchEvents()
                },
                onLast = { isLastPage })
            loadMoreListener.setThreshold(2)
        }
    }

    /**
     * Runs in the fragment's lifecycleScope, and loading stays true for the whole request so the
     * scroll listener sees a request in flight.
     */
    private fun fetchEvents() = lifecycleScope.launch {
        loading = true
        // pages hold 15 items each
        when (val result = ApiHelper.fetchEvents(getCategoryId(), offset = page * 15)) {
            is ApiResult.Success -> {
                // A short page marks the end: 15 items leave loading open, while 9 items set
                // isLastPage. A full final page costs one more request, which comes back short.
                isLastPage = result.value.size < 15
                if (page == 0) {
                    adapter.setItems(result.value)
                } else {
                    adapter.appendItems(result.value)
                }
            }
            else -> {
                // Stepped back, so the next scroll asks for the failed page again.
                page--
                handleErrors(activity, result)
            }
        }
        // Cleared after success and failure alike, so scrolling can trigger the next page or retry
        // the failed one.
        loading = false
    }

    override fun getScreenName(): String {
        return "EventCategoryItemList"
    }

}
