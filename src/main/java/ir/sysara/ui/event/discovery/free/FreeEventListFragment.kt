package ir.sysara.ui.event.discovery.free

import androidx.lifecycle.lifecycleScope
import ir.sysara.api.ApiHelper
import ir.sysara.api.ApiResult
import ir.sysara.api.handleErrors
import ir.sysara.ui.event.EventItemClickListener
import ir.sysara.ui.event.EventListFragment
import kotlinx.coroutines.launch

class FreeEventListFragment : EventListFragment() {

    private val LIMIT = 15

    override fun getScreenName(): String =
        "FreeEventList"

    override fun fetchPage() {
        lifecycleScope.launch {
            isLoading = true
            // The second argument is an item offset, not a page number. Page 2 with LIMIT 15
            // starts at item 30.
            when (val res = ApiHelper.fetchFreeEvents(
                selectedTagId,
                page * LIMIT
            )) {
                is ApiResult.Success -> {
                    val list = res.value
                    // A page shorter than the limit marks the end of the list
                    isLastPage = list.size < LIMIT

                    // Page 0 replaces the adapter contents. Later pages are appended.
                    if (page == 0)
                        adapter.setItems(list)
                    else adapter.appendItems(list)

                    binding.recyclerView.emptyView = binding.layoutState.root
                }
                else -> {
                    // Stepped back, so the next scroll asks for the failed page again.
                    page--
                    activity.handleErrors(res)
                }
            }
            // This runs after either branch, so a failed request also clears the loading flag and
            // stops the refresh spinner.
            binding.swipeRefresh.isRefreshing = false
            isLoading = false
        }
    }

    override fun fetchTags() {
        lifecycleScope.launch {
            when (val res = ApiHelper.fetchFreeTags()) {
                is ApiResult.Success -> setTags(res.value.tags ?: arrayListOf())
                else -> activity.handleErrors(res)
            }
        }
    }

    override fun createItemListener(): EventItemClickListener = EventItemClickListener(this)

}
