/*
 * Shows events as two kinds of rows: full event cards and image-only banners. getItemViewType maps
 * an item flagged as an application banner to type 2 and every other item to 1,
 * createItemViewHolder inflates the matching row layout, and bindItem hands the item at that
 * position to the holder's bind. Both holders load the image with Glide and rounded corners of the
 * small corner radius. EventItemDecoration spaces the cards evenly inside the RecyclerView.
 */
package ir.sysara.ui.event

import android.graphics.Rect
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.google.android.material.chip.Chip
import ir.sysara.R
import ir.sysara.data.model.Event
import ir.sysara.data.model.Organizer
import ir.sysara.ui.views.flatten
import ir.sysara.util.convertIntToFarsi
import ir.sysara.util.getFormattedString
import ir.sysara.util.roundedCorners
import ir.sysara.util.setGone
import ir.sysara.util.setVisible
import ir.sysara.widgets.RatingBarSvg
import ir.sysara.widgets.recyclerview.BaseViewHolder
import ir.sysara.widgets.recyclerview.GenericAdapter

class EventListAdapter : GenericAdapter<Event, EventListAdapter.BaseEventViewHolder, BaseViewHolder.ItemListener<Event>>() {

    /**
     * A common parent lets the adapter hold either row kind under one view-holder type.
     */
    abstract class BaseEventViewHolder(itemView: View, adapter: EventListAdapter) : BaseViewHolder<Event>(itemView, adapter)

    class EventViewHolder(adapter: EventListAdapter, itemView: View) : BaseEventViewHolder(itemView, adapter) {

        private var image: ImageView = itemView.findViewById(R.id.image)
        private var tag: Chip = itemView.findViewById(R.id.tag)
        private var title: TextView = itemView.findViewById(R.id.title)
        private var description: TextView = itemView.findViewById(R.id.description)
        private var organizer: TextView = itemView.findViewById(R.id.organizer)
        private var score: RatingBarSvg = itemView.findViewById(R.id.organizer_average_score)
        private var scoreCount: TextView = itemView.findViewById(R.id.organizer_score_count)

        init {
            (itemView as CardView).flatten()
        }

        private fun bindRating(organizerInfo: Organizer) {
            // showScore hides or shows both views together; a missing average shows as zero stars.
            if (organizerInfo.showScore) {
                score.run {
                    setVisible()
                    rating = organizerInfo.averageScore ?: 0f
                }
                scoreCount.run {
                    setVisible()
                    // The count goes through convertIntToFarsi and is then placed in the
                    // format_parentheses string.
                    text = getFormattedString(R.string.format_parentheses, itemView.context, convertIntToFarsi(organizerInfo.scoreCount))
                }
            } else {
                score.setGone()
                scoreCount.setGone()
            }
        }

        private fun bindTag(tagName: String?) {
            // A null or blank tag hides the chip, so an empty chip never shows.
            if (tagName.isNullOrBlank()) {
                tag.setGone()
            } else {
                tag.setVisible()
                tag.text = tagName
            }
        }

        /**
         * The text fields take the event values as they are, so a null subtitle or organizer
         * leaves the view empty.
         */
        override fun bind(data: Event) {
            title.text = data.title
            description.text = data.subtitle
            organizer.text = data.organizer?.name
            val radius = itemView.resources.getDimensionPixelOffset(R.dimen.corner_radius_small)
            Glide.with(itemView.context)
                    .load(data.imageUrl)
                    .apply(roundedCorners(radius))
                    .into(image)

            data.organizer?.let { bindRating(it) }

            bindTag(data.tag)
        }


    }

    class BannerViewHolder(adapter: EventListAdapter, itemView: View) : BaseEventViewHolder(itemView, adapter) {

        private var image: ImageView = itemView.findViewById(R.id.image)

        /**
         * Only the image is bound; the rect_blue placeholder shows until Glide finishes loading.
         */
        override fun bind(data: Event) {
            val radius = itemView.resources.getDimensionPixelOffset(R.dimen.corner_radius_small)
            Glide.with(itemView.context)
                    .load(data.imageUrl)
                    .placeholder(R.drawable.rect_blue)
                    .apply(roundedCorners(radius))
                    .into(image)
        }

    }

    class EventItemDecoration : RecyclerView.ItemDecoration() {

        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            // Returns NO_POSITION (-1) for a view being removed, and such a view gets no top
            // offset.
            val position = parent.getChildAdapterPosition(view)

            val offsets = view.resources.getDimensionPixelOffset(R.dimen.card_offset_medium)
            // Only the first item gets a top gap. Cards after it are separated by one bottom
            // offset rather than two stacked gaps.
            if (position == 0)
                outRect.top = offsets
            outRect.left = offsets
            outRect.right = offsets
            outRect.bottom = offsets

        }

    }


    override fun bindItem(viewHolder: BaseEventViewHolder?, position: Int) {
        viewHolder?.bind(items[position])
    }

    override fun createItemViewHolder(parent: ViewGroup?, viewType: Int): BaseEventViewHolder {
        // 2 matches the banner value from getItemViewType; any other type builds an event card.
        return if (2 == viewType) {
            // attachToRoot is false because RecyclerView attaches the row itself.
            BannerViewHolder(this, LayoutInflater.from(parent?.context).inflate(R.layout.row_event_banner_item, parent, false))
        } else {
            EventViewHolder(this, LayoutInflater.from(parent?.context).inflate(R.layout.row_event_item, parent, false))
        }
    }

    /**
     * Example: the items [banner, event] give the types 2 and then 1.
     */
    override fun getItemViewType(position: Int) = getItem(position).run {
        if (isApplicationBanner) 2 else 1
    }
}
