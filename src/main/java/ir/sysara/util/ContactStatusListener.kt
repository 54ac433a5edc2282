package ir.sysara.util

import android.content.Context
import ir.sysara.contact.Contact

interface ContactStatusListener {
    /**
     * The new hasSysara value is passed separately from the contact object.
     */
    fun onStatusChanged(context: Context, contact: Contact, hasSysara: Boolean)
}
