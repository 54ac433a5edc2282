/*
 * Lists the Android permissions needed for contact access: just READ_CONTACTS.
 */
package ir.sysara.fragments

import android.Manifest

object ContactPermissions {
    val contactPermissions =
        arrayOf(
            Manifest.permission.READ_CONTACTS,
        )
}
