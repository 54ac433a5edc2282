/*
 * Shows a bottom sheet that offers ways to share a room link. `newInstance` packs the room and the
 * SIP flag into the arguments, and `onCreate` reads them back. `onViewCreated` sets the title and
 * description, then wires the share rows and the permission button. Tapping a share row posts a
 * false result and dismisses the sheet, and so does the permission button, except that it posts
 * true. Results go to the parent fragment manager under "SHARE_ROOM_RESULT".
 */
package ir.sysara.fragments

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.os.bundleOf
import com.google.android.material.button.MaterialButton
import com.google.android.material.textview.MaterialTextView
import ir.sysara.R
import ir.sysara.fragments.base.BaseBottomSheetFragment
import ir.sysara.model.Room
import ir.sysara.util.AnalyticsTracker
import ir.sysara.util.UxEventSender
import ir.sysara.util.getRoomTypeLabel
import ir.sysara.util.getString2
import ir.sysara.util.getTypeString
import ir.sysara.util.setOnClick
import ir.sysara.util.shareRoom
import okhttp3.internal.format
import org.jitsi.meet.sdk.sysara.ShareType
import org.jitsi.meet.sdk.sysara.isAppAvailable

class ShareRoomDialogFragment : BaseBottomSheetFragment() {

  private lateinit var room: Room
  private var sipCallEnabled: Boolean = false

  companion object Factory {
    /**
     * Arguments go in a bundle so they survive fragment recreation; the keys must match the ones
     * read in onCreate.
     */
    fun newInstance(
      room: Room,
      sipCallEnabled: Boolean = false
    ): ShareRoomDialogFragment {
      val fragment = ShareRoomDialogFragment()
      fragment.arguments = bundleOf(
        "SHARE_ROOM" to room,
        "SIP_CALL_ENABLED" to sipCallEnabled
      )
      return fragment
    }
  }

  override fun getScreenName(): String = "ShareRoomBottomSheet"

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // If "SHARE_ROOM" is absent, the lateinit room stays unset, and any later read of it throws
    // UninitializedPropertyAccessException.
    arguments?.getParcelable<Room>("SHARE_ROOM")?.let { room = it }
    // getBoolean yields false when the key is missing, so the SIP text only appears when it is
    // requested explicitly.
    arguments?.let { sipCallEnabled = it.getBoolean("SIP_CALL_ENABLED") }
  }

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?,
  ): View? {
    val view = inflater.inflate(R.layout.fragment_share_room_link_dialog, container, false)
    return setupBehavior(view)
  }

  override fun onDestroyView() {
    super.onDestroyView()
  }

  override fun onViewCreated(
    view: View,
    savedInstanceState: Bundle?,
  ) {
    super.onViewCreated(view, savedInstanceState)
    val ctx = view.context

    // Runs after onCreateView has returned the view, so the requireView calls inside
    // bindShareOptions find a view.
    bindShareOptions(ctx)
    AnalyticsTracker.trackOpenShareRoomBottomSheet()
  }

  private fun bindShareOptions(ctx: Context) {
    // With SIP enabled, the phone-entry texts replace the room-type based title and description.
    if (sipCallEnabled) {
      requireView().findViewById<MaterialTextView>(R.id.shareRoomDialogTitle).text = getString(R.string.enter_room_by_phone)
      requireView().findViewById<MaterialTextView>(R.id.shareRoomDialogDescription).text = getString(R.string.enter_by_phone_help_description)
    } else {
      requireView().findViewById<MaterialTextView>(R.id.shareRoomDialogTitle).text =
        getRoomTypeLabel(
          R.string.share_room_dialog_title,
          room.isPrivate,
        )
      // The description template is filled twice with the same room type string, once for each of
      // its two placeholders.
      requireView().findViewById<MaterialTextView>(R.id.shareRoomDialogDescription).text =
        format(
          getString2(R.string.share_room_dialog_description),
          room.getTypeString(),
          room.getTypeString(),
        )
    }

    // with(ctx) lets the Context extension isAppAvailable be called without a receiver.
    with(ctx) {
      if (isAppAvailable(ShareType.TELEGRAM.packageName)) {
        requireView().findViewById<ImageView>(R.id.telegramIcon).setImageResource(R.drawable.ic_share_telegram_colored)
        requireView().findViewById<ConstraintLayout>(R.id.telegramLayout).setOnClick { performShare(ShareType.TELEGRAM, it.context) }
      } else {
        // When Telegram is not installed, the icon turns gray and no click handler is attached, so
        // tapping the row does nothing.
        requireView().findViewById<ImageView>(R.id.telegramIcon).setImageResource(R.drawable.ic_share_telegram_gray)
      }

      if (isAppAvailable(ShareType.WHATSAPP.packageName)) {
        requireView().findViewById<ImageView>(R.id.whatsappIcon).setImageResource(R.drawable.ic_share_whatsapp_colored)
        requireView().findViewById<ConstraintLayout>(R.id.whatsappLayout).setOnClick { performShare(ShareType.WHATSAPP, it.context) }
      } else {
        requireView().findViewById<ImageView>(R.id.whatsappIcon).setImageResource(R.drawable.ic_share_whatsapp_gray)
      }

      // The SMS and "other apps" rows are always clickable, whatever apps are installed.
      requireView().findViewById<ConstraintLayout>(R.id.smsLayout).setOnClick {
        performShare(ShareType.MESSAGES, it.context)
      }

      requireView().findViewById<ConstraintLayout>(R.id.otherAppLayout).setOnClick {
        performShare(ShareType.OTHERS, it.context)
      }

      // This button posts true without sharing, which tells the parent to show permissions.
      requireView().findViewById<MaterialButton>(R.id.sharePermissionButton).setOnClickListener {
        sendResult(true)
      }
    }
  }

  private fun performShare(
    by: ShareType,
    context: Context,
  ) {
    shareRoom(context, by, room)
    // Sharing is started before sendResult dismisses the sheet; tracking runs afterwards and still
    // reads the room field.
    sendResult(false)

    // track shared successfully
    UxEventSender.trackRoomShared(
      room = room,
      by.name,
    )
  }

  private fun sendResult(value: Boolean) {
    // The parent listens on this key; SHOULD_SHOW_PERMISSIONS is true only when the permission
    // button was tapped.
    parentFragmentManager.setFragmentResult(
      "SHARE_ROOM_RESULT",
      bundleOf(
        "SHOULD_SHOW_PERMISSIONS" to value,
      ),
    )

    dismiss()
  }
}
