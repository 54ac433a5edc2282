/*
 * Picks a contact's label: the name, or the phone number when the name is blank.
 */
package ir.sysara.contact

fun Contact.displayName(): String = name.ifBlank { phoneNumber }
