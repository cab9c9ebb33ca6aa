/*
 * Delegates to mapXmltvToStreams, turning a parse result into EPG entry lists keyed by Int for the
 * target channels.
 */
package com.calbeza.premium.viewmodels

import com.calbeza.premium.data.models.EpgEntry
import com.calbeza.premium.data.models.LiveStream
import com.calbeza.premium.data.xmltv.XmltvParser

fun MainViewModel.refreshedEpgStreams(
    targetChannels: List<LiveStream>,
    result: XmltvParser.ParseResult
): Map<Int, List<EpgEntry>> =
    mapXmltvToStreams(targetChannels, result)
