package ir.sysara.util

/**
 * A selection set of phone numbers that can be queried, added to and removed from.
 */
interface PhoneSelectionListener {

    fun contains(phone: String): Boolean

    fun add(phone: String)

    fun remove(phone: String)
}
