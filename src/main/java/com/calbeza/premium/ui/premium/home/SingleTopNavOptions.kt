/*
 * A shared, stateless options block that turns on launchSingleTop for the navigate call it is
 * passed to.
 */
package com.calbeza.premium.ui.premium.home

import androidx.navigation.NavOptionsBuilder

internal object SingleTopNavOptions : (NavOptionsBuilder) -> Unit {
    override fun invoke(builder: NavOptionsBuilder) {
        builder.launchSingleTop = true
    }
}
