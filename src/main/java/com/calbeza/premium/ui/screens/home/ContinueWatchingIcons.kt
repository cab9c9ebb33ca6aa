/*
 * Provides the continue-watching screen's delete icon as an internal composable lambda that code
 * in the module can reassign.
 */
package com.calbeza.premium.ui.screens.home

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.DeleteOutline
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

// Icône composable partagée par l'écran « Continuer à regarder ».
object ContinueWatchingIcons {
    /**
     * Draws the outlined delete icon in white by default, with no content description.
     */
    internal var deleteIcon: @Composable () -> Unit = {
        Icon(Icons.Default.DeleteOutline, contentDescription = null, tint = Color.White)
    }
}
