/*
 * View holder base that exposes its item view as the layout container; subclasses bind one item.
 */
package ir.sysara.adapter

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import kotlinx.android.extensions.LayoutContainer

abstract class BaseViewHolder<S>(view: View) : RecyclerView.ViewHolder(view), LayoutContainer {
    override val containerView: View
        get() = itemView
    abstract fun bind(item: S)
}
