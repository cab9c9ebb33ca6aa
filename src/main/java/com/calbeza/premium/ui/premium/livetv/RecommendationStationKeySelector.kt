/*
 * Returns the station key that recommendationStationKey computes from a stream's name.
 */
package com.calbeza.premium.ui.premium.livetv

import com.calbeza.premium.data.models.LiveStream

internal object RecommendationStationKeySelector : (LiveStream) -> String {
    override fun invoke(it: LiveStream): String = recommendationStationKey(it.name)
}
