/*
 * Shows organizers as fixed-width cards in a horizontal RecyclerView nested inside a feed row.
 * Each holder sizes its card once from the screen width. bind then loads the avatar with rounded
 * corners, sets the name and shows or hides the score views. OrganizerSpacingDecoration spaces the
 * cards, and the hosting row adds it, not this adapter.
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
import ir.sysara.data.model.Organizer
import ir.sysara.util.convertIntToFarsi
import ir.sysara.util.getFormattedString
import ir.sysara.util.setGone
import ir.sysara.util.roundedCorners
import ir.sysara.util.setVisible
import ir.sysara.widgets.RatingBarSvg
import ir.sysara.widgets.recyclerview.BaseViewHolder
import ir.sysara.widgets.recyclerview.GenericAdapter

class OrganizerAdapter :
    GenericAdapter<Organizer, OrganizerAdapter.OrganizerItemHolder, BaseViewHolder.ItemListener<Organizer>>() {

    /**
     * Every card gets card_offset_medium on its top, bottom and left, and only the card at adapter
     * position 0 also gets it on the right. Example with an 8 px offset: the first card has 8 px
     * on both sides, and any two neighbours are 8 px apart (one side contributes 8, the other 0)
     * in either layout direction.
     */
    class OrganizerSpacingDecoration : RecyclerView.ItemDecoration() {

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

    class OrganizerItemHolder(adapter: OrganizerAdapter, itemView: View):
        BaseViewHolder<Organizer>(itemView, adapter) {

        private val image: ImageView = itemView.findViewById(R.id.image)
        private val name: TextView = itemView.findViewById(R.id.name)

        private val organizerRating: RatingBarSvg = itemView.findViewById(R.id.organizer_average_score)
        private val organizerVoteCount: TextView = itemView.findViewById(R.id.organizer_score_count)

        init {
            // Example: a 1080 px screen gives 1080 * 4 = 4320, then / 17 = 254 px. Multiplying
            // before dividing keeps the integer division from truncating 4/17 to zero. This relies
            // on layoutParams, which inflating with the parent supplies.
            itemView.layoutParams.width = (itemView.context.resources.displayMetrics.widthPixels * 4/17)
        }

        override fun bind(data: Organizer) {
            val radius = itemView.resources.getDimensionPixelOffset(R.dimen.corner_radius_small)
            // A null or empty URL skips the load and clears the recycled card's earlier avatar.
            data.avatarUrl?.takeIf { it.isNotEmpty() }?.let {
                Glide.with(image)
                    .load(it)
                    .apply(roundedCorners(radius))
                    .into(image)
            } ?: Glide.with(image).clear(image)

            name.text = data.name
            bindRating(data)
        }

        /**
         * Same rule as the banner rating: showScore false hides both views as gone, and a null
         * averageScore shows as 0.
         */
        private fun bindRating(organizer: Organizer) {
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

    override fun bindItem(holder: OrganizerItemHolder?, position: Int) {
        holder?.bind(items[position])
    }

    override fun createItemViewHolder(parent: ViewGroup?, viewType: Int): OrganizerItemHolder {
        // The adapter comes first here, while BaseViewHolder takes the view first.
        return OrganizerItemHolder(this,
            LayoutInflater.from(parent?.context)
                .inflate(R.layout.row_item_feed_organizer_item, parent, false)
        )
    }
}
