/*
 * Renders the cancel caption for the removal form's button row, passing French and English wording
 * to tr and choosing 9 sp in compact mode or 12 sp otherwise.
 */
package com.calbeza.premium.ui.screens.settings

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.sp

import com.calbeza.premium.ui.i18n.tr

internal class ParentalDeleteCancelLabel(
    private val compact: Boolean
) {
    @Composable
    operator fun invoke(scope: RowScope) {
        run {
            Text(
                text = tr("ANNULER", "CANCEL"),
                fontSize = if (compact) 9.sp else 12.sp
            )
        }
    }
}
