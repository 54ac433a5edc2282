package ir.sysara.fragments

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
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
import kotlinx.android.synthetic.main.fragment_share_room_link_dialog.*
import okhttp3.internal.format
import org.jitsi.meet.sdk.sysara.ShareType
import org.jitsi.meet.sdk.sysara.isAppAvailable

class ShareRoomDialogFragment : BaseBottomSheetFragment() {

  private lateinit var room: Room
  private var sipCallEnabled: Boolean = false

  companion object Factory {
    fun newInstance(
      room: Room,
      sipCallEnabled: Boolean = false
    ): ShareRoomDialogFragment {
      val fragment = ShareRoomDialogFragment()
      // These keys must match the ones read in onCreate.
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
    // Room must be supplied through newInstance: if the argument is missing, room stays unset and
    // the first read of it throws.
    arguments?.getParcelable<Room>("SHARE_ROOM")?.let { room = it }
    // A missing flag reads as false, so the normal share title is shown.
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

    bindShareOptions(ctx)
    AnalyticsTracker.trackOpenShareRoomBottomSheet()
  }

  private fun bindShareOptions(ctx: Context) {
    // The phone-entry branch never reads room.
    if (sipCallEnabled) {
      shareRoomDialogTitle.text = getString(R.string.enter_room_by_phone)
      shareRoomDialogDescription.text = getString(R.string.enter_by_phone_help_description)
    } else {
      shareRoomDialogTitle.text =
        getRoomTypeLabel(
          R.string.share_room_dialog_title,
          room.isPrivate,
        )
      // The description template expects two placeholders, both filled with the room type.
      shareRoomDialogDescription.text =
        format(
          getString2(R.string.share_room_dialog_description),
          room.getTypeString(),
          room.getTypeString(),
        )
    }

    with(ctx) {
      // Telegram and WhatsApp get a click handler only when installed; the gray icon leaves the
      // row inert. SMS and other apps are always wired.
      if (isAppAvailable(ShareType.TELEGRAM.packageName)) {
        telegramIcon.setImageResource(R.drawable.ic_share_telegram_colored)
        telegramLayout.setOnClick { performShare(ShareType.TELEGRAM, it.context) }
      } else {
        telegramIcon.setImageResource(R.drawable.ic_share_telegram_gray)
      }

      if (isAppAvailable(ShareType.WHATSAPP.packageName)) {
        whatsappIcon.setImageResource(R.drawable.ic_share_whatsapp_colored)
        whatsappLayout.setOnClick { performShare(ShareType.WHATSAPP, it.context) }
      } else {
        whatsappIcon.setImageResource(R.drawable.ic_share_whatsapp_gray)
      }

      smsLayout.setOnClick {
        performShare(ShareType.MESSAGES, it.context)
      }

      otherAppLayout.setOnClick {
        performShare(ShareType.OTHERS, it.context)
      }

      sharePermissionButton.setOnClickListener {
        sendResult(true)
      }
    }
  }

  private fun performShare(
    by: ShareType,
    context: Context,
  ) {
    shareRoom(context, by, room)
    sendResult(false)

    // track shared successfully
    UxEventSender.trackRoomShared(
      room = room,
      by.name,
    )
  }

  private fun sendResult(value: Boolean) {
    // The listener must be registered on the parent fragment manager under this key.
    // SHOULD_SHOW_PERMISSIONS is true only from the permission button and false after any share.
    parentFragmentManager.setFragmentResult(
      "SHARE_ROOM_RESULT",
      bundleOf(
        "SHOULD_SHOW_PERMISSIONS" to value,
      ),
    )

    v()
  }
}
