/*
 * Turns an EpgEntry into the result of normalize applied to its title.
 */
package com.calbeza.premium.ui.premium.sports

import com.calbeza.premium.data.models.EpgEntry

internal object EpgTitleNormalizer : (EpgEntry) -> String {
    override fun invoke(it: EpgEntry): String = normalize(it.title)
}
