/*
 * Shows each recorded file as one list row with a formatted session title and a play button. The
 * adapter inflates a row per holder and hands it the item at the bound position, and the holder
 * fills its title view from that item's title. Clicks on the play button are routed through
 * BaseViewHolder's click handling, since the holder registers itself as that button's listener.
 */
package ir.sysara.ui.ticket.files

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import ir.sysara.R
import ir.sysara.api.model.RecordedFile
import ir.sysara.util.getFormattedString
import ir.sysara.widgets.recyclerview.BaseViewHolder
import ir.sysara.widgets.recyclerview.GenericAdapter

class RecordedFilesAdapter :
    GenericAdapter<RecordedFile, RecordedFilesAdapter.FileViewHolder, BaseViewHolder.ItemListener<RecordedFile>?>() {

    override fun bindItem(holder: FileViewHolder?, position: Int) {
        // The holder may be null, in which case nothing is bound; position must be a valid index
        // into items.
        holder?.bind(items[position])
    }

    override fun createItemViewHolder(parent: ViewGroup?, viewType: Int): FileViewHolder {
        // Inflating with attachToRoot false leaves attaching the row to the list.
        val itemView = LayoutInflater.from(parent?.context)
            .inflate(R.layout.row_item_recorded_file, parent, false)
        return FileViewHolder(itemView, this)
    }

    /**
     * A basic view holder to hold views to be bound to each item (list row).
     */
    class FileViewHolder(itemView: View, adapter: RecordedFilesAdapter) :
        BaseViewHolder<RecordedFile>(itemView, adapter) {

        private var titleView: TextView = itemView.findViewById(R.id.title)
        private var playButton: Button = itemView.findViewById(R.id.btn_play)

        init {
            // Only the play button is wired to the holder here; the title gets no listener in this
            // class.
            playButton.setOnClickListener(this)
        }

        override fun bind(data: RecordedFile) {
            titleView.text =
                getFormattedString(R.string.format_session, itemView.context, data.title)
        }
    }
}
