/*
 * Renders the label of the new PIN field, giving tr French and English wording and using 11 sp in
 * compact mode or 14 sp otherwise.
 */
package com.calbeza.premium.ui.screens.settings

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.sp

import com.calbeza.premium.ui.i18n.tr

internal class ParentalNewPinLabel(
    private val compact: Boolean
) {
    @Composable
    operator fun invoke() {
        run {
            Text(
                text = tr("Nouveau PIN", "New PIN"),
                fontSize = if (compact) 11.sp else 14.sp
            )
        }
    }
}
