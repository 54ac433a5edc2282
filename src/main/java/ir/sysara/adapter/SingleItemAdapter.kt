package ir.sysara.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/**
 * An adapter that shows at most one item.
 */
abstract class SingleItemAdapter<S> : RecyclerView.Adapter<SingleItemAdapter<S>.SingleItemHolder>() {
    private var item: S? = null

    override fun onBindViewHolder(viewHolder: SingleItemHolder, position: Int) {
        item?.let { c -> bindItem(viewHolder, c) }
    }

    abstract fun bindItem(viewHolder: SingleItemHolder, item: S)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SingleItemHolder {

        return SingleItemHolder(
            LayoutInflater.from(parent.context).inflate(getLayoutId(), parent, false)
        )
    }

    fun setItem(item: S) {
        this.item = item
        notifyDataSetChanged()
    }

    abstract fun getLayoutId(): Int

    /**
     * Zero rows until setItem stores a non-null item; never more than one.
     */
    override fun getItemCount(): Int = if (item == null) 0 else 1 //Check if we have the data

    inner class SingleItemHolder(view: View) : BaseViewHolder<S>(view) {
        /**
         * HashMap of resolved views.
         * */
        private var viewCache: HashMap<Int, View?>? = null

        /**
         * Binding for this adapter goes through bindItem instead.
         */
        override fun bind(item: S) {

        }

        /**
         * Searches the ID in the container view's children.
         *   The result is stored in [viewCache].
         */
        fun findCachedView(id: Int): View? {
            // The map is created on first lookup and kept for this holder.
            val vc = viewCache ?: HashMap<Int, View?>()
                .also { viewCache = it }
            // A cached null counts as a miss, so missing IDs are searched again on each call.
            return vc[id] ?: (containerView ?: return null).findViewById<View>(id).let {
                vc[id] = it
                vc[id]
            }
        }
    }
}
