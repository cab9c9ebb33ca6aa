/*
 * Names the three groups that a competition definition or option can belong to.
 */
package com.calbeza.premium.ui.premium.sports

internal enum class CompetitionGroupType {
    FAVORITES,
    INTERNATIONAL,
    OTHER,
}
