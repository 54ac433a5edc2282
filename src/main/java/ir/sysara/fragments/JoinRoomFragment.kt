package ir.sysara.fragments

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResult
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText
import ir.sysara.R
import ir.sysara.activities.runRoom
import ir.sysara.fragments.base.SoftInputBottomSheetFragment
import ir.sysara.model.hasPhone
import ir.sysara.util.AnalyticsTracker
import ir.sysara.util.UxEventSender
import ir.sysara.util.hideKeyboardForView
import ir.sysara.util.isRoomUrl
import ir.sysara.util.setOnClick
import ir.sysara.util.setVisibleOrGone

/**
 * Bottom sheet for joining a room by link, with a prompt to create a new room or group.
 */
class JoinRoomFragment : SoftInputBottomSheetFragment() {

    /** Whether the create-new prompt targets a group instead of a room. */
    private var isPrivateRoom: Boolean = false

    /**
     * Reads whether the sheet was opened for a group.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With no arguments or no key, the sheet falls back to the room prompt rather than the
        // group one.
        isPrivateRoom = arguments?.getBoolean("JOIN_ROOM_IS_PRIVATE_KEY") ?: false
    }

    /**
     * Inflates content and prepares the sheet.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.join_room_dialog_fragment, container, false)
        return setupBehavior(view)
    }

    /**
     * Wires interaction and enables the CTA when the input looks valid.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<TextInputEditText>(R.id.joinRoomInput).addTextChangedListener(createTextWatcher())

        requireView().findViewById<MaterialButton>(R.id.joinRoomButton).setOnClick { joinRoom() }

        requireView().findViewById<MaterialButton>(R.id.joinRoomCancelButton).setOnClickListener { dismiss() }

        val createTypeText = requireView().findViewById<TextView>(R.id.createNewText)
        createTypeText.apply {
            // The create-new prompt shows only for accounts that have no phone; otherwise it is
            // gone.
            setVisibleOrGone(!hasPhone())
            setText(getTitleResId())
        }
        createTypeText.setOnClick {
            sendCreateTypeResult(it)
        }

        AnalyticsTracker.trackOpenJoinRoomBottomSheet()
    }

    /**
     * Creates a text watcher that validates typed URLs and toggles the CTA state.
     */
    private fun createTextWatcher() = object : TextWatcher {
        override fun afterTextChanged(s: Editable) {
        }

        override fun beforeTextChanged(
            s: CharSequence, start: Int, count: Int, after: Int
        ) = Unit

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            // Re-checked on every edit, so the join button is enabled only while the whole current
            // text passes isRoomUrl, and clearing or breaking the link disables it again.
            requireView().findViewById<MaterialButton>(R.id.joinRoomButton).isEnabled = isRoomUrl(s.toString())
        }
    }

    /**
     * Joins the URL entered by the user, reports it and closes the sheet.
     */
    private fun joinRoom() {
        // The watcher enables the join button only while this text passes isRoomUrl.
        val text = requireView().findViewById<TextInputEditText>(R.id.joinRoomInput).text!!.toString()
        runRoom(activity, text)
        UxEventSender.trackRoomJoinedViaLink(text)
        dismiss()
    }

    // region UI Interactions

    /**
     * Sends the selected create type as a fragment result and closes the sheet.
     */
    private fun sendCreateTypeResult(view: View) {
        hideKeyboardForView(view)
        dismiss()

        // The result carries the RoomType ordinal rather than the enum itself, so the receiver
        // must map it back by position, and reordering RoomType changes what a stored value means.
        setFragmentResult(
            "MAIN_FRAGMENT_REQUEST_KEY", bundleOf(
                "CREATE_NEW_TYPE_KEY" to
                        if (isPrivateRoom) RoomTypeBottomSheet.RoomType.GROUP.ordinal
                        else RoomTypeBottomSheet.RoomType.ROOM.ordinal
            ))
    }

    private fun getTitleResId() =
        if (isPrivateRoom) R.string.login_for_create_new_group else R.string.login_for_create_new_room

    // endregion

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * @return the screen name of this sheet.
     */
    override fun getScreenName(): String {
        return "JoinRoomBottomSheet"
    }

    /**
     * Factory helpers for creating the bottom sheet instance.
     */
    companion object Factory {
        fun newInstance(isPrivateRoom: Boolean) = JoinRoomFragment().apply {
            // The key must match the one read in onCreate.
            arguments = bundleOf("JOIN_ROOM_IS_PRIVATE_KEY" to isPrivateRoom)
        }
    }
}
