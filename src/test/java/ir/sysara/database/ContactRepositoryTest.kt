/*
 * Exercises the contact table through ContactRepository: inserting, replacing, lookup by phone,
 * listing and clearing.
 */
package ir.sysara.database

import ir.sysara.contact.Contact
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ContactRepositoryTest {

    @Test
    fun storesFindsAndClearsContacts() = runBlocking {
        ContactRepository.insertAll(
            listOf(Contact("09121234567", "Sara", "S", hasSysara = true), Contact("09351112233", "Ali", "A"))
        )
        // REPLACE on the (name, phoneNumber) key: the same contact again updates the row.
        ContactRepository.insertAll(listOf(Contact("09351112233", "Ali", "A", hasSysara = true)))

        val found = ContactRepository.findByPhone("09121234567")!!
        assertEquals("Sara", found.name)
        assertTrue(found.hasSysara)
        // The stored hash matches one built from the number alone, so it does not depend on the
        // name.
        assertEquals(found.hash, Contact("09121234567").hash)
        // Still two rows: the second insert replaced the existing row rather than adding one.
        assertEquals(2, ContactRepository.getAll().size)
        assertTrue(ContactRepository.findByPhone("09351112233")!!.hasSysara)
        // An unknown number gives null, not an exception.
        assertNull(ContactRepository.findByPhone("09000000000"))

        ContactRepository.deleteAll()
        assertTrue(ContactRepository.getAll().isEmpty())
    }
}
