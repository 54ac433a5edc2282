/*
 * Checks how the phone's contacts become app contacts. A fake system contacts provider feeds fixed
 * rows to ContactProvider, whose result must hold each mobile number once in its local form. The
 * number helpers are checked against several spellings of one number.
 */
package ir.sysara.contact

import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.provider.ContactsContract
import ir.sysara.util.isPhoneNumber
import ir.sysara.util.normalizePhoneNumber
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ContactProviderTest {

    /** The phone's contacts as the system provider would list them, sorted by display name. */
    class PhoneContacts : ContentProvider() {
        override fun onCreate() = true
        /**
         * Ignores selection and sort and fills the requested columns by position. A reader must
         * therefore ask for exactly four columns, with the number third and the name fourth, or
         * addRow throws.
         */
        override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, sort: String?): Cursor =
            MatrixCursor(projection).apply {
                addRow(arrayOf(1, "a", "+98 912 123 4567", "Ali Rezaei"))
                addRow(arrayOf(2, "b", "0912-123-4567", "Ali Two"))
                addRow(arrayOf(3, "c", "00989351112233", "Bahar"))
                addRow(arrayOf(4, "d", "021 8888 7777", "Office"))
                addRow(arrayOf(5, "e", null, "Nobody"))
            }
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0
    }

    @Test
    fun readsMobileNumbersOncePerNumberInOneForm() = runBlocking {
        // Registers the fake under the contacts authority, so contact queries in this test reach
        // it.
        Robolectric.setupContentProvider(PhoneContacts::class.java, ContactsContract.AUTHORITY)

        val contacts = ContactProvider.getAllContacts()

        // The landline and the empty row are dropped; the second row repeats the first number.
        assertEquals(listOf("09121234567", "09351112233"), contacts.map { it.phoneNumber })
        assertEquals(listOf("Ali Rezaei", "Bahar"), contacts.map { it.name })
        // The international form swaps the leading 0 for +98.
        assertEquals("+989121234567", contacts[0].internationalNumber)
    }

    @Test
    fun contactsWithOneNumberAreOneKey() =
        assertEquals(1, hashSetOf(Contact("09121234567", "Ali Rezaei"), Contact("09121234567", "Ali Two")).size)

    @Test
    fun normalisesAndChecksNumbersWrittenSeveralWays() {
        assertEquals("09121234567", "+98 912 123 4567".normalizePhoneNumber())
        // Ten digits starting with 9 gain a leading 0, a 0098 or +98 prefix becomes 0, and
        // separators are dropped.
        assertEquals("09121234567", "9121234567".normalizePhoneNumber())
        assertEquals("09121234567", "00989121234567".normalizePhoneNumber())
        assertEquals("09121234567", "0912-123-4567".normalizePhoneNumber())
        assertTrue(isPhoneNumber("+98-912-123-45-67"))
        // A landline fails the mobile check, and so do a number one digit short and null.
        assertFalse(isPhoneNumber("02188887777"))
        assertFalse(isPhoneNumber("0912123456"))
        assertFalse(isPhoneNumber(null))
    }
}
