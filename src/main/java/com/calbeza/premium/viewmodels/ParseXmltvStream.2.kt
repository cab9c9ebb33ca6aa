package com.calbeza.premium.viewmodels

import com.calbeza.premium.data.xmltv.XmltvParser

import java.io.InputStream

/**
 * Closes the stream after parsing, even when parsing throws.
 */
internal suspend fun InputStream.parseXmltvStream(): XmltvParser.ParseResult =
    use { XmltvParser.parse(it) }
