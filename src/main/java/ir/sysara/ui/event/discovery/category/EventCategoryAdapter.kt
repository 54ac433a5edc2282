/*
 * Shows event category tags as rows, each with a name and an icon loaded by Glide. GenericAdapter
 * holds the items and the listener. This class only inflates the row layout and binds a tag to it,
 * and each holder is given the adapter it belongs to.
 */
package ir.sysara.ui.event.discovery.category

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import ir.sysara.R
import ir.sysara.data.model.Tag
import ir.sysara.widgets.recyclerview.BaseViewHolder
import ir.sysara.widgets.recyclerview.GenericAdapter

class EventCategoryAdapter : GenericAdapter<Tag, EventCategoryAdapter.CategoryViewHolder, BaseViewHolder.ItemListener<Tag>>() {
    override fun bindItem(holder: CategoryViewHolder, position: Int) {
        holder.bind(items[position])
    }

    override fun createItemViewHolder(parent: ViewGroup?, viewType: Int): CategoryViewHolder {
        val inflater = LayoutInflater.from(parent?.context)
        val itemView = inflater.inflate(R.layout.row_item_event_category, parent, false)
        return CategoryViewHolder(itemView, this)
    }

    class CategoryViewHolder(itemView: View, adapter: EventCategoryAdapter) : BaseViewHolder<Tag>(itemView, adapter) {
        private var iconView: ImageView = itemView.findViewById(R.id.icon)
        private var titleView: TextView = itemView.findViewById(R.id.text)

        override fun bind(data: Tag) {
            titleView.text = data.name
            // Loading into a view replaces any Glide request still bound to it, so a recycled row
            // does not end up showing an earlier tag's icon.
            Glide.with(iconView).load(data.iconUrl).into(iconView)
        }
    }
}
