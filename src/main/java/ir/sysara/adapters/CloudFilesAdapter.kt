/*
 * Shows a list of recordings in a RecyclerView, one row per Recording, and passes play, share and
 * delete taps to the RecordingActionsListener given at construction. setRecordings replaces the
 * list as a whole, and removeRecording drops one item at a time. Both notify the adapter so the
 * affected rows redraw. Each bound row builds its title from the recording's time and date, then
 * shows its digits as Farsi numerals.
 */
package ir.sysara.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.textview.MaterialTextView
import ir.sysara.R
import ir.sysara.model.Recording
import ir.sysara.util.RecordingActionsListener
import ir.sysara.util.convertNumbersToFarsi
import ir.sysara.util.getString2
import ir.sysara.util.setOnClick
import kotlinx.android.extensions.LayoutContainer

class CloudFilesAdapter(private val listener: RecordingActionsListener) :
    RecyclerView.Adapter<CloudFilesAdapter.ViewHolder>() {

    /**
     * setRecordings stores the caller's list by reference rather than copying it, so
     * removeRecording also removes the item from that same caller-owned list.
     */
    private var cloudFiles: ArrayList<Recording> = arrayListOf()

    fun removeRecording(recording: Recording){
        // indexOf matches by equals. A recording not in the list gives -1, so nothing is removed
        // or notified. Notifying only the removed position lets RecyclerView animate just that row
        // instead of redrawing all of them.
        val position = cloudFiles.indexOf(recording)
        if (position >= 0){
            cloudFiles.removeAt(position)
            notifyItemRemoved(position)
        }
    }

    fun setRecordings(cloudFiles: ArrayList<Recording>) {
        this.cloudFiles = cloudFiles
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(roomViewHolder: ViewHolder, position: Int) =
        roomViewHolder.bind(cloudFiles[position])


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.cloud_file_item, parent, false)
        return ViewHolder(view)
    }


    override fun getItemCount() = cloudFiles.size


    inner class ViewHolder(override val containerView: View) :
        RecyclerView.ViewHolder(containerView), LayoutContainer {

        fun bind(recording: Recording) {
            val cloudFilesTitle =
                itemView.findViewById<MaterialTextView>(R.id.cloudFilesTitle)

            // The template receives time first and date second, and the digit conversion runs on
            // the already formatted string.
            cloudFilesTitle.text = String.format(
                getString2(R.string.cloud_video_item_text),
                recording.time,
                recording.date
            ).convertNumbersToFarsi()


            //ON Click play the video
            itemView.setOnClickListener {
                listener.play(recording, it.context)
            }

            itemView.findViewById<ImageButton>(R.id.shareButton).setOnClick {
                listener.share(recording, it.context)
            }

            // The play button calls the same listener method as a tap anywhere on the row.
            itemView.findViewById<ImageButton>(R.id.playButton).setOnClick {
                listener.play(recording, it.context)
            }

            itemView.findViewById<ImageButton>(R.id.deleteButton).setOnClick {
                listener.delete(recording, it.context)
            }


        }
    }
}
