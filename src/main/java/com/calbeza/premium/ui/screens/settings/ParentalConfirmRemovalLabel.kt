/*
 * Renders the bold caption of the button that confirms removing parental control, passing French
 * and English wording to tr and using a 9 sp font in compact mode instead of 12 sp.
 */
package com.calbeza.premium.ui.screens.settings

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

import com.calbeza.premium.ui.i18n.tr

internal class ParentalConfirmRemovalLabel(
    private val compact: Boolean
) {
    @Composable
    operator fun invoke(scope: RowScope) {
        run {
            Text(
                text = tr("CONFIRMER LA SUPPRESSION", "CONFIRM REMOVAL"),
                fontSize = if (compact) 9.sp else 12.sp,
                fontWeight = FontWeight.Bold
            )
        }
    }
}
