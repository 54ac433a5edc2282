/*
 * Loads premier events one page at a time, filtered by the inherited selectedTagId, and loads the
 * tag choices for that filter. fetchPage reads the inherited page counter and sets the inherited
 * isLoading and isLastPage flags.
 */
package ir.sysara.ui.event.discovery.premier

import androidx.lifecycle.lifecycleScope
import ir.sysara.api.ApiHelper
import ir.sysara.api.ApiResult
import ir.sysara.api.handleErrors
import ir.sysara.ui.event.EventItemClickListener
import ir.sysara.ui.event.EventListFragment
import kotlinx.coroutines.launch

class PremierEventListFragment : EventListFragment() {

    /**
     * Serves as both the page size for the offset and the threshold that decides isLastPage.
     */
    private val LIMIT = 15

    override fun getScreenName(): String =
        "PremierEventList"

    override fun fetchPage() {
        lifecycleScope.launch {
            isLoading = true
            // The offset is page times LIMIT, so page 2 requests items starting at 30.
            when (val res = ApiHelper.fetchPremierEvents(
                selectedTagId,
                page * LIMIT
            )) {
                is ApiResult.Success -> {
                    val list = res.value
                    // A page shorter than the limit marks the end of the list
                    isLastPage = list.size < LIMIT

                    // Page 0 replaces whatever the adapter holds, and later pages are added after
                    // the items already shown.
                    if (page == 0)
                        adapter.setItems(list)
                    else adapter.appendItems(list)

                    // The state layout is attached only after a successful load.
                    binding.recyclerView.emptyView = binding.layoutState.root
                }
                else -> {
                    // Stepped back, so the next scroll asks for the failed page again.
                    page--
                    activity.handleErrors(res)
                }
            }
            binding.swipeRefresh.isRefreshing = false
            isLoading = false
        }
    }

    override fun fetchTags() {
        lifecycleScope.launch {
            // Tags here are the premier events' tags.
            when (val res = ApiHelper.fetchPremierTags()) {
                is ApiResult.Success -> setTags(res.value.tags ?: arrayListOf())
                else -> activity.handleErrors(res)
            }
        }
    }

    override fun createItemListener(): EventItemClickListener = EventItemClickListener(this)
}
