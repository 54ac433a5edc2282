/*
 * Callback contract for checking and toggling the selection of phone numbers.
 */
package ir.sysara.util

interface PhoneSelectionListener {

    fun isPhoneSelected(phoneNumber: String): Boolean

    fun selectPhone(phoneNumber: String)

    fun deselectPhone(phoneNumber: String)
}
