package ir.sysara.util

import android.content.Context
import ir.sysara.contact.Contact

/**
 * Calls a contact picked in a contact list. With isUseless set, a confirmation dialog comes first.
 */
interface ContactCallHandler {
    fun startContactCall(context: Context, contact: Contact, isUseless: Boolean)
}
