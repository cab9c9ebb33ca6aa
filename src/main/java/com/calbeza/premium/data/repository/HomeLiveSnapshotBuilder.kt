/*
 * Derives the live-TV fields of the home snapshot from category and stream lists. It builds the
 * set of radio category ids, picks the radio streams, takes the first non-blank logos and collects
 * a sport preview.
 */
package com.calbeza.premium.data.repository

import com.calbeza.premium.data.models.Category
import com.calbeza.premium.data.models.LiveStream
import com.calbeza.premium.data.repository.XtreamRepository.HomeSnapshot

internal fun XtreamRepository.buildHomeLiveSnapshot(
    cats: List<Category>,
    streams: List<LiveStream>,
    current: HomeSnapshot,
): HomeSnapshot {
    // Names are lowercased and keyed by id so SportStreamFilter can look up a stream's category
    // name.
    val categoryLookup = HashMap<String, String>(cats.size.coerceAtLeast(16)).apply {
        cats.forEach { category -> put(category.id, category.name.lowercase()) }
    }
    val radioCategoryIds = cats
        .asSequence()
        .filter(RadioCategoryFilter(this))
        .map(CategoryIdSelector)
        .toMutableSet()
    val categoryCounts = HashMap<String, Int>()
    val radioCategoryCounts = HashMap<String, Int>()
    // One pass counts all streams and radio-named streams per category id; for example, three
    // streams that are all radio-named give counts of 3 and 3.
    streams.forEach { stream ->
        categoryCounts[stream.categoryId] = (categoryCounts[stream.categoryId] ?: 0) + 1
        if (isRadioText(stream.name)) {
            radioCategoryCounts[stream.categoryId] = (radioCategoryCounts[stream.categoryId] ?: 0) + 1
        }
    }
    // A category whose streams all have radio names counts as a radio category too.
    categoryCounts.forEach { (categoryId, total) ->
        if (total > 0 && radioCategoryCounts[categoryId] == total) radioCategoryIds.add(categoryId)
    }
    // A stream counts as radio by its category alone, so a plainly named stream in a radio
    // category is included.
    val radioStreams = streams.asSequence().filter(RadioStreamFilter(radioCategoryIds)).toList()
    val sportPreview = streams
        .asSequence()
        .filter(SportStreamFilter(this, categoryLookup))
        .take(250)
        .toList()
    // copy changes only the live fields and keeps every other field of current.
    return current.copy(
        liveReady = true,
        liveCount = streams.size,
        radioCount = radioStreams.size,
        liveArtwork = streams.asSequence().mapNotNull(StreamLogoLookup).firstOrNull(),
        radioArtwork = radioStreams.asSequence().mapNotNull(RadioListLogoLookup).firstOrNull(),
        sportChannels = sportPreview,
    )
}
