/*
 * Binds Ticket items to rows inflated from ticket_list_item through GenericAdapter. Each holder
 * looks up its views once. On every bind it fills the title, the status text and colour, the
 * recorded-file chip and the rounded image, all taken from the item's packageModel and status.
 */
package ir.sysara.ui.event.mine

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.google.android.material.chip.Chip
import ir.sysara.R
import ir.sysara.data.model.Ticket
import ir.sysara.util.roundedCorners
import ir.sysara.widgets.recyclerview.BaseViewHolder
import ir.sysara.widgets.recyclerview.GenericAdapter

class TicketListAdapter :
    GenericAdapter<Ticket, TicketListAdapter.TicketViewHolder, BaseViewHolder.ItemListener<Ticket>>() {

    /**
     * A null holder binds nothing.
     */
    override fun bindItem(holder: TicketViewHolder?, position: Int) {
        holder?.bind(items[position])
    }

    override fun createItemViewHolder(parent: ViewGroup?, viewType: Int): TicketViewHolder {
        return TicketViewHolder(
            LayoutInflater.from(parent?.context).inflate(R.layout.ticket_list_item, parent, false),
            this
        )
    }

    class TicketViewHolder(itemView: View, adapter: TicketListAdapter) :
        BaseViewHolder<Ticket>(itemView, adapter) {

        private var imageView: ImageView = itemView.findViewById(R.id.image)
        private var titleView: TextView = itemView.findViewById(R.id.title)
        private var descriptionView: TextView = itemView.findViewById(R.id.description)
        private var tagChip: Chip = itemView.findViewById(R.id.tag)

        override fun bind(data: Ticket) {
            titleView.text = data.packageModel?.title
            // With no status, the description is emptied, so a recycled view shows no earlier
            // ticket's status.
            descriptionView.text = data.status?.text
            // The colour changes only when a status exists. status.color must be a string that
            // Color.parseColor can read, such as "#FF5722"; parseColor throws
            // IllegalArgumentException otherwise.
            data.status?.let { status ->
                descriptionView.setTextColor(Color.parseColor(status.color))
            }
            // The chip shows only when isRecordedFileEnable is exactly true. A null packageModel
            // or a null flag hides it.
            tagChip.visibility =
                if (data.packageModel?.isRecordedFileEnable == true) View.VISIBLE else View.GONE

            val cornersRadius =
                itemView.resources.getDimensionPixelOffset(R.dimen.corner_radius_small)
            // Loading into the same ImageView replaces any earlier request, so a recycled row does
            // not end up with a previous ticket's image.
            Glide.with(itemView.context)
                .load(data.packageModel?.seminarImage)
                .apply(roundedCorners(cornersRadius))
                .into(imageView)
        }
    }
}
