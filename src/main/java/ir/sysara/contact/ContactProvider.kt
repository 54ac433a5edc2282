/*
 * Loads device phone contacts once on the IO dispatcher and caches them in a shared list, which
 * later calls return directly.
 */
package ir.sysara.contact

import android.provider.ContactsContract
import ir.sysara.ApplicationLoader
import ir.sysara.util.isPhoneNumber
import ir.sysara.util.normalizePhoneNumber
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object ContactProvider {
    val contacts: ArrayList<Contact> = arrayListOf()

    suspend fun getAllContacts(): ArrayList<Contact> = withContext(Dispatchers.IO) {
        // A cache hit returns the shared list itself, while a fresh load returns a separate list
        // holding the same Contact objects.
        if (contacts.isNotEmpty()) return@withContext contacts

        val realContactList = arrayListOf<Contact>()
        val discoveredPhoneNumbers = arrayListOf<String>()

        val cursor = ApplicationLoader.getAppContext().contentResolver.query(
            ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
            ContactInitials.projection,
            null, null,
            ContactsContract.Contacts.DISPLAY_NAME + " ASC"
        )

        // A null cursor skips the loop, so the cache stays empty and the next call queries again;
        // an empty result has the same effect.
        while (cursor?.moveToNext() == true) {
            val phone = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER))
                ?.normalizePhoneNumber() ?: continue
            if (!isPhoneNumber(phone)) continue
            // Duplicates are detected on the normalized number, so only the first row in
            // display-name order is kept.
            if (discoveredPhoneNumbers.contains(phone)) continue
            val name = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME)) ?: ""
            val initials = ContactInitials.initials(cursor, name)
            val contact = Contact(phone, name, initials)
            realContactList.add(contact)
            discoveredPhoneNumbers.add(phone)
        }

        cursor?.close()
        contacts.addAll(realContactList)
        return@withContext realContactList
    }
}
