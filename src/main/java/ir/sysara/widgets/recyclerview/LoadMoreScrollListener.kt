/*
 * Scroll listener that asks for the next page when the list nears its end. It registers itself on
 * the given view at construction, and on each scroll compares the visible position plus the
 * visible count and a threshold against the total item count, calling loadMore with an increasing
 * page number unless the caller reports loading or last page.
 */
package ir.sysara.widgets.recyclerview

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

class LoadMoreScrollListener(
    recyclerView: RecyclerView,
    private val isLoading: () -> Boolean,
    private val loadMore: (Int) -> Unit,
    private val onLast: () -> Boolean,
) : RecyclerView.OnScrollListener() {
    /**
     * Starts at 0 so the first request passes page 1; it rises with each request and is never
     * reset here.
     */
    private var page = 0
    private var threshold = 10
    private var lastReached = false

    private fun IntArray.maxValue() = maxOrNull() ?: get(0)

    init {
        recyclerView.addOnScrollListener(this)
    }

    override fun onScrolled(
        recyclerView: RecyclerView,
        dx: Int,
        dy: Int,
    ) {
        super.onScrolled(recyclerView, dx, dy)

        val layoutManager = recyclerView.layoutManager

        if (layoutManager != null) {
            val visibleItemCount = layoutManager.childCount
            val totalItemCount = layoutManager.itemCount

            var firstVisibleItemPositions: Int
            when (layoutManager) {
                is LinearLayoutManager -> firstVisibleItemPositions = layoutManager.findFirstVisibleItemPosition()
                is GridLayoutManager -> firstVisibleItemPositions = layoutManager.findFirstVisibleItemPosition()
                is StaggeredGridLayoutManager -> {
                    val lastVisibleItemPositions =
                        layoutManager.findLastVisibleItemPositions(null)
                    firstVisibleItemPositions = lastVisibleItemPositions.maxValue()
                }
                else -> {
                    // unknown layout manager
                    return
                }
            }

            if (!onLast.invoke() && !isLoading.invoke()) {
                if (lastReached && firstVisibleItemPositions + visibleItemCount == totalItemCount) {
                    // if last page is received do not request more
                    return
                }
                // For example, position 85, 10 visible children and the default threshold 10 give
                // 105 >= 100 items, so page is bumped and loadMore called; only the isLoading
                // check, as the caller reports it, stops repeated calls on further scroll events.
                if (firstVisibleItemPositions + visibleItemCount + threshold >= totalItemCount) {
                    page++
                    loadMore.invoke(page)
                }
            }
        }
    }

    fun setThreshold(threshold: Int) {
        this.threshold = threshold
    }
}
