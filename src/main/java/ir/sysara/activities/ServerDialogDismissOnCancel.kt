package ir.sysara.activities

import android.content.DialogInterface

/**
 * Dismisses the server-selection dialog when it is cancelled by back or outside touch.
 */
object ServerDialogDismissOnCancel : DialogInterface.OnCancelListener {
    override fun onCancel(dialog: DialogInterface) {
        dialog.dismiss()
    }
}
