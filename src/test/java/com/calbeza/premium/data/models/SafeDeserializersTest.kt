/*
 * Registers the three Safe deserializers on a plain Gson and decodes a small row to show their
 * rules. Numbers sent as JSON numbers or as trimmed numeric strings are read, and anything else
 * becomes zero. Any JSON value becomes a string, with objects and arrays kept as their JSON text.
 * The last case goes through the app's own Gson to read a series backdrop sent either as a string
 * or as an array.
 */
package com.calbeza.premium.data.models

import com.calbeza.premium.di.AppModule
import com.google.gson.GsonBuilder
import org.junit.Assert.assertEquals
import org.junit.Test

class SafeDeserializersTest {
    /**
     * Defaults of -1 and unset would show a field the deserializers left unset, unlike the zero
     * they give for bad input.
     */
    private data class Row(val num: Int = -1, val big: Long = -1L, val name: String = "unset")

    private val gson = GsonBuilder()
        .registerTypeAdapter(Int::class.java, SafeIntDeserializer())
        .registerTypeAdapter(Long::class.java, SafeLongDeserializer())
        .registerTypeAdapter(String::class.java, SafeStringDeserializer())
        .create()

    private fun row(json: String) = gson.fromJson(json, Row::class.java)

    @Test
    fun numbersSentAsStringsOrNumbersAreRead() {
        assertEquals(Row(7, 1700000000123L, "3"), row("""{"num":7,"big":1700000000123,"name":3}"""))
        assertEquals(Row(7, 123L, "true"), row("""{"num":" 7 ","big":" 123 ","name":true}"""))
    }

    @Test
    fun unreadableValuesBecomeZeroOrTheirJsonText() {
        assertEquals(Row(0, 0L, """{"a":1}"""), row("""{"num":"seven","big":"9x","name":{"a":1}}"""))
        assertEquals(Row(0, 0L, "[1,2]"), row("""{"num":true,"big":[1],"name":[1,2]}"""))
        // out of Int range, or a fraction, as a string
        assertEquals(0, row("""{"num":"99999999999"}""").num)
        assertEquals(0, row("""{"num":"1.5"}""").num)
    }

    @Test
    fun aSeriesBackdropSentAsAStringOrAnArrayIsRead() {
        fun backdrop(json: String) =
            AppModule.provideGson().fromJson("""{"info":{"backdrop_path":$json}}""", SeriesInfo::class.java).info?.safeBackdrop
        assertEquals("b.jpg", backdrop("\"b.jpg\""))
        assertEquals("a.jpg", backdrop("""["a.jpg","c.jpg"]"""))
    }
}
