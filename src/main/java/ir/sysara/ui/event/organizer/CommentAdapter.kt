/*
 * Renders comments as cards: the adapter inflates a row for each item, and CommentViewHolder fills
 * in a rating, a date, an optional body and a title line whose seminar part is a colored clickable
 * span. The card itself is made non-interactive, so taps reach the holder only through that span.
 * SpacingDecoration spaces the cards.
 */
package ir.sysara.ui.event.organizer

import android.graphics.Rect
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RatingBar
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import ir.sysara.R
import ir.sysara.data.model.Comment
import ir.sysara.ui.views.flatten
import ir.sysara.util.getString2
import ir.sysara.widgets.ColorClickableSpan
import ir.sysara.widgets.recyclerview.BaseViewHolder
import ir.sysara.widgets.recyclerview.GenericAdapter

class CommentAdapter : GenericAdapter<Comment, CommentAdapter.CommentViewHolder, BaseViewHolder.ItemListener<Comment>>() {
  override fun bindItem(holder: CommentViewHolder?, position: Int) {
    holder?.bind(items[position])
  }

  override fun createItemViewHolder(parent: ViewGroup?, viewType: Int): CommentViewHolder {
    // attachToRoot is false because RecyclerView attaches the row view itself.
    return CommentViewHolder(LayoutInflater.from(parent?.context).inflate(R.layout.row_comment_item, parent, false), this)
  }

  class CommentViewHolder(itemView: View, adapter: CommentAdapter) : BaseViewHolder<Comment>(itemView, adapter) {
    private val ratingBar: RatingBar = itemView.findViewById(R.id.rating_bar)
    private val seminarTextView: TextView = itemView.findViewById(R.id.seminar)
    private val dateTextView: TextView = itemView.findViewById(R.id.date)
    private val textView: TextView = itemView.findViewById(R.id.text)

    init {
      itemView.isEnabled = false
      itemView.isClickable = false
      itemView.isFocusable = false
      (itemView as CardView).flatten()
      // LinkMovementMethod is what lets the TextView pass taps on to the ClickableSpan.
      seminarTextView.movementMethod = LinkMovementMethod.getInstance()
    }

    private fun bindTitleSpan(comment: Comment) {
      // Right-to-left marks keep the mixed-direction parts of the title in order
      val spannableString = SpannableStringBuilder("\u200f")
          .append(comment.name ?: getString2(R.string.label_user_comment)).append("\u200f")
          .append(getString2(R.string.label_about)).append("\u200f")
          .append(comment.seminarTitle).append("\u200f")
      val textColorHighlight = ContextCompat.getColor(itemView.context, R.color.textColorHighlight)
      val clickableSpan = object : ColorClickableSpan(textColorHighlight) {
        override fun onClick(widget: View) = this@CommentViewHolder.onClick(widget)
      }
      // The span runs from the first match of the seminar title to the end of the text. A null
      // title becomes an empty string, so indexOf returns 0 and the whole line becomes clickable.
      spannableString.setSpan(
          clickableSpan,
          spannableString.indexOf(comment.seminarTitle.orEmpty()),
          spannableString.length,
          Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
      )
      seminarTextView.text = spannableString
    }

    override fun bind(comment: Comment) {
      ratingBar.rating = comment.score.toFloat()
      dateTextView.text = comment.date
      textView.apply {
        val cropped = comment.text
        // Null or blank text hides the view rather than leaving an empty gap.
        visibility = if (cropped.isNullOrBlank()) View.GONE else View.VISIBLE
        text = cropped?.trim()
      }
      bindTitleSpan(comment)
    }
  }

  class SpacingDecoration : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
      val position = parent.getChildAdapterPosition(view)
      val offset = view.resources.getDimensionPixelOffset(R.dimen.card_offset_medium)
      // Only the first card gets a top offset, and each bottom offset is the gap to the next card.
      // With an 8 px offset, cards sit 8 px apart, not 16.
      if (position == 0) {
        outRect.top = offset
      }
      outRect.left = offset
      outRect.right = offset
      outRect.bottom = offset
    }
  }
}
