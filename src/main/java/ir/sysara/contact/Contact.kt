/*
 * Room entity for a phone contact keyed on name plus number; equality and hashing instead use the
 * normalized number.
 */
package ir.sysara.contact

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Ignore
import ir.sysara.util.md5Hex
import ir.sysara.util.normalizePhoneNumber

/**
 * Equality and hashing use only the phone number.
 */
@Entity(tableName = "contact", primaryKeys = ["name", "phoneNumber"])
class Contact(
    val phoneNumber: String,
    val name: String = "",
    val abbreviation: String = "",
    @ColumnInfo(name = "has_sysara") var hasSysara: Boolean = false,
    val hash: String = md5Hex(phoneNumber),
) {
    /**
     * Not persisted; swaps the leading character for +98, so 0 followed by digits d gives +98
     * followed by d.
     */
    @Ignore
    val internationalNumber: String = "+98" + phoneNumber.substring(1)

    /**
     * Matches only a Contact whose normalized number equals this contact's number as stored.
     */
    override fun equals(other: Any?): Boolean {
        return phoneNumber == (other as? Contact)?.phoneNumber?.normalizePhoneNumber()
    }

    override fun hashCode(): Int {
        // Equal contacts share the normalized phone number, so only that is hashed.
        return phoneNumber.normalizePhoneNumber().hashCode()
    }

    override fun toString(): String {
        return "Contact(phoneNumber=$phoneNumber, name=$name, abbreviation=$abbreviation, hasSysara=$hasSysara, hash=$hash)"
    }
}
