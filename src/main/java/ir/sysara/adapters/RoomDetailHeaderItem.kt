/*
 * Binds a single Room into a header row: title, public or private icon, an enter button, a status
 * line, a note on why entry may be blocked, and the description. bindItem sets the title, icon and
 * enter action, then calls the three bind helpers. The editable flag controls the description
 * editing controls and is also passed to runRoom. A null activity makes editor taps do nothing.
 */
package ir.sysara.adapters

import android.graphics.Color
import android.widget.ImageView
import androidx.annotation.DrawableRes
import com.google.android.material.button.MaterialButton
import com.google.android.material.textview.MaterialTextView
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.fragment.app.FragmentActivity
import ir.sysara.R
import ir.sysara.activities.runRoom
import ir.sysara.adapter.SingleItemAdapter
import ir.sysara.fragments.EditDescriptionBottomSheetFragment
import ir.sysara.fragments.base.openBottomSheet
import ir.sysara.model.Room
import ir.sysara.model.isLimitedByHost
import ir.sysara.util.AnalyticsTracker
import ir.sysara.util.getRoomTypeLabel
import ir.sysara.util.getString2
import ir.sysara.util.setGone
import ir.sysara.util.setOnClick
import ir.sysara.util.setVisible

/**
 * activity may be null; it goes to runRoom as is and guards opening the editor sheet.
 */
class RoomDetailHeaderItem(
    private val activity: FragmentActivity?,
    private val editable: Boolean,
) : SingleItemAdapter<Room>() {

    override fun getLayoutId() = R.layout.room_detail_header_item

    override fun bindItem(
        viewHolder: SingleItemHolder,
        data: Room,
    ) {
        viewHolder.itemView.findViewById<MaterialTextView>(R.id.roomTitle).text = data.title
        viewHolder.itemView.findViewById<ImageView>(R.id.roomIcon).setImageResource(roomIconRes(data.isPrivate))

        // The click only starts the room and logs it; bindEnterState sets whether this button is
        // enabled.
        viewHolder.itemView.findViewById<MaterialButton>(R.id.enterRoomButton).setOnClick {
            runRoom(activity, data.path, false, editable)
            AnalyticsTracker.trackEnterRoom(data)
        }

        bindStateText(data, viewHolder.itemView.findViewById(R.id.roomStatus))
        bindEnterState(viewHolder, data)
        bindDescription(viewHolder, data)
    }

    /**
     * Both the description text and the pencil icon call this. Their listeners are attached even
     * when not editable, so this early return is what keeps those taps inert.
     */
    private fun openEditor(room: Room) {
        if (!editable) return
        activity?.run {
            openBottomSheet(EditDescriptionBottomSheetFragment.newInstance(room))
        }
    }

    private fun bindDescription(
        viewHolder: SingleItemHolder,
        room: Room,
    ) {
        viewHolder.itemView.findViewById<ImageView>(R.id.editDescriptionImage).isVisible = editable
        viewHolder.itemView.findViewById<MaterialTextView>(R.id.roomDescription)
            .setOnClick { openEditor(room) }
        viewHolder.itemView.findViewById<ImageView>(R.id.editDescriptionImage)
            .setOnClick { openEditor(room) }

        val desc = room.description
        // Null, empty or whitespace-only descriptions take this branch, which shows grey hint text
        // worded by room type and shows the counter. When not editable, the hint and the counter
        // are both hidden, so a viewer sees no description at all.
        if (desc.isNullOrBlank()) {
            viewHolder.itemView.findViewById<MaterialTextView>(R.id.roomDescription).text =
                getRoomTypeLabel(R.string.room_description_hint, room.isPrivate)
            viewHolder.itemView.findViewById<MaterialTextView>(R.id.roomDescription).contentDescription =
                getString2(R.string.content_description_add_description, viewHolder.itemView.context)
            viewHolder.itemView.findViewById<MaterialTextView>(R.id.roomDescription)
                .setTextColor(Color.GRAY)
            viewHolder.itemView.findViewById<MaterialTextView>(R.id.descriptionCounter).isVisible =
                editable
            viewHolder.itemView.findViewById<MaterialTextView>(R.id.roomDescription).isVisible = editable
        } else {
            // A real description is shown in black whatever editable is, and the counter is
            // removed.
            viewHolder.itemView.findViewById<MaterialTextView>(R.id.roomDescription).text = desc
            viewHolder.itemView.findViewById<MaterialTextView>(R.id.roomDescription).isVisible = true
            viewHolder.itemView.findViewById<MaterialTextView>(R.id.roomDescription)
                .setTextColor(Color.BLACK)
            viewHolder.itemView.findViewById<MaterialTextView>(R.id.descriptionCounter).setGone()
        }
    }

    private fun bindEnterState(
        viewHolder: SingleItemHolder,
        room: Room,
    ) {
        // Whether the button is enabled depends only on isLimitedByHost. An inactive room that is
        // not limited keeps an enabled button and only shows the closed note.
        viewHolder.itemView.findViewById<MaterialButton>(R.id.enterRoomButton).isEnabled = !room.isLimitedByHost
        // The checks run in order, so an inactive room shows the closed text even if the host also
        // limits it. The note is hidden only when the room is active and not limited.
        if (!room.isActive) {
            viewHolder.itemView.findViewById<MaterialTextView>(R.id.roomStateDescription).run {
                setVisible()
                text = getRoomTypeLabel(R.string.closed_room_description, room.isPrivate)
            }
        } else if (room.isLimitedByHost) {
            viewHolder.itemView.findViewById<MaterialTextView>(R.id.roomStateDescription).run {
                setVisible()
                text = getRoomTypeLabel(R.string.another_room_is_open_description2, room.isPrivate)
            }
        } else {
            viewHolder.itemView.findViewById<MaterialTextView>(R.id.roomStateDescription).setGone()
        }
    }

    private fun bindStateText(
        room: Room,
        v: MaterialTextView?,
    ) {
        v?.let {
            // A null view skips everything, and a view without a context is left untouched.
            val ctx = v.context ?: return
            // isOpen is tested before isActive. For example, isOpen=false with isActive=true shows
            // inactive_room in helperTextColor, and both false shows closed_room.
            if (room.isOpen) {
                it.setTextColor(ContextCompat.getColor(ctx, R.color.open_room_desc_color))
                it.setText(R.string.open_room)
            } else if (room.isActive) {
                it.setTextColor(ContextCompat.getColor(ctx, R.color.helperTextColor))
                it.setText(R.string.inactive_room)
            } else {
                it.setTextColor(ContextCompat.getColor(ctx, R.color.helperTextColor))
                it.setText(R.string.closed_room)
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
}
