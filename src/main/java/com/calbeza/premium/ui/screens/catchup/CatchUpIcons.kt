/*
 * Holds the catch-up screen's icons as reassignable internal composable lambdas, each drawing a
 * Material icon with no content description.
 */
package com.calbeza.premium.ui.screens.catchup

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

// Icônes composables partagées par l'écran de rattrapage.
object CatchUpIcons {
    /**
     * Draws the back arrow in white by default; any code in the module may assign another lambda.
     */
    internal var backIcon: @Composable () -> Unit = {
        Icon(Icons.Default.ArrowBack, contentDescription = null, tint = Color.White)
    }

    /**
     * Draws the search glyph tinted with CatchMuted; it can be swapped like backIcon.
     */
    internal var searchIcon: @Composable () -> Unit = {
        Icon(Icons.Default.Search, contentDescription = null, tint = CatchMuted)
    }
}
