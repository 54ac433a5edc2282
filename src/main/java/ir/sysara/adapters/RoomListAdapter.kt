/*
 * Shows rooms or groups, either the user's own or ones they were invited to, as chosen by the
 * owner and groups flags. setRooms replaces the data and redraws everything. The item count and
 * view type then depend only on whether the list is empty, and onCreateViewHolder turns type 2
 * into a room row and any other type into a create placeholder. Room rows are filled on every
 * bind. The placeholder fixes its texts and button in its init block, because they depend only on
 * the adapter's flags.
 */
package ir.sysara.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.button.MaterialButton
import com.google.android.material.textview.MaterialTextView
import ir.sysara.R
import ir.sysara.activities.runRoom
import ir.sysara.fragments.RoomDetailFragment
import ir.sysara.fragments.SelectNameBottomSheetFragment
import ir.sysara.fragments.base.openBottomSheet
import ir.sysara.fragments.base.openFragment
import ir.sysara.model.Room
import ir.sysara.util.setOnClick
import ir.sysara.util.setVisibleOrGone

class RoomListAdapter(
    private val activity: FragmentActivity,
    private val owner: Boolean,
    private val groups: Boolean,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * An empty list switches the adapter into placeholder mode.
     */
    private var rooms = ArrayList<Room>()

    fun setRooms(rooms: List<Room>) {
        // Copies the input, so later changes to the caller's list do not change what the adapter
        // reports.
        this.rooms = ArrayList(rooms)
        this.notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        // An owner with no rooms sees one placeholder row offering to create one. A non-owner with
        // no rooms gets a count of 0 and sees nothing.
        return if (rooms.isEmpty()) {
            if (owner) 1 else 0
        } else rooms.size
    }

    override fun getItemViewType(position: Int): Int {
        // The type ignores position, so all rows share one type at any time: 1 for the placeholder
        // and 2 for rooms.
        return if (rooms.isEmpty()) 1 else 2
    }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int,
    ) {
        // The placeholder is complete after its init block, so only room rows need binding here.
        if (holder is RoomViewHolder) {
            if (rooms.isEmpty()) {
                // do nothing
            } else {
                val room = rooms[position]
                // position == 0 makes only the first row show the section title above it.
                holder.bindRoom(room, position == 0)
            }
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int,
    ): RecyclerView.ViewHolder {
        val holder = if (viewType == 2) {
            val itemView: View =
                LayoutInflater.from(parent.context).inflate(R.layout.room, parent, false)
            RoomViewHolder(itemView)
        } else {
            val itemView: View =
                LayoutInflater.from(parent.context).inflate(R.layout.empty_room_layout, parent, false)
            EmptyRoomViewHolder(itemView)
        }
        return holder
    }

    inner class EmptyRoomViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        init {
            itemView.findViewById<MaterialButton>(R.id.createRoomButton).setOnClick {
                // The groups flag is passed on so the name sheet matches the kind of list shown
                // here.
                activity.openBottomSheet(
                    SelectNameBottomSheetFragment.newInstance(groups)
                )
            }
            if (groups) {
                // These texts are set once per holder, which is enough because groups never
                // changes for this adapter.
                itemView.findViewById<MaterialButton>(R.id.createRoomButton).setText(R.string.create_new_group)
                itemView.findViewById<MaterialTextView>(R.id.emptyListMessage).setText(R.string.no_created_groups)
                itemView.findViewById<MaterialTextView>(R.id.emptyListTitle).setText(R.string.my_groups)
            } else {
                itemView.findViewById<MaterialButton>(R.id.createRoomButton).setText(R.string.create_room)
                itemView.findViewById<MaterialTextView>(R.id.emptyListMessage).setText(R.string.no_created_rooms)
                itemView.findViewById<MaterialTextView>(R.id.emptyListTitle).setText(R.string.my_rooms)
            }
        }
    }

    inner class RoomViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bindRoom(
            room: Room,
            first: Boolean,
        ) {
            itemView.findViewById<MaterialTextView>(R.id.roomListTitle).run {
                setVisibleOrGone(first)
                // For example, groups=true with owner=false gives invited_groups, and groups=false
                // with owner=false gives invited_rooms.
                setText(listTitleRes(groups, owner))
            }
            itemView.findViewById<MaterialTextView>(R.id.roomTitle).text = room.title
            itemView.findViewById<ImageView>(R.id.roomIcon).setImageResource(roomIconRes(room.isPrivate))

            // The enter button always enters directly and passes owner through as the last
            // argument.
            itemView.findViewById<MaterialButton>(R.id.enterRoomButton).setOnClick {
                runRoom(activity, room.path, false, owner)
            }

            itemView.setOnClick {
                // Owners, and anyone tapping a private room, get the detail fragment. Other taps
                // on a public room enter it directly, the same as the enter button.
                if (owner || room.isPrivate) {
                    activity.openFragment(RoomDetailFragment.newInstance(room.path, owner), true)
                } else {
                    runRoom(activity, room.path, false, owner)
                }
            }

            bindRoomState(room)
        }

        private fun bindRoomState(room: Room) {
            // Uses the same open, then active, then closed order as the header item. Each branch
            // sets both colour and text, so a recycled row keeps nothing from its previous room.
            itemView.findViewById<MaterialTextView>(R.id.roomDescription).run {
                if (room.isOpen) {
                    setTextColor(ContextCompat.getColor(activity, R.color.open_room_desc_color))
                    setText(R.string.open_room)
                } else if (room.isActive) {
                    setTextColor(ContextCompat.getColor(activity, R.color.helperTextColor))
                    setText(R.string.inactive_room)
                } else {
                    setTextColor(ContextCompat.getColor(activity, R.color.helperTextColor))
                    setText(R.string.closed_room)
                }
            }
        }

        @DrawableRes
        private fun roomIconRes(isPrivate: Boolean): Int {
            return if (isPrivate) {
                R.drawable.ic_private_room
            } else {
                R.drawable.ic_room_primary
            }
        }

        @StringRes
        private fun listTitleRes(
            groups: Boolean,
            owner: Boolean,
        ): Int {
            return when {
                groups && owner -> R.string.my_groups
                groups && !owner -> R.string.invited_groups
                owner -> R.string.my_rooms
                else -> R.string.invited_rooms
            }
        }
    }
}
