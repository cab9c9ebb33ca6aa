/*
 * Renders the bold caption of a save button inside a button row, giving tr French and English
 * wording and sizing the text 9 sp in compact mode or 12 sp otherwise.
 */
package com.calbeza.premium.ui.screens.settings

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

import com.calbeza.premium.ui.i18n.tr

internal class ParentalSaveButtonLabel(
    private val compact: Boolean
) {
    @Composable
    operator fun invoke(scope: RowScope) {
        run {
            Text(
                text = tr("ENREGISTRER", "SAVE"),
                fontSize = if (compact) 9.sp else 12.sp,
                fontWeight = FontWeight.Bold
            )
        }
    }
}
