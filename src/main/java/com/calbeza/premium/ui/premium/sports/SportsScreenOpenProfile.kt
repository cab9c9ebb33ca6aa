/*
 * Navigation callback that, each time it is invoked, sends the held NavController to the profile
 * screen route.
 */
package com.calbeza.premium.ui.premium.sports

import androidx.navigation.NavController
import com.calbeza.premium.ui.navigation.Screen

@Suppress("FunctionName", "ktlint:standard:function-naming")
internal class SportsScreenOpenProfile(private val navController: NavController) : () -> Unit {
    override fun invoke() {
        navController.navigate(Screen.Profile.route)
    }
}
