/*
 * Shows seminars as fixed-width cards in a horizontal RecyclerView nested inside a feed row. Each
 * holder sets its card width once in init. bind fills the title and organizer name, loads the
 * seminar image and organizer avatar with rounded corners, and shows or hides the organizer's
 * score views. SeminarSpacingDecoration spaces the cards and is added by the hosting row.
 */
package ir.sysara.ui.event.discovery.feed

import android.graphics.Rect
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import ir.sysara.R
import ir.sysara.data.model.Event
import ir.sysara.data.model.Organizer
import ir.sysara.util.convertIntToFarsi
import ir.sysara.util.getFormattedString
import ir.sysara.util.roundedCorners
import ir.sysara.util.setGone
import ir.sysara.util.setVisible
import ir.sysara.widgets.RatingBarSvg
import ir.sysara.widgets.recyclerview.BaseViewHolder
import ir.sysara.widgets.recyclerview.GenericAdapter

class SeminarAdapter :
    GenericAdapter<Event, SeminarAdapter.SeminarItemHolder, BaseViewHolder.ItemListener<Event>>() {

    /**
     * Every card gets card_offset_medium on its top, bottom and left, and only the card at
     * position 0 also gets it on the right. So with a 16 px offset, the first card has 16 px on
     * both sides and neighbours sit 16 px apart.
     */
    class SeminarSpacingDecoration : RecyclerView.ItemDecoration() {

        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            val position = parent.getChildAdapterPosition(view)
            val itemOffset = view.resources.getDimensionPixelOffset(R.dimen.card_offset_medium)
            if (position == 0) {
                outRect.right = itemOffset
            }
            outRect.top = itemOffset
            outRect.bottom = itemOffset
            outRect.left = itemOffset
        }
    }

    class SeminarItemHolder(adapter: SeminarAdapter, itemView: View):
        BaseViewHolder<Event>(itemView, adapter) {

        private val image: ImageView = itemView.findViewById(R.id.image)
        private val title: TextView = itemView.findViewById(R.id.title)
        private val name: TextView = itemView.findViewById(R.id.organizer_name)
        private val organizer: ImageView = itemView.findViewById(R.id.organizer_image)

        private val organizerRating: RatingBarSvg = itemView.findViewById(R.id.organizer_average_score)
        private val organizerVoteCount: TextView = itemView.findViewById(R.id.organizer_score_count)

        init {
            // Example: 1080 px wide gives 1080 * 2 = 2160, then / 5 = 432 px per card. Multiplying
            // first avoids 2/5 truncating to zero in integer math.
            itemView.layoutParams.width = itemView.context.resources.displayMetrics.widthPixels * 2/5
        }

        override fun bind(data: Event) {
            title.text = data.title
            // A seminar without an organizer sets null here, which TextView shows as empty text.
            name.text = data.organizer?.name

            val radius = itemView.resources.getDimensionPixelOffset(R.dimen.corner_radius_small)
            // Unlike the organizer cards, these loads run even for null URLs and set no
            // placeholder.
            Glide.with(itemView.context)
                .load(data.imageUrl)
                .apply(roundedCorners(radius))
                .into(image)

            Glide.with(itemView.context)
                .load(data.organizer?.avatarUrl)
                .apply(roundedCorners(radius))
                .into(organizer)

            // The score views are only updated when the seminar has an organizer.
            data.organizer?.let { bindRating(it) }
        }

        private fun bindRating(organizer: Organizer) {
            // Example: showScore true and scoreCount 5 shows the count after convertIntToFarsi
            // inside format_parentheses, with a null averageScore shown as 0. When showScore is
            // false, both views become gone.
            if(organizer.showScore) {
                organizerRating.setVisible()
                organizerRating.rating = organizer.averageScore ?: 0F
                organizerVoteCount.setVisible()
                organizerVoteCount.text = getFormattedString(
                    R.string.format_parentheses,
                    itemView.context,
                    convertIntToFarsi(organizer.scoreCount),
                )
            } else {
                organizerRating.setGone()
                organizerVoteCount.setGone()
            }
        }
    }

    override fun bindItem(holder: SeminarItemHolder?, position: Int) {
        holder?.bind(items[position])
    }

    override fun createItemViewHolder(parent: ViewGroup?, viewType: Int): SeminarItemHolder {
        // The adapter comes first here, while BaseViewHolder takes the view first.
        return SeminarItemHolder(this,
            LayoutInflater.from(parent?.context).inflate(R.layout.row_item_feed_seminar_item, parent, false)
        )
    }
}
