package org.velrotia.call.model

/**
 * Represents the reason decline was initiated
 * @property value the string representation of the enum
 */
enum class DeclineReason(protected val value: String){

    /**
     * Decline reason was initiated by a user
     */
    UserRequested("userRequested"),

    /**
     * Decline reason was initiated by an active GSM call
     */
    GsmActiveCall("gsmActiveCall"),
    /**
     * Decline reason was initiated by an active VelroTia call
     */
    VelrotiaActiveCall("velrotiaActiveCall")
    ;

    /**
     * This enum has no Gson adapter, so Gson uses the constant names. Only toString and fromString
     * use these lowercase values.
     */
    override fun toString(): String {
        return value
    }

    /**
     * fromString matches exact lowercase values and throws RuntimeException for any other.
     */
    companion object{
        /**
         * @param value the value representing some call decline reason
         * @return the DeclineReason that matches the given [value]
         */
        fun fromString(value:String):DeclineReason = when(value){
            "userRequested"->DeclineReason.UserRequested
            "gsmActiveCall"->DeclineReason.GsmActiveCall
            "velrotiaActiveCall"->DeclineReason.VelrotiaActiveCall
            else-> throw RuntimeException("Unhandled enum value $value for DeclineReason")
        }

        /**
         * @return whether the app should be notified of a decline with the given [reason]
         */
        fun notifyApp(reason:DeclineReason):Boolean = reason !in arrayOf(GsmActiveCall, VelrotiaActiveCall)
    }
}
