package com.calbeza.premium.ui.screens.movies

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

import com.calbeza.premium.ui.i18n.tr

// Contenus composables partagés par l'écran de détail du film.
internal object MovieDetailComposables {
    // Contenu du bouton "Réessayer"
    internal var retryButtonContent: @Composable RowScope.() -> Unit = {
        Text(tr("Réessayer", "Retry"))
    }

    // Icône de retour
    internal var backIcon: @Composable () -> Unit = {
        Icon(Icons.Default.ArrowBack, tr("Retour", "Back"), tint = Color.White)
    }
}
