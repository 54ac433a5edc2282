package ir.sysara.ui.event.mine.video

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import ir.sysara.R
import ir.sysara.data.model.Ticket
import ir.sysara.util.roundedCorners
import ir.sysara.widgets.recyclerview.BaseViewHolder
import ir.sysara.widgets.recyclerview.GenericAdapter

/**
 * An adapter for displaying event ticket items in a RecyclerView.
 */
class EventVideoAdapter : GenericAdapter<Ticket, EventVideoAdapter.VideoViewHolder, BaseViewHolder.ItemListener<Ticket>>() {

    /**
     * Binds data to the ViewHolder at the given position.
     * @param holder ViewHolder to bind data to.
     * @param position Position of the item to bind data for.
     */
    override fun bindItem(holder: VideoViewHolder?, position: Int) {
        // Call the `bind()` method on the ViewHolder to set its data
        holder?.bind(items[position])
    }

    /**
     * Creates a new ViewHolder for the given ViewGroup.
     * @param parent ViewGroup to create the ViewHolder for.
     * @param viewType View type of the ViewHolder to create.
     * @return A new ViewHolder instance.
     */
    override fun createItemViewHolder(parent: ViewGroup?, viewType: Int) = VideoViewHolder(
        // Inflate a layout for the ViewHolder using LayoutInflater
        LayoutInflater.from(parent?.context).inflate(R.layout.row_item_my_event_video, parent, false),
        // Pass a reference to the adapter to the ViewHolder constructor
        this
    )

    /**
     * ViewHolder for a video item. Contains the views for the item.
     * @param adapter Reference to the adapter.
     * @property imageView ImageView for displaying the video thumbnail.
     * @property titleView TextView for displaying the video title.
     * @property descriptionView TextView for displaying the video description.
     */
    class VideoViewHolder(itemView: View, adapter: EventVideoAdapter) : BaseViewHolder<Ticket>(itemView, adapter) {

        // Declare properties for the item view's components
        private val imageView : ImageView = itemView.findViewById(R.id.image)
        // The views are looked up once per holder, not on each bind. Each id must exist in
        // row_item_my_event_video, or the non-null property throws when the holder is created.
        private val titleView : TextView = itemView.findViewById(R.id.title)
        private val descriptionView : TextView = itemView.findViewById(R.id.description)

        /**
         * Binds data to the ViewHolder.
         * @param data Data to bind to the ViewHolder.
         */
        override fun bind(data: Ticket) {

            // Set data to the views
            titleView.setText(data.packageModel?.title)
            // The description comes from packageModel.organizer, the same object the click handler
            // passes to RecordedFilesFragment. The Glide load that follows replaces any earlier
            // request on this recycled ImageView, so an old thumbnail can't land on the wrong row.
            descriptionView.setText( data.packageModel?.organizer?.description)

            // Use Glide to load an image into the ImageView
            Glide.with(itemView.context)
                .load(data.packageModel?.seminarImage)
                // Add a rounded corner to the loaded image
                .apply(roundedCorners(itemView.resources.getDimensionPixelOffset(R.dimen.corner_radius_small)))
                .into(imageView)
        }
    }
}
