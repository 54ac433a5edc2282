/*
 * Builds and shows the app's confirmation dialogs, snackbars and one styled toast from string
 * resources. Most public methods resolve a title, description and button labels, then pass them to
 * the private showDialog. showDialog inflates one shared layout, wires each button to dismiss the
 * dialog and notify an ActivityActions listener, and reports open, accept and reject events to
 * UxEventSender under a per-dialog tag. Several entry points accept a nullable Context or Activity
 * and return without showing anything when it is null. The server-selection dialog is the
 * exception: it uses its own layout, writes UserPrefs and re-initializes the API layer instead of
 * calling a listener.
 */
package ir.sysara.activities

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.google.android.material.button.MaterialButton
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.textview.MaterialTextView
import ir.sysara.R
import ir.sysara.api.ApiClient
import ir.sysara.api.ApiUrls
import ir.sysara.contact.Contact
import ir.sysara.contact.displayName
import ir.sysara.fragments.ContactPermissions
import ir.sysara.model.Recording
import ir.sysara.model.Room
import ir.sysara.model.UserPrefs
import ir.sysara.util.AnalyticsTracker
import ir.sysara.util.UxEventSender
import ir.sysara.util.dpToPx
import ir.sysara.util.getRemoveInviteeDescription
import ir.sysara.util.getRemoveRecordingDescription
import ir.sysara.util.getRemoveRoomDescription
import ir.sysara.util.getRoomTypeLabel
import ir.sysara.util.getString2
import ir.sysara.util.getTypeString
import ir.sysara.util.setGone
import ir.sysara.util.setOnClick
import ir.sysara.util.setVisible
import okhttp3.internal.format
/**
 * Holds no state of its own; every call inflates a fresh view and builds a new dialog.
 */
object DialogHelper {
    /**
     * Shows a long snackbar whose action button only dismisses it; a null view means nothing is
     * shown.
     */
    private fun showSnackbar(
        view: View?,
        @StringRes id: Int,
        @StringRes actionId: Int
    ) {
        view?.let {
            val snackbar = Snackbar.make(view, id, Snackbar.LENGTH_LONG)
            snackbar.setAction(actionId) {
                snackbar.dismiss()
            }.setBackgroundTint(Color.DKGRAY).setActionTextColor(ContextCompat.getColor(view.context, R.color.textColorLightBlue))
                .setTextColor(Color.WHITE).show()
        }
    }

    /**
     * Picks the description by isRoom: true gives the convert-to-group text, false the
     * convert-to-room text.
     */
    private fun getConvertDescription(isRoom: Boolean): String {
        return getString2(if (isRoom) R.string.convert_to_group_description else R.string.convert_to_room_description)
    }

    /**
     * A null string hides the view entirely, while any non-null string, even an empty one, makes
     * it visible with that text.
     */
    private fun setTextOrHide(it: String?, v: TextView) {
        if (it != null) {
            v.text = it
            v.setVisible()
        } else {
            v.setGone()
        }
    }

    /**
     * Buttons: positive calls onAcceptClicked, negative onRejectClicked, the text button
     * onTextButtonClicked. Each dismisses first and then notifies the listener. Only accept
     * and reject send analytics; the text button and back/outside cancel send none and cancel
     * never calls the listener.
     */
    private fun showDialog(
        it: Context,
        analyticsDialogToShow: String,
        title: String,
        description: String,
        textAccept: String,
        textReject: String?,
        listener: ActivityActions = NoOpDialogListener,
        textButtonLabel: String? = null,
        cancelable: Boolean = true,
        isRed: Boolean = false
    ) {
        // Inflated with a null parent, so the builder's setView supplies the layout parameters.
        val view: View = LayoutInflater.from(it).inflate(R.layout.dialog, null)
        val negativeButton = view.findViewById<MaterialButton>(R.id.negativeButton)
        val positiveButton = view.findViewById<MaterialButton>(R.id.positiveButton)
        val dialogTitle = view.findViewById<MaterialTextView>(R.id.dialogTitle)
        val dialogDescription = view.findViewById<MaterialTextView>(R.id.dialogDescription)
        val dialogTextButton = view.findViewById<MaterialTextView>(R.id.dialogTextButton)
        // Red styling colours only the positive button background and the title; the negative and
        // text buttons keep the layout's colours.
        if (isRed) {
            val redColor: Int = ContextCompat.getColor(it, R.color.redColor)
            positiveButton.setBackgroundColor(redColor)
            dialogTitle.setTextColor(redColor)
        }
        dialogTitle.text = title
        dialogDescription.text = description
        positiveButton.text = textAccept
        // A null reject label hides the negative button, so that dialog offers only the accept
        // button.
        setTextOrHide(textReject, negativeButton)
        setTextOrHide(textButtonLabel, dialogTextButton)
        val dialog: AlertDialog =
            MaterialAlertDialogBuilder(it, R.style.Sysara_MaterialComponents_MaterialAlertDialog).setView(view).create()
        // The dialog must exist before these handlers are set, since each one dismisses it before
        // calling the listener.
        dialogTextButton.setOnClick {
            dialog.dismiss()
            listener.onTextButtonClicked()
        }
        positiveButton.setOnClick {
            dialog.dismiss()
            listener.onAcceptClicked()
            // Tracking runs after the listener returns, so anything the listener does happens
            // before the accept event is sent.
            UxEventSender.trackDialogAccepted(analyticsDialogToShow)
        }
        negativeButton.setOnClick {
            dialog.dismiss()
            listener.onRejectClicked()
            UxEventSender.trackDialogRejected(analyticsDialogToShow)
        }
        // With cancelable false, back and outside touches do nothing and only the visible buttons
        // can close the dialog.
        dialog.setCancelable(cancelable)
        dialog.setOnCancelListener(RoomDialogDismissOnCancel)
        dialog.show()
        // The open event is sent only after show() has returned.
        UxEventSender.trackDialogOpened(analyticsDialogToShow)
    }

    fun showRoomClosed(
        it: Context,
        room: Room
    ) {
        val title: String = getRoomTypeLabel(R.string.room_is_closed_text, room.isPrivate)
        // The format string takes the room type, then the title, then the room type again, in that
        // order.
        val description: String = String.format(
            getString2(R.string.room_is_closed_description), room.getTypeString(), room.title, room.getTypeString()
        )
        // Only a return button is shown and the default no-op listener is used, so pressing it
        // just dismisses and tracks.
        showDialog(
            it, "roomIsClosed", title = title, description = description, getString2(R.string.return_text), textReject = null
        )
    }

    fun showRemoveRoom(
        activity: Activity,
        room: Room,
        listener: ActivityActions
    ) {
        // textButtonLabel adds a third button, so the listener also receives onTextButtonClicked.
        showDialog(
            activity,
            "removeRoom",
            title = getRoomTypeLabel(R.string.room_delete, room.isPrivate),
            description = getRemoveRoomDescription(room),
            getString2(R.string.yes),
            getString2(R.string.no),
            listener,
            getString2(R.string.show_cloud_video),
            isRed = true
        )
    }

    /**
     * Passing null as the inflation parent is intended here, which is why the lint warning is
     * suppressed.
     */
    @SuppressLint("InflateParams")
    fun showSelectServerDialog(activity: Context?) {
        if (activity == null) {
            return
        }
        val view: View = LayoutInflater.from(activity).inflate(R.layout.select_server_dialog, null)

        val negativeButton = view.findViewById<MaterialButton>(R.id.negativeButton)
        val positiveButton = view.findViewById<MaterialButton>(R.id.positiveButton)
        val roomUrlEditText = view.findViewById<EditText>(R.id.roomUrlEditText)
        val serverUrlEditText = view.findViewById<EditText>(R.id.serverUrlEditText)
        // Prefills both fields from the stored values so the user edits the current setting.
        UserPrefs.let {
            roomUrlEditText.setText(it.roomUrl)
            serverUrlEditText.setText(it.serverUrl)
        }
        val dialog: AlertDialog =
            MaterialAlertDialogBuilder(activity, R.style.Sysara_MaterialComponents_MaterialAlertDialog).setView(view).create()
        // The new URLs are saved first, and only then are ApiUrls.initialize and
        // ApiClient.refreshApiService called, in that order, before the dialog closes.
        positiveButton.setOnClick {
            UserPrefs.setRoomAndServerUrl(roomUrlEditText.text, serverUrlEditText.text)
            ApiUrls.initialize()
            ApiClient.refreshApiService()
            dialog.dismiss()
        }
        // Cancel discards any edits because nothing is written to UserPrefs.
        negativeButton.setOnClick {
            dialog.dismiss()
        }
        // This dialog sends no analytics events, unlike those built by showDialog.
        dialog.setOnCancelListener(ServerDialogDismissOnCancel)
        dialog.show()
    }

    fun showSuccessRateSnackbar(view: View?) {
        showSnackbar(view, R.string.successful_rate, R.string.understand)
    }

    /**
     * True when the system says a rationale should be shown for reading contacts, which is the
     * case after an earlier plain denial.
     */
    fun shouldShowContactRationale(activity: Activity): Boolean {
        return ActivityCompat.shouldShowRequestPermissionRationale(activity, "android.permission.READ_CONTACTS")
    }

    /**
     * A null activity shows nothing; otherwise a single-button dialog that cannot be cancelled is
     * shown.
     */
    fun showAnotherRoomOpen(activity: Activity?) {
        if (activity == null) {
            return
        }
        showDialog(
            activity,
            "anotherOpenRoom",
            title = getString2(R.string.another_room_is_open_title),
            description = getString2(R.string.another_room_is_open_description),
            textAccept = getString2(R.string.confirm),
            textReject = null,
            cancelable = false
        )
    }

    fun showContactPermission(activity: Activity) {
        val listener: ActivityActions = object : ActivityActions {
            override fun onAcceptClicked() {
                // With a rationale pending, or once asked (a "don't ask again" denial shows no
                // rationale and refuses the prompt), the user is sent to this app's system
                // settings page instead of the runtime prompt.
                if (shouldShowContactRationale(activity) || UserPrefs.isContactPermissionAsked) {
                    // Opens this app's system details screen, identified by a package URI built
                    // from the activity's package name.
                    val intent = Intent()
                    intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                    val uri: Uri = Uri.fromParts("package", activity.packageName, null)
                    intent.data = uri
                    activity.startActivity(intent)
                } else {
                    // Records that the prompt was asked before requesting, so the next accept goes
                    // to the settings branch.
                    UserPrefs.isContactPermissionAsked = true
                    ActivityCompat.requestPermissions(activity, ContactPermissions.contactPermissions, 10)
                }
            }
        }
        showDialog(
            activity,
            "contactPermission",
            title = getString2(R.string.contact_list_permission_title),
            description = getString2(R.string.contact_list_permission_text),
            textAccept = getString2(R.string.contact_list_permission_setting_option),
            textReject = getString2(R.string.cancel),
            listener
        )
    }

    fun showCallContact(
        context: Context,
        contact: Contact,
        dialogListener: ActivityActions
    ) {
        val title: String = getString2(R.string.sysara_calls_list_title)
        // The contact's display name fills the description's single placeholder.
        val description: String = String.format(getString2(R.string.call_contact_dialog_description), contact.displayName())
        showDialog(
            context,
            analyticsDialogToShow = "CallContact",
            title,
            description,
            textAccept = getString2(R.string.start),
            textReject = getString2(R.string.cancel),
            dialogListener
        )
    }

    /**
     * A null activity shows nothing; the dialog has one button and cannot be cancelled.
     */
    fun showCalleeBusy(activity: Activity?) {
        if (activity == null) {
            return
        }
        showDialog(
            activity,
            "calleeIsBusy",
            title = getString2(R.string.callee_is_busy_title),
            description = getString2(R.string.callee_is_busy_description),
            textAccept = getString2(R.string.confirm),
            textReject = null,
            cancelable = false
        )
    }

    fun showRemoveCloudVideo(
        context: Context,
        recording: Recording?,
        dialogListener: ActivityActions
    ) {
        val tag = "RemoveCloudVideo"
        val title: String = getString2(R.string.confirmation_remove_video_title)
        // The recording is forced non-null here, so callers must pass a recording.
        showDialog(
            context,
            analyticsDialogToShow = tag,
            title = title,
            description = getRemoveRecordingDescription(recording!!),
            textAccept = getString2(R.string.delete),
            textReject = getString2(R.string.cancel),
            listener = dialogListener
        )
    }

    fun showConvertRoom(
        context: Context,
        isRoom: Boolean,
        dialogListener: ActivityActions
    ) {
        val actionRoom = "ConvertToRoom"
        val actionGroup = "ConvertToGroup"
        // The analytics tag follows isRoom: true sends events as ConvertToRoom, false as
        // ConvertToGroup.
        val action: String = if (isRoom) actionRoom else actionGroup
        val title = getRoomTypeLabel(R.string.convert_to_room, isRoom)
        showDialog(
            context,
            analyticsDialogToShow = action,
            title = title,
            description = getConvertDescription(isRoom),
            textAccept = title,
            textReject = getString2(R.string.cancel),
            dialogListener
        )
    }

    fun showCopyDoneSnackbar(view: View?) {
        showSnackbar(view, R.string.copy_done, R.string.close)
    }

    fun showEventNotStarted(context: Context) {
        val title = getString2(R.string.event_is_not_started_text)
        val description = getString2(R.string.event_is_not_started_description)
        showDialog(context, "EventIsNotStarted", title = title, description = description, getString2(R.string.understand), textReject = null)
    }

    fun showForceUpdate(activity: Activity, url: String?) {
        // Accept opens the given URL with a view intent; reject finishes this activity and every
        // activity below it in the task with the same affinity.
        val listener: ActivityActions = object : ActivityActions {
            override fun onAcceptClicked() {
                val intent = Intent(Intent.ACTION_VIEW)
                intent.data = Uri.parse(url)
                activity.startActivity(intent)
            }

            override fun onRejectClicked() {
                ActivityCompat.finishAffinity(activity)
            }
        }
        // Not cancelable, so the user must choose updating or closing the app.
        showDialog(
            activity,
            "forceUpdate",
            title = getString2(R.string.force_update_title),
            description = getString2(R.string.force_update_description),
            textAccept = getString2(R.string.force_update_button_confirm),
            textReject = getString2(R.string.force_update_button_close_app),
            listener,
            cancelable = false
        )
    }

    fun showRemoveInvite(
        context: Context,
        roomName: String,
        phone: String,
        dialogListener: ActivityActions,
        isDashPerms: Boolean
    ) {
        // isDashPerms changes only the title; the description and analytics tag are the same in
        // both cases.
        val title: String =
            if (isDashPerms) getString2(R.string.confirmation_remove_admin_title) else getString2(R.string.confirmation_remove_invitee_title)
        val description: String = getRemoveInviteeDescription(roomName, phone)
        showDialog(
            context,
            analyticsDialogToShow = "removeInviteFromRoom",
            title = title,
            description = description,
            textAccept = getString2(R.string.yes),
            textReject = getString2(R.string.no),
            listener = dialogListener
        )
    }

    fun showLeaveGroup(
        context: Context,
        room: Room,
        listener: ActivityActions
    ) {
        val title: String = getString2(R.string.leave_group)
        // Fills the room title into the leave-group text; confirm is shown in red.
        val description = format(getString2(R.string.leave_group_description), room.title)
        showDialog(
            context,
            analyticsDialogToShow = "LeaveGroup",
            title = title,
            description = description,
            textAccept = getString2(R.string.confirm),
            textReject = getString2(R.string.cancel),
            listener = listener,
            isRed = true
        )
    }

    fun showLiveNotStarted(
        context: Context,
        eventName: String?,
        listener: ActivityActions
    ) {
        // Reads the format string from the passed context; a null eventName is formatted as the
        // text "null".
        val description = String.format(context.getString(R.string.live_dialog_description), eventName)
        showDialog(
            context,
            analyticsDialogToShow = "liveNotStarted",
            title = getString2(R.string.live_dialog_title),
            description = description,
            textAccept = getString2(R.string.retry),
            textReject = getString2(R.string.return_text),
            listener = listener,
            cancelable = false
        )
    }

    fun showLogOut(
        context: Context,
        listener: () -> Unit
    ) {
        val title: String = getString2(R.string.logout_title)
        val description: String = getString2(R.string.logout_description)
        showDialog(
            context, "logOut", title, description, getString2(R.string.confirm), getString2(R.string.cancel), object : ActivityActions {
                // Logout is tracked before the session is cleared, then the caller's callback
                // runs; reject only dismisses the dialog.
                override fun onAcceptClicked() {
                    AnalyticsTracker.trackLogout()
                    UserPrefs.clearSession()
                    listener.invoke()
                }
            })
    }

    fun showNetworkIssue(
        context: Context,
        dialogListener: ActivityActions
    ) {
        // Not cancelable, so the listener's accept or reject is the only way forward.
        showDialog(
            context,
            "networkIssue",
            title = getString2(R.string.confirmation_server_error_title),
            description = getString2(R.string.confirmation_server_error_description),
            textAccept = getString2(R.string.retry),
            textReject = getString2(R.string.close_app),
            listener = dialogListener,
            cancelable = false
        )
    }

    fun showNotInvitedToast(context: Context) {
        val toast = Toast.makeText(context, R.string.not_invited_group, Toast.LENGTH_LONG)
        // When the toast has no view, the colour and icon changes are skipped and a plain toast is
        // shown.
        val view: View? = toast.view
        val toastMessage = view?.findViewById<View>(android.R.id.message) as? TextView
        if (toastMessage != null) {
            toastMessage.setTextColor(Color.WHITE)
            toastMessage.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_round_warning, 0)
            // Spaces the warning icon eight density-independent pixels from the message text.
            toastMessage.compoundDrawablePadding = dpToPx(8F).toInt()
        }
        view?.setBackgroundColor(Color.RED)
        toast.show()
        // Reported as an opened dialog even though it is a toast, with no accept or reject events
        // to follow.
        UxEventSender.trackDialogOpened("notInvited")
    }

    fun showRoomCreated(
        context: Context?,
        room: Room,
        dialogListener: ActivityActions
    ) {
        // A null context shows nothing and the listener is never called.
        if (context == null) {
            return
        }
        val title: String = getRoomTypeLabel(R.string.room_created, room.isPrivate)
        val description: String = String.format(
            getString2(R.string.created_room_description), room.title
        )
        showDialog(
            context,
            analyticsDialogToShow = "roomIsCreated",
            title,
            description,
            textAccept = getString2(R.string.invite_others),
            textReject = getString2(R.string.cancel),
            listener = dialogListener
        )
    }

    fun showRoomUnavailable(
        context: Context,
        room: Room
    ) {
        // Event rooms get the not-started dialog; all other rooms get the closed dialog.
        if (room.isEventRoom) {
            showEventNotStarted(context)
        } else {
            showRoomClosed(context, room)
        }
    }

    fun showRoomLimitOver(
        activity: Activity?,
        room: Room
    ) {
        if (activity == null) {
            return
        }
        // Both title and description are chosen by whether the room is private, and the dialog
        // cannot be cancelled.
        showDialog(
            activity,
            "roomLimitOver",
            title = getRoomTypeLabel(R.string.room_is_inactive_title, room.isPrivate),
            description = getRoomTypeLabel(R.string.room_is_inactive_description, room.isPrivate),
            textAccept = getString2(R.string.confirm),
            textReject = null,
            cancelable = false
        )
    }

    fun showRoomNotFound(
        context: Context
    ) {
        // Uses the default no-op listener, so both buttons only dismiss the dialog and send
        // tracking events.
        showDialog(
            context,
            "roomNotFound",
            title = getString2(R.string.room_not_found_alert_title),
            description = getString2(R.string.room_not_found_alert_description),
            textAccept = getString2(R.string.cancel),
            textReject = getString2(R.string.next)
        )
    }
}
