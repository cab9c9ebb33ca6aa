/*
 * Pops the top back-stack entry when invoked, ignoring whether anything was popped.
 */
package com.calbeza.premium.ui.screens.catchup

import androidx.navigation.NavController

private class PopBackStackHandler(private val navController: NavController) : () -> Unit {
    override operator fun invoke() {
        navController.popBackStack()
    }
}
