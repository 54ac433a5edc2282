/*
 * Keeps a replaceable item list and binds the item at each row position to its view holder.
 */
package ir.sysara.adapter

import androidx.recyclerview.widget.RecyclerView

/**
 * A [RecyclerView.Adapter] that binds a list of items to [BaseViewHolder]s.
 */
abstract class BaseListAdapter<T : BaseViewHolder<S>, S> : RecyclerView.Adapter<T>() {
    var items: List<S> = listOf()
        private set

    open fun updateItems(data: List<S>) {
        items = data
        // Signals a full data change, so every visible row is rebound.
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(viewHolder: T, position: Int) {
        viewHolder.bind(items[position])
    }

    override fun getItemCount(): Int {
        return items.size
    }
}
