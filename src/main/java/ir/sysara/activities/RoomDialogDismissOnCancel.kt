package ir.sysara.activities

import android.content.DialogInterface

/**
 * Dismisses a cancelled room dialog after a back press or an outside touch.
 */
object RoomDialogDismissOnCancel : DialogInterface.OnCancelListener {
    override fun onCancel(dialog: DialogInterface) {
        dialog.dismiss()
    }
}
