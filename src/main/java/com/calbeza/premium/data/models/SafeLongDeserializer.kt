/*
 * Gson deserializer that reads a Long from either a JSON number or a numeric string, falling back
 * to 0 instead of failing.
 */
package com.calbeza.premium.data.models

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type

/** Handles Long fields sent either as String or Number */
class SafeLongDeserializer : JsonDeserializer<Long> {
    override fun deserialize(json: JsonElement, typeOfT: Type, ctx: JsonDeserializationContext): Long =
        runCatching {
            when {
                !json.isJsonPrimitive           -> 0L
                json.asJsonPrimitive.isNumber   -> json.asJsonPrimitive.asLong
                // Whitespace is trimmed first, so " 42 " gives 42; booleans, objects and
                // unparsable text give 0.
                json.asJsonPrimitive.isString   -> json.asJsonPrimitive.asString.trim().toLongOrNull() ?: 0L
                else                            -> 0L
            }
        }.getOrDefault(0L)
}
