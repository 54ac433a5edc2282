/*
 * Recycler view that swaps visibility with a separate empty view as its adapter's item count
 * reaches or leaves zero. An observer registered on each adapter set and the emptyView setter both
 * call one update, which does nothing until both an adapter and an empty view exist.
 */
package ir.sysara.widgets.recyclerview

import android.content.Context
import android.util.AttributeSet
import android.view.View

import androidx.recyclerview.widget.RecyclerView

class EmptyableRecyclerView
@JvmOverloads
constructor(
    context: Context,
    attrs: AttributeSet?,
    defStyleAttr: Int = 0,
) : RecyclerView(context, attrs, defStyleAttr) {
    // Emptiness is re-checked on onChanged and on inserted and removed ranges.
    private val adapterObserver =
        object : AdapterDataObserver() {
            override fun onChanged() = updateEmptyState()

            override fun onItemRangeInserted(
                positionStart: Int,
                itemCount: Int,
            ) = updateEmptyState()

            override fun onItemRangeRemoved(
                positionStart: Int,
                itemCount: Int,
            ) = updateEmptyState()
        }

    var emptyView: View? = null
        set(value) {
            field = value
            updateEmptyState()
        }

    private fun updateEmptyState() {
        adapter?.let { adapter ->
            emptyView?.apply {
                val empty = adapter.itemCount == 0
                // Exactly one of the two is visible: the empty view when there are no items, this
                // list otherwise.
                visibility = if (empty) VISIBLE else GONE
                this@EmptyableRecyclerView.visibility = if (empty) GONE else VISIBLE
            }
        }
    }

    override fun setAdapter(adapter: Adapter<*>?) {
        try {
            adapter?.apply {
                if (hasObservers()) unregisterAdapterDataObserver(adapterObserver)
            }
        } catch (e: Exception) {
            // noop
        }

        super.setAdapter(adapter)

        // Registered after super.setAdapter so the first update reads the new adapter; a null
        // adapter skips registration and the update does nothing.
        adapter?.registerAdapterDataObserver(adapterObserver)
        updateEmptyState()
    }
}
