/*
 * Each tonight category has a short label and a section heading; ENTERTAINMENT and KIDS use their
 * label as the heading too.
 */
package com.calbeza.premium.ui.premium.ontv

/**
 * Rubriques "Au programme de ce soir".
 */
internal enum class TvFilter(val label: String, val sectionTitle: String) {
    MOVIES("Films", "Films ce soir"),
    SERIES("Séries", "Séries ce soir"),
    DOCS("Documentaires", "Documentaires ce soir"),
    ENTERTAINMENT("Divertissement", "Divertissement"),
    KIDS("Enfants", "Enfants"),
    SPORTS("Sport", "Sport en direct et ce soir")
}
