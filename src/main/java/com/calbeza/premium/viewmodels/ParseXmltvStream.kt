/*
 * Parses an XMLTV stream and closes it afterwards, even when parsing fails.
 */
package com.calbeza.premium.viewmodels

import com.calbeza.premium.data.xmltv.XmltvParser

import java.io.InputStream

fun parseXmltvStream(stream: InputStream): XmltvParser.ParseResult =
    stream.use(XmltvParser::parse)
