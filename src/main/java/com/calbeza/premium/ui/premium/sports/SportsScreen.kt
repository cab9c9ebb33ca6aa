package com.calbeza.premium.ui.premium.sports

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.EmojiEvents
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImagePainter
import coil.compose.SubcomposeAsyncImageScope
import com.calbeza.premium.ui.i18n.tr
import com.calbeza.premium.ui.premium.theme.PremiumV2Colors

/**
 * Top-level and capture-free, so each lambda is the same instance on every recomposition.
 */
private val lambda1: @Composable () -> Unit = {
    Icon(
        imageVector = Icons.Default.Close,
        contentDescription = null,
        modifier = Modifier.size(17.dp)
    )
}

/**
 * The French text is passed first and the English second; maxLines = 1 cuts long translations to
 * one line.
 */
private val lambda2: @Composable () -> Unit = {
    Text(
        text = tr(
            "Rechercher un match, une équipe ou une chaîne",
            "Search match, team or channel"
        ),
        fontSize = 11.sp,
        maxLines = 1
    )
}

private val lambda3: @Composable () -> Unit = {
    Icon(
        imageVector = Icons.Default.Search,
        contentDescription = null,
        modifier = Modifier.size(17.dp)
    )
}

private val lambda4: @Composable () -> Unit = {
    Icon(
        imageVector = Icons.Default.Close,
        contentDescription = null,
        modifier = Modifier.size(18.dp)
    )
}

private val lambda5: @Composable () -> Unit = {
    Text(
        text = tr(
            "Rechercher équipe, compétition ou chaîne",
            "Search team, competition or channel"
        ),
        fontSize = 10.sp,
        maxLines = 1
    )
}

private val lambda6: @Composable () -> Unit = {
    Icon(
        imageVector = Icons.Default.Search,
        contentDescription = null,
        modifier = Modifier.size(18.dp)
    )
}

/**
 * Loading slot for a remote image; it draws the same muted trophy icon as the error slot below, so
 * a logo that never loads looks the same as one still loading.
 */
private val lambda7: @Composable SubcomposeAsyncImageScope.(AsyncImagePainter.State.Loading) -> Unit =
    {
        androidx.compose.material3.Icon(
            imageVector = Icons.Default.EmojiEvents,
            contentDescription = null,
            modifier = Modifier.fillMaxSize(),
            tint = PremiumV2Colors.textMuted
        )
    }

/**
 * Error slot; fillMaxSize makes the icon take the image's full bounds.
 */
private val lambda8: @Composable SubcomposeAsyncImageScope.(AsyncImagePainter.State.Error) -> Unit = {
    androidx.compose.material3.Icon(
        imageVector = Icons.Default.EmojiEvents,
        contentDescription = null,
        modifier = Modifier.fillMaxSize(),
        tint = PremiumV2Colors.textMuted
    )
}
