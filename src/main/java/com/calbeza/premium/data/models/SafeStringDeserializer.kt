/*
 * Gson deserializer that turns any JSON value into a String: primitives keep their text, null
 * becomes empty, and objects or arrays become their JSON text.
 */
package com.calbeza.premium.data.models

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type

/**
 * Handles String fields that may arrive as other JSON types:
 * - Number  →  "3"
 * - null    →  ""
 * - crash   →  ""
 */
class SafeStringDeserializer : JsonDeserializer<String> {
    override fun deserialize(json: JsonElement, typeOfT: Type, ctx: JsonDeserializationContext): String =
        runCatching {
            when {
                json.isJsonNull                  -> ""
                // Numbers and booleans become their text, so 3 gives "3" and true gives "true".
                json.isJsonPrimitive             -> json.asJsonPrimitive.asString
                else                             -> json.toString()
            }
        }.getOrDefault("")
}
