/*
 * Holds shared composable lambdas for the player's controls: the row contents for the retry and
 * next buttons (icon, gap, label), a white close icon offered under two names, and a header for
 * the video track section. Every visible string goes through tr with a French and an English form.
 * Because they are vals on an object, each lambda is created once and reused by every caller.
 */
package com.calbeza.premium.ui.screens.player

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material.icons.filled.SkipNext
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.calbeza.premium.ui.i18n.tr

internal object PlayerComposables {
    /**
     * The RowScope receiver lets this lambda be passed straight to a Material3 Button's content
     * slot.
     */
    val retryButtonContent: @Composable RowScope.() -> Unit = @Composable {
        // The description is null because the Text beside the icon already names the button.
        Icon(
            Icons.Default.Refresh,
            contentDescription = null,
            modifier = Modifier.size(15.dp),
        )
        Spacer(Modifier.width(6.dp))
        Text(tr("Réessayer", "Retry"), fontSize = 13.sp)
    }

    val nextButtonContent: @Composable RowScope.() -> Unit = @Composable {
        Icon(
            Icons.Default.SkipNext,
            contentDescription = null,
            modifier = Modifier.size(15.dp),
        )
        Spacer(Modifier.width(6.dp))
        Text(tr("Suivante", "Next"), fontSize = 13.sp)
    }

    val closeIcon: @Composable () -> Unit = @Composable {
        // Unlike the button icons, this one has a description because no text accompanies it.
        Icon(
            Icons.Default.Close,
            contentDescription = tr("Fermer", "Close"),
            modifier = Modifier.size(20.dp),
            tint = Color.White,
        )
    }

    /**
     * Same content as closeIcon, kept as a separate value.
     */
    val backIcon: @Composable () -> Unit = @Composable {
        Icon(
            Icons.Default.Close,
            contentDescription = tr("Fermer", "Close"),
            modifier = Modifier.size(20.dp),
            tint = Color.White,
        )
    }

    /**
     * The LazyItemScope receiver means this can only be invoked inside a lazy list item.
     */
    val videoSectionTitle: @Composable LazyItemScope.() -> Unit = @Composable {
        ModernTrackSectionTitle(tr("VIDÉO", "VIDEO"))
    }
}
