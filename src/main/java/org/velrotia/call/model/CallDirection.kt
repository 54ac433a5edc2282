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
 * Represents direction of a call's traffic, or the direction of a call.
 * @property value the actual value of the direction tag
 */
@JsonAdapter(CallDirection.Serializer::class)
enum class CallDirection(protected val value: String) {

    /**
     * A call initiated from the local device.
     */
    Outgoing("outgoing"),
    /**
     * A call received by the local device.
     */
    Incoming("incoming");

    /**
     * Serializer writes this value, so it must stay equal to the string fromString matches.
     */
    override fun toString(): String {
        return value
    }

    /**
     * Keeps one unrecognised direction from failing the whole Call parse.
     */
    internal class Serializer : JsonSerializer<CallDirection>, JsonDeserializer<CallDirection> {
        override fun deserialize(json: JsonElement, type: Type?, context: JsonDeserializationContext): CallDirection {
            return try {
                // A non-primitive element is passed as its JSON text, which matches no branch and
                // so falls back below.
                fromString(if (json.isJsonPrimitive) json.asString else json.toString())
            }catch(e:JsonParseException){
                // Any value fromString rejects is read as Incoming.
                Incoming
            }
        }

        override fun serialize(direction: CallDirection?, type: Type?, context: JsonSerializationContext): JsonElement {
            return context.serialize(direction.toString())
        }
    }

    /**
     * Matching is exact and case-sensitive, so "Outgoing" throws. Callers outside the Serializer
     * get the JsonParseException.
     */
    companion object {
        /**
         * @param value the value representing some call direction
         * @return the CallDirection that matches the given [value]
         */
        fun fromString(value: String): CallDirection = when (value) {
            "outgoing" -> CallDirection.Outgoing
            "incoming" -> CallDirection.Incoming
            else -> throw JsonParseException("Unhandled enum value $value for Dir")
        }
    }
}
