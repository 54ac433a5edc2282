/*
 * Converts a call's final status between the enum and JSON text via Gson. The nested Serializer
 * writes each constant's value string and reads it back through fromString. Unknown input falls
 * back to Aborted.
 */
package org.velrotia.call.model

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonParseException
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import com.google.gson.annotations.JsonAdapter
import java.lang.reflect.Type

/**
 * Represents the status of the Call.
 * @property value the actual value of the status tag
 */
@JsonAdapter(CallStatus.Serializer::class)
enum class CallStatus(protected val value: String) {
    /**
     * Value strings match the constant names, so written text reads back as the same constant.
     */
    Success ("Success"),
    Aborted ("Aborted"),
    Missed ("Missed"),
    Declined ("Declined"),
    EarlyAborted ("EarlyAborted"),
    AcceptedElsewhere ("AcceptedElsewhere"),
    DeclinedElsewhere ("DeclinedElsewhere")
    ;

    override fun toString(): String {
        return value
    }

    internal class Serializer : JsonSerializer<CallStatus>, JsonDeserializer<CallStatus> {
        override fun deserialize(json: JsonElement, type: Type?, context: JsonDeserializationContext): CallStatus {
            return try {
                // A non-string element is turned into its JSON text, which matches no case and
                // ends up as Aborted.
                fromString(if (json.isJsonPrimitive) json.asString else json.toString())
            }catch(e:JsonParseException){
                // An unknown status such as "Busy" becomes Aborted. For an incoming call, Aborted
                // counts as missed.
                Aborted
            }
        }

        /**
         * Emits the value string, for example Declined becomes "Declined".
         */
        override fun serialize(status: CallStatus?, type: Type?, context: JsonSerializationContext): JsonElement {
            return context.serialize(status.toString())
        }
    }

    /**
     * Throws JsonParseException for any other text, including a different letter case.
     */
    companion object {
        /**
         * @param value the value representing some call status
         * @return the CallStatus that matches the given [value]
         */
        fun fromString(value: String): CallStatus = when (value) {
            "Success" -> CallStatus.Success
            "Aborted" -> CallStatus.Aborted
            "Missed" -> CallStatus.Missed
            "Declined" -> CallStatus.Declined
            "EarlyAborted" -> CallStatus.EarlyAborted
            "AcceptedElsewhere" -> CallStatus.AcceptedElsewhere
            "DeclinedElsewhere" -> CallStatus.DeclinedElsewhere
            else -> throw JsonParseException("Unhandled enum value $value for Status")
        }
    }
}
