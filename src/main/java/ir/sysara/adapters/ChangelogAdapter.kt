/*
 * Shows release notes in a RecyclerView. The adapter keeps the list given to its constructor, and
 * ChangelogViewHolder turns each entry into a dashed block of notes plus a formatted version line.
 * SpacingItemDecoration puts the same margin on every row's left, right and bottom, and adds a top
 * margin only on the row at adapter position 0.
 */
package ir.sysara.adapters

import android.graphics.Rect
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.textview.MaterialTextView
import ir.sysara.R
import ir.sysara.api.model.ReleaseNote
import kotlinx.android.extensions.LayoutContainer

class ChangelogAdapter(data: ArrayList<ReleaseNote>) :
  RecyclerView.Adapter<ChangelogAdapter.ChangelogViewHolder>() {

  /**
   * Keeps the caller's list itself rather than a copy, so later changes to it appear only after
   * the adapter is notified.
   */
  private var items: ArrayList<ReleaseNote> = data

  override fun onBindViewHolder(holder: ChangelogViewHolder, position: Int) {
    holder.bind(items[position])
  }

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ChangelogViewHolder {
    return ChangelogViewHolder(
      LayoutInflater.from(parent.context).inflate(
        R.layout.row_item_changelog,
        parent, false
      )
    )
  }

  override fun getItemCount(): Int = items.size

  class ChangelogViewHolder(view: View) : RecyclerView.ViewHolder(view), LayoutContainer {

    override val containerView: View
      get() = itemView

    fun bind(releaseNote: ReleaseNote) {
      val notes = StringBuilder()
      // Each note becomes one " - note\n" line; for example, notes [a, b] give " - a\n - b\n", and
      // an empty notes list leaves the text empty.
      releaseNote.notes.forEach { note ->
        notes.append(" - ").append(note).append("\n")
      }
      containerView.findViewById<MaterialTextView>(R.id.notes).text = notes

      containerView.findViewById<MaterialTextView>(R.id.version).text =
        itemView.resources.getString(
          R.string.version_release_notes,
          releaseNote.version
        )
    }
  }

  class SpacingItemDecoration : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(
      outRect: Rect,
      view: View,
      parent: RecyclerView,
      state: RecyclerView.State
    ) {
      val pos = parent.getChildAdapterPosition(view)
      val margin =
        view.context.resources.getDimensionPixelOffset(R.dimen.card_offset_medium)

      // Only the first row gets a top margin, so between rows only the previous row's bottom
      // margin applies and the gap is one margin, not two.
      if (pos == 0) {
        outRect.top = margin
      }

      outRect.left = margin
      outRect.right = margin
      outRect.bottom = margin
    }
  }
}
