package com.calbeza.premium.ui.premium.login

import androidx.navigation.NavOptionsBuilder

import com.calbeza.premium.ui.navigation.Screen

private object NavigateToLogin : (NavOptionsBuilder) -> Unit {
    override fun invoke(navigate: NavOptionsBuilder) {
        navigate.popUpTo(Screen.Login.route, PopUpToInclusive)
        navigate.launchSingleTop = true
    }
}
