/*
 * Orders EPG entries by start timestamp, earliest first, using compareValues.
 */
package com.calbeza.premium.viewmodels

import com.calbeza.premium.data.models.EpgEntry

class EpgStartTimeComparator : Comparator<EpgEntry> {
    override fun compare(a: EpgEntry, b: EpgEntry): Int = compareValues(a.startTimestamp, b.startTimestamp)
}
