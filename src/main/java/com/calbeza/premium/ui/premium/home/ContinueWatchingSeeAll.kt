/*
 * Draws the "See all" label followed by a small forward arrow, laid out inside a row that the
 * caller supplies.
 */
package com.calbeza.premium.ui.premium.home

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowForward
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.calbeza.premium.ui.i18n.tr

/**
 * Being an extension on RowScope, this can only be called inside a Row, and the row arranges the
 * three children side by side.
 */
@Composable
internal fun RowScope.ContinueWatchingSeeAll(compact: Boolean) {
    // The label is given to tr in French and English, and compact mode shrinks the text from 10 sp
    // to 8 sp.
    Text(
        text = tr("Voir tout", "See all"),
        color = Color.White,
        fontSize = if (compact) 8.sp else 10.sp
    )
    Spacer(Modifier.width(6.dp))
    Icon(
        imageVector = Icons.Default.ArrowForward,
        contentDescription = null,
        modifier = Modifier.size(14.dp)
    )
}
