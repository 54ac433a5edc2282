/*
 * Maps the wire strings of notification_type to enum constants and back. Because of @JsonAdapter,
 * Gson uses the nested Serializer for this type. Deserializing goes through fromString and
 * serializing through toString, and both use the same four strings.
 */
package org.velrotia.notification.model

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import com.google.gson.annotations.JsonAdapter
import java.lang.reflect.Type

@JsonAdapter(NotifiableType.Serializer::class)
enum class NotifiableType(protected val value: String) {
    CallInitiate("call_initiate"),
    CallClose("call_close"),
    CallAccept("call_accept"),
    CallMissed("call_missed");

    companion object {
        fun fromString(value: String): NotifiableType {
            return when (value) {
                "call_accept" -> CallAccept
                "call_missed" -> CallMissed
                "call_initiate" -> CallInitiate
                "call_close" -> CallClose
                else -> {
                    throw RuntimeException("Unhandled enum value $value for Notification.Type")
                }
            }
        }
    }

    /**
     * Returns the wire string, so CallAccept gives call_accept. That way serialize writes exactly
     * the text that fromString accepts.
     */
    override fun toString(): String = this.value

    class Serializer : JsonSerializer<NotifiableType>, JsonDeserializer<NotifiableType> {
        override fun deserialize(json: JsonElement, typeOfT: Type?, context: JsonDeserializationContext): NotifiableType? {
            // Any RuntimeException, including one for an unknown string, becomes a null type
            // instead of failing the whole parse. Notifiable.toCall later throws on that null
            // type.
            return try {
                NotifiableType.fromString(json.asString)
            } catch (e: RuntimeException) {
                null
            }
        }

        override fun serialize(src: NotifiableType?, typeOfSrc: Type?, context: JsonSerializationContext): JsonElement {
            return context.serialize(src.toString())
        }
    }
}
