/*
 * Implementers receive the context to start the call from, along with the contact and the confirm
 * flag.
 */
package ir.sysara.util

import android.content.Context
import ir.sysara.contact.Contact

/**
 * Calls a contact picked in a contact list. With confirmFirst set, a confirmation dialog comes first.
 */
interface ContactCallHandler {
    fun startContactCall(context: Context, contact: Contact, confirmFirst: Boolean)
}
