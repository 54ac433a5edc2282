/*
 * Forwards each call straight to ContactDao. The database and DAO are obtained lazily, so the
 * first call made through this object is the one that opens the database.
 */
package ir.sysara.database

import ir.sysara.contact.Contact


object ContactRepository {

    private val db by lazy { AppDatabase.getDatabase() }
    private val dao by lazy { db.contactDao() }

    suspend fun insertAll(contacts: List<Contact>){
        dao.insertAll(contacts)
    }

    suspend fun getAll(): List<Contact> = dao.getAll()

    suspend fun findByPhone(phone: String):Contact? = dao.findByPhone(phone)

    suspend fun deleteAll() {
        dao.deleteAll()
    }

}
