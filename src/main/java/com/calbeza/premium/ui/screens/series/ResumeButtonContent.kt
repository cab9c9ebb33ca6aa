/*
 * Draws the inside of a resume button as a row with a play icon, a 6 dp gap and a bold label
 * naming the season and episode.
 */
package com.calbeza.premium.ui.screens.series

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.calbeza.premium.data.models.Episode
import com.calbeza.premium.ui.i18n.tr

@Composable
internal fun RowScope.ResumeButtonContent(
    resumeEpisode: Episode,
    selectedSeason: MutableState<Int>,
) {
    Icon(Icons.Default.PlayArrow, contentDescription = null)
    Spacer(Modifier.width(6.dp))
    // The season comes from selectedSeason.value, not from resumeEpisode, so selectedSeason 2 with
    // episode number 5 gives "Resume S2 E5" (or "Reprendre S2 E5"). Reading the state here redraws
    // the label when the selected season changes.
    Text("${tr("Reprendre", "Resume")} S${selectedSeason.value} E${resumeEpisode.number}", fontWeight = FontWeight.Bold)
}
