/*
 * Shows the translated search hint for teams at 9 sp when compact and at 11 sp otherwise.
 */
package com.calbeza.premium.ui.screens.settings

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.sp
import com.calbeza.premium.ui.i18n.tr

internal class SearchFieldText(
    val compact: Boolean,
) {
    @Composable
    operator fun invoke() {
        Text(
            text = tr("Rechercher une équipe…", "Search for a team…"),
            fontSize = (if (compact) 9 else 11).sp,
        )
    }
}
