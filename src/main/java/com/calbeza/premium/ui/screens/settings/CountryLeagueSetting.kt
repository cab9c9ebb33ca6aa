/*
 * Value type that pairs a numeric id with a region and a display label.
 */
package com.calbeza.premium.ui.screens.settings

internal data class CountryLeagueSetting(val id: Long, val region: String, val label: String)
