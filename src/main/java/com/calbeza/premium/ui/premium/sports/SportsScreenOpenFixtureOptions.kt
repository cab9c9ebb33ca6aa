/*
 * Sets launchSingleTop, so navigating to the top destination reuses that entry.
 */
package com.calbeza.premium.ui.premium.sports

import androidx.navigation.NavOptionsBuilder

internal object OpenFixtureOptions : (NavOptionsBuilder) -> Unit {
    override fun invoke(builder: NavOptionsBuilder) {
        builder.launchSingleTop = true
    }
}
