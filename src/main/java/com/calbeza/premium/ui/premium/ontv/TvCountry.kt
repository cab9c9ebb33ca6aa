/*
 * Lists the TV countries the user can pick, each with a French display label, plus an automatic
 * choice.
 */
package com.calbeza.premium.ui.premium.ontv

internal enum class TvCountry(val label: String) {
    AUTO("Automatique"),
    FR("France"),
    DE("Allemagne"),
    IT("Italie"),
    ES("Espagne"),
    PT("Portugal"),
    PL("Pologne"),
    NL("Pays-Bas"),
    TR("Turquie"),
    GB("Royaume-Uni")
}
