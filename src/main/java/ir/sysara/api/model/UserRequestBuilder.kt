/*
 * Wraps each phone in a PhoneModel, keeping order, to build an invitees request.
 */
package ir.sysara.api.model

object UserRequestBuilder {
    fun fromPhones(phones: List<String>): UserRequestModel {
        val items = ArrayList<PhoneModel>(phones.size)
        phones.forEach { items.add(PhoneModel(it)) }

        return UserRequestModel(items)
    }
}
