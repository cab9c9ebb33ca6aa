package com.calbeza.premium.data.models

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type

/**
 * Handles Int fields sent either as numbers or as strings:
 * Number: 7  →  7
 * String: "7" → 7
 * null    → 0
 * crash   → 0  (via runCatching)
 */
class SafeIntDeserializer : JsonDeserializer<Int> {
    /**
     * Strings are trimmed, so " 7 " → 7; booleans, arrays, objects and out-of-range or non-integer
     * strings all give 0.
     */
    override fun deserialize(json: JsonElement, typeOfT: Type, ctx: JsonDeserializationContext): Int =
        runCatching {
            when {
                !json.isJsonPrimitive           -> 0
                json.asJsonPrimitive.isNumber   -> json.asJsonPrimitive.asInt
                json.asJsonPrimitive.isString   -> json.asJsonPrimitive.asString.trim().toIntOrNull() ?: 0
                else                            -> 0
            }
        }.getOrDefault(0)
}
