/*
 * Collects each contact's hash, keeping input order, into the SyncContactModel used for contact
 * sync.
 */
package ir.sysara.api.model

import ir.sysara.contact.Contact

object ContactSyncRequestBuilder {

    fun fromContacts(contacts: ArrayList<Contact>): SyncContactModel {
        val hashList = ArrayList<String>()
        contacts.forEach {
            hashList.add(
                it.hash
            )
        }
        return SyncContactModel(hashList)
    }
}
