/*
 * Supplies the phone-table query columns and builds two-letter initials, from structured given and
 * family names when they can be read, else from the display name.
 */
package ir.sysara.contact

import android.database.Cursor
import android.provider.ContactsContract

// Projection and initials derivation for the system ContactsContract phone table.
internal object ContactInitials {
    val projection: Array<String> = arrayOf(
        ContactsContract.CommonDataKinds.Phone._ID,
        ContactsContract.CommonDataKinds.Phone.LOOKUP_KEY,
        ContactsContract.CommonDataKinds.Phone.NUMBER,
        ContactsContract.Contacts.DISPLAY_NAME,
    )

    fun initials(cursor: Cursor, name: String): String = buildInitials(cursor, name)

    private fun buildInitials(cursor: Cursor, name: String): String {
        try {
            if (name.isEmpty()) return ""
            // A column absent from the cursor makes this throw IllegalArgumentException, which
            // routes control to the name-based fallback.
            val first = cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME))
            val last = cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.StructuredName.FAMILY_NAME))
            if (first == last) {
                return first.first().toString()
            }
            if (first.isNullOrEmpty() || last.isNullOrEmpty()) {
                throw IllegalArgumentException("first name and last name is not available")
            }
            // U+200C is a zero-width non-joiner, which keeps the two letters from joining in
            // cursive scripts.
            return first.first().toString() + "\u200c" + last.first()
        } catch (exception: IllegalArgumentException) {
            // Uses the first character after the first space, or nothing: "ab cd" gives a, U+200C,
            // c, while "ab" gives a, U+200C.
            val secondInitial = name.substringAfter(" ", "").firstOrNull() ?: ""
            return name.first().toString() + "\u200c" + secondInitial
        }
    }
}
