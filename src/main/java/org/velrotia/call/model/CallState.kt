/*
 * Converts a call's state between the enum and its JSON text. The @JsonAdapter annotation makes
 * Gson pass every read and write of a CallState through the nested Serializer. Writing emits the
 * constant's value string, and reading maps that string back through fromString. Any unknown text
 * becomes Connected instead of failing the whole parse.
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
 * Represents current state of the Call.
 * @property value the actual value of the state tag
 */
@JsonAdapter(CallState.Serializer::class)
enum class CallState(protected val value: String) {

    /**
     * Each value string is exactly the constant's name, so the text written on serialization is
     * the same text fromString expects when reading back.
     */
    Idle ("Idle"),
    IncomingReceived ("IncomingReceived"),
    OutgoingInit ("OutgoingInit"),
    OutgoingProgress ("OutgoingProgress"),
    OutgoingRinging ("OutgoingRinging"),
    Connected ("Connected"),
    Answered ("Answered"),
    Pausing ("Pausing"),
    Paused ("Paused"),
    Resuming ("Resuming"),
    Error ("Error"),
    End ("End"),
    PausedByRemote("PausedByRemote"),
    UpdatedByRemote("UpdatedByRemote"),
    Updating ("Updating"),
    Released ("Released"),
    EarlyUpdatedByRemote ("EarlyUpdatedByRemote"),
    EarlyUpdating ("EarlyUpdating");

    /**
     * Returns the wire value rather than relying on the default name, so serialization keeps
     * working even if a constant is renamed.
     */
    override fun toString(): String {
        return value
    }

    internal class Serializer : JsonSerializer<CallState>, JsonDeserializer<CallState> {
        /**
         * A JSON string is matched by its contents. Any other element, such as an object, is
         * turned into its JSON text, which never matches, so it falls back to the default.
         */
        override fun deserialize(json: JsonElement, type: Type?, context: JsonDeserializationContext): CallState {
            return try {
                fromString(if (json.isJsonPrimitive) json.asString else json.toString())
            }catch(e:JsonParseException){
                // An unrecognised state such as "Ringing" makes fromString throw
                // JsonParseException, which is caught here so the call is treated as Connected.
                Connected
            }
        }

        /**
         * Writes the value string from toString, for example Paused becomes "Paused".
         */
        override fun serialize(state: CallState?, type: Type?, context: JsonSerializationContext): JsonElement {
            return context.serialize(state.toString())
        }
    }

    /**
     * Matching is exact and case-sensitive: "idle" throws while "Idle" maps to Idle. Callers
     * outside the Serializer get the exception rather than a default.
     */
    companion object {
            /**
             * @param value the value representing some call state
             * @return the CallState that matches the given [value]
             */
            fun fromString(value: String): CallState = when(value) {
                "Idle" -> CallState.Idle
                "IncomingReceived" -> CallState.IncomingReceived
                "OutgoingInit" -> CallState.OutgoingInit
                "OutgoingProgress" -> CallState.OutgoingProgress
                "OutgoingRinging" -> CallState.OutgoingRinging
                "Connected" -> CallState.Connected
                "Answered" -> CallState.Answered
                "Pausing" -> CallState.Pausing
                "Paused" -> CallState.Paused
                "Resuming" -> CallState.Resuming
                "Error" -> CallState.Error
                "End" -> CallState.End
                "PausedByRemote" -> CallState.PausedByRemote
                "UpdatedByRemote" -> CallState.UpdatedByRemote
                "Updating" -> CallState.Updating
                "Released" -> CallState.Released
                "EarlyUpdatedByRemote" -> CallState.EarlyUpdatedByRemote
                "EarlyUpdating" -> CallState.EarlyUpdating
                else -> throw JsonParseException("Unhandled enum value $value for State")
            }
    }
}
