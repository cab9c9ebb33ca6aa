/*
 * Builds a programme's title key by trimming its EPG title and lower-casing it with Locale.ROOT,
 * so " News " becomes "news".
 */
package com.calbeza.premium.ui.premium.ontv

import java.util.Locale

internal object NormalisedTitleKey : (TvProgramme) -> String {
    override fun invoke(p: TvProgramme): String =
        p.epg.title.trim().lowercase(Locale.ROOT)
}
