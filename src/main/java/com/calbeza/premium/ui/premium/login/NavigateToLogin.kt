/*
 * Navigation options that pop the back stack up to and including the login route, then launch it
 * single-top.
 */
package com.calbeza.premium.ui.premium.login

import androidx.navigation.NavOptionsBuilder

import com.calbeza.premium.ui.navigation.Screen

private object NavigateToLogin : (NavOptionsBuilder) -> Unit {
    override fun invoke(options: NavOptionsBuilder) {
        options.popUpTo(Screen.Login.route, PopUpToInclusive)
        options.launchSingleTop = true
    }
}
