/*
 * Shows event search results as cards whose title, subtitle, organizer name and a description
 * excerpt have the current search terms highlighted. The adapter holds the terms in searchQueries,
 * and each holder reads them back through its adapter reference during bind, so the terms must be
 * set before rows are bound to take effect. bind fills the text fields first, then loads the image
 * with Glide, then sets the organizer rating and the tag chip, hiding views whose data is absent.
 */
package ir.sysara.ui.event.search

import android.text.Spannable
import android.text.SpannableString
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat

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
import ir.sysara.widgets.TextStyle
import ir.sysara.widgets.recyclerview.BaseViewHolder
import ir.sysara.widgets.recyclerview.GenericAdapter

class EventSearchAdapter : GenericAdapter<Event, EventSearchAdapter.SearchViewHolder, BaseViewHolder.ItemListener<Event>>() {

    /**
     * Terms matched case-sensitively against each field; when this is null or empty nothing is
     * highlighted and every description is hidden.
     */
    var searchQueries: ArrayList<String>? = null

    class SearchViewHolder(private val searchAdapter: EventSearchAdapter, itemView: View) :
        BaseViewHolder<Event>(itemView, searchAdapter)
    {
        private val imageView: ImageView = itemView.findViewById(R.id.image)
        private val tagChip: Chip = itemView.findViewById(R.id.tag)
        private val titleView: TextView = itemView.findViewById(R.id.title)
        private val subtitleView: TextView = itemView.findViewById(R.id.subtitle)
        private val organizerView: TextView = itemView.findViewById(R.id.organizer)
        private val organizerRatingBar: RatingBarSvg = itemView.findViewById(R.id.organizer_average_score)
        private val organizerScoreCountView: TextView = itemView.findViewById(R.id.organizer_score_count)
        private val descriptionView: TextView = itemView.findViewById(R.id.description)

        /**
         * The row layout's root must be a CardView, or this cast throws when the holder is built.
         */
        init {
            (itemView as CardView).flatten()
        }

        /**
         * Finds the earliest index at which any term occurs in text and shows the text from up to
         * 50 characters before it, with highlights; when no term occurs, or text is null, the
         * description is hidden. For example, terms found at 120 and 300 give queryPos 120 and
         * startPos 70, while a match at 30 gives startPos 0 through coerceAtLeast.
         */
        private fun showDescriptionSnippet(text: String?) {
            val contextualPos = 50
            var queryPos = -1
            searchAdapter.searchQueries?.forEach { query ->
                val wordPos = text?.indexOf(query) ?: -1
                if (wordPos >= 0 && (queryPos == -1 || queryPos > wordPos)) {
                    queryPos = wordPos
                }
            }

            if (queryPos >= 0) {
                val startPos = (queryPos - contextualPos).coerceAtLeast(0)
                text?.substring(startPos)?.let { text ->
                    descriptionView.text = buildHighlightedText(text)
                    descriptionView.setVisible()
                } ?: descriptionView.setGone()
            } else {
                descriptionView.setGone()
            }
        }

        /**
         * Highlights only the first occurrence of each term; positions are searched in the string
         * passed in, so for a description excerpt they match the shortened text. A term absent
         * from the text adds no span.
         */
        private fun buildHighlightedText(text: String): SpannableString {
            val spannable = SpannableString(text)

            searchAdapter.searchQueries?.forEach { query ->
                val wordPos = text.indexOf(query)
                if (wordPos >= 0) {
                    // a span object can only be attached once, so each match gets its own
                    val highlightSpan = TextStyle(itemView.context, R.style.TextAppearance_Subtitle2).apply {
                        setColor(ContextCompat.getColor(itemView.context, R.color.textColorPrimary))
                    }
                    spannable.setSpan(highlightSpan, wordPos,
                        wordPos + query.length,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
            }

            return spannable
        }

        /**
         * A missing averageScore shows as zero stars; the count goes through convertIntToFarsi and
         * is then wrapped by the format_parentheses string.
         */
        private fun bindRating(organizer: Organizer) {
            if (organizer.showScore) {
                organizerRatingBar.setVisible()
                organizerRatingBar.rating = organizer.averageScore ?: 0f

                organizerScoreCountView.setVisible()
                organizerScoreCountView.text = getFormattedString(
                    R.string.format_parentheses, itemView.context,
                    convertIntToFarsi(organizer.scoreCount))
            } else {
                organizerRatingBar.setGone()
                organizerScoreCountView.setGone()
            }
        }

        /**
         * Both null and whitespace-only tags hide the chip.
         */
        private fun bindTag(tag: String?) {
            if (tag.isNullOrBlank()) {
                tagChip.setGone()
            } else {
                tagChip.setVisible()
                tagChip.text = tag
            }
        }

        override fun bind(data: Event) {
            titleView.text = buildHighlightedText(data.title.orEmpty())
            subtitleView.text = buildHighlightedText(data.subtitle.orEmpty())
            organizerView.text = buildHighlightedText(data.organizer?.name.orEmpty())

            showDescriptionSnippet(data.description)

            val corners = itemView.resources
                .getDimensionPixelOffset(R.dimen.corner_radius_small)

            Glide.with(itemView.context)
                .load(data.imageUrl)
                .apply(roundedCorners(corners))
                .into(imageView)

            // Rating views are touched only when the event has an organizer.
            data.organizer?.let { bindRating(it) }
            bindTag(data.tag)
        }
    }

    override fun bindItem(holder: SearchViewHolder?, position: Int) {
        holder?.bind(items[position])
    }

    override fun createItemViewHolder(parent: ViewGroup?, viewType: Int): SearchViewHolder {
        val view = LayoutInflater.from(parent?.context)
            .inflate(R.layout.row_item_event_search, parent, false)
        return SearchViewHolder(this, view)
    }
}
