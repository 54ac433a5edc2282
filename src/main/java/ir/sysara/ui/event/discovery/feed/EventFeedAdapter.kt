/*
 * Renders a vertical feed of EventFeed sections, each drawn as one of three rows: a titled
 * horizontal list of organizers, a titled horizontal list of seminars, or a single seminar banner.
 * getItemViewType maps each item's HomeSection value to a private view-type id,
 * createItemViewHolder inflates the matching layout, and bindItem hands the item to that holder's
 * bind. The user of this adapter sets the three click listeners on it. List rows copy them into a
 * fresh nested adapter on each bind, while the banner reads them only when clicked.
 */
package ir.sysara.ui.event.discovery.feed

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import ir.sysara.R
import ir.sysara.data.model.Event
import ir.sysara.data.model.EventFeed
import ir.sysara.data.model.HomeSection
import ir.sysara.data.model.Organizer
import ir.sysara.util.convertIntToFarsi
import ir.sysara.util.getFormattedString
import ir.sysara.util.roundedCorners
import ir.sysara.util.setGone
import ir.sysara.util.setVisible
import ir.sysara.widgets.RatingBarSvg
import ir.sysara.widgets.recyclerview.BaseViewHolder
import ir.sysara.widgets.recyclerview.GenericAdapter

class EventFeedAdapter :
    GenericAdapter<EventFeed, EventFeedAdapter.FeedViewHolder, BaseViewHolder.ItemListener<EventFeed>>() {

    private companion object {
        const val ORGANIZER_LIST_VIEW_TYPE = 1
        const val SEMINAR_LIST_VIEW_TYPE = 2
        const val BANNER_VIEW_TYPE = 3
    }

    /**
     * Receives the banner's clickUrl; when set, it handles whole-row banner clicks instead of
     * seminarClickListener.
     */
    var linkClickListener: ((link: String) -> Unit)? = null
    /**
     * Used by both seminar rows and banners; seminar rows copy it into their SeminarAdapter at
     * bind time, so it must be set before those rows bind.
     */
    var seminarClickListener: BaseViewHolder.ItemListener<Event>? = null
    /**
     * Copied into each OrganizerAdapter at bind time, so a later assignment only reaches organizer
     * rows when they bind again.
     */
    var organizerClickListener: BaseViewHolder.ItemListener<Organizer>? = null

    abstract class FeedViewHolder(itemView: View, adapter: EventFeedAdapter) :
        BaseViewHolder<EventFeed>(itemView, adapter)

    class OrganizerListHolder(itemView: View, private val eventFeedAdapter: EventFeedAdapter) :
        FeedViewHolder(itemView, eventFeedAdapter) {

        private val mTitle: TextView = itemView.findViewById(R.id.title)
        private val mRecyclerView: RecyclerView = itemView.findViewById(R.id.recycler_view)

        /**
         * Set once per holder; adding the decoration in bind would stack another one on every
         * rebind and widen the gaps each time.
         */
        init {
            mRecyclerView.addItemDecoration(OrganizerAdapter.OrganizerSpacingDecoration())
            mRecyclerView.setItemViewCacheSize(6)
        }

        override fun bind(data: EventFeed) {
            // Title
            mTitle.text = data.title

            // Bind new organizer adapter
            mRecyclerView.adapter = OrganizerAdapter().apply {
                setListener(eventFeedAdapter.organizerClickListener)
                // Rows of this type require a non-null organizerList, or this line throws.
                setItems(data.organizerList!!)
            }
        }
    }

    class SeminarListHolder(itemView: View, private val eventFeedAdapter: EventFeedAdapter) :
        FeedViewHolder(itemView, eventFeedAdapter) {

        private val mTitle: TextView = itemView.findViewById(R.id.title)
        private val mRecyclerView: RecyclerView = itemView.findViewById(R.id.recycler_view)

        init {
            mRecyclerView.addItemDecoration(SeminarAdapter.SeminarSpacingDecoration())
            mRecyclerView.setItemViewCacheSize(6)
        }

        override fun bind(data: EventFeed) {
            // Title
            mTitle.text = data.title

            // Bind new seminar adapter
            mRecyclerView.adapter = SeminarAdapter().apply {
                setListener(eventFeedAdapter.seminarClickListener)
                // Rows of this type require a non-null seminarList, or this line throws.
                setItems(data.seminarList!!)
            }
        }
    }

    class BannerHolder(itemView: View, private val feedAdapter: EventFeedAdapter) :
        FeedViewHolder(itemView, feedAdapter) {

        private val mImage: ImageView = itemView.findViewById(R.id.image)
        private val mTitle: TextView = itemView.findViewById(R.id.title)

        private val mButton: Button = itemView.findViewById(R.id.btn_register)
        private val mOrganizer: ImageView = itemView.findViewById(R.id.organizer)

        private val organizerRating: RatingBarSvg = itemView.findViewById(R.id.organizer_average_score)
        private val organizerVoteCount: TextView = itemView.findViewById(R.id.organizer_score_count)

        override fun bind(data: EventFeed) {
            // Image
            val radius = itemView.resources.getDimensionPixelOffset(R.dimen.corner_radius_small)
            Glide.with(itemView.context)
                .load(data.imageUrl)
                .placeholder(R.drawable.rect_blue)
                .apply(roundedCorners(radius))
                .into(mImage)

            // Organizer
            val organizerProfile = data.seminarInfo?.organizer?.avatarUrl
            Glide.with(itemView.context)
                .load(organizerProfile)
                .placeholder(R.drawable.rect_blue)
                .apply(roundedCorners(radius))
                .into(mOrganizer)

            // Title
            mTitle.text = data.title

            // Rating views are only updated when the banner's seminar has an organizer.
            data.seminarInfo?.organizer?.let { bindRating(it) }

            // The register button always reports a seminar click with seminarInfo, which may be
            // null, and ignores clickUrl.
            mButton.setOnClickListener {
                feedAdapter.seminarClickListener?.onItemClick(
                    -1, it, data.seminarInfo
                )
            }

            // A click link takes precedence over the seminar click
            itemView.setOnClickListener {
                // If clickUrl is set but linkClickListener is null, the click falls through to the
                // seminar listener below; return@setOnClickListener leaves only this lambda.
                data.clickUrl?.let { link ->
                    feedAdapter.linkClickListener?.let {
                        it(link)
                        return@setOnClickListener
                    }
                }
                feedAdapter.seminarClickListener?.onItemClick(
                    -1, it, data.seminarInfo
                )
            }
        }

        private fun bindRating(organizer: Organizer) {
            // Example: showScore true, averageScore null and scoreCount 12 shows a rating of 0 and
            // the count after convertIntToFarsi inside format_parentheses. When showScore is
            // false, both views become gone and take no space.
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

    override fun bindItem(holder: FeedViewHolder, position: Int) {
        holder.bind(items[position])
    }

    override fun createItemViewHolder(parent: ViewGroup?, viewType: Int): FeedViewHolder {
        // Ids come only from getItemViewType, so the else branch needs an id this adapter never
        // returns. Rows are inflated with attachToRoot false because RecyclerView attaches them
        // itself.
        return when (viewType) {
            ORGANIZER_LIST_VIEW_TYPE -> {
                OrganizerListHolder(
                    LayoutInflater.from(parent?.context)
                        .inflate(R.layout.row_item_feed_oganizer_list, parent, false),
                    this
                )
            }
            SEMINAR_LIST_VIEW_TYPE -> {
                SeminarListHolder(
                    LayoutInflater.from(parent?.context)
                        .inflate(R.layout.row_item_feed_seminar_list, parent, false),
                    this
                )
            }
            BANNER_VIEW_TYPE -> {
                BannerHolder(
                    LayoutInflater.from(parent?.context)
                        .inflate(R.layout.row_item_feed_banner, parent, false),
                    this
                )
            }
            else -> throw IllegalArgumentException()
        }
    }

    override fun getItemViewType(position: Int): Int {
        // Any type other than these three HomeSection values throws IllegalArgumentException when
        // that position is laid out.
        return when (getItem(position).type) {
            HomeSection.ORGANIZER_LIST.value -> ORGANIZER_LIST_VIEW_TYPE
            HomeSection.SEMINAR_LIST.value -> SEMINAR_LIST_VIEW_TYPE
            HomeSection.SEMINAR_BANNER.value -> BANNER_VIEW_TYPE
            else -> throw IllegalArgumentException()
        }
    }
}
