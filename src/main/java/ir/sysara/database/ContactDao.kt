/*
 * Provides Room queries on the contacts table. Every method suspends, so callers must run them
 * from a coroutine.
 */
package ir.sysara.database

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import ir.sysara.contact.Contact

@Dao
interface ContactDao {

    /**
     * REPLACE overwrites any existing row whose primary key clashes with an inserted contact
     * instead of failing the insert.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertAll(contacts: List<Contact>)

    /**
     * Matches the phone string exactly and returns null when no row has it.
     */
    @Query("SELECT * FROM contacts WHERE phone = :phone")
    suspend fun findByPhone(phone: String):Contact?

    @Query("DELETE FROM contacts")
    suspend fun deleteAll()

    @Query("SELECT * FROM contacts")
    suspend fun getAll(): List<Contact>
}
