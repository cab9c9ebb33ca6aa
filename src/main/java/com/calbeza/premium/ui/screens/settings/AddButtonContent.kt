/*
 * Draws the inside of an add button: a plus icon, a 4 dp gap, then the label from tr, in French or
 * English. The compact flag picks smaller sizes for both the icon and the text.
 */
package com.calbeza.premium.ui.screens.settings

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.calbeza.premium.ui.i18n.tr

internal class AddButtonContent(
    val compact: Boolean,
) {
    @Composable
    operator fun invoke(rowScope: androidx.compose.foundation.layout.RowScope) {
        // With a null content description, accessibility services skip the icon and read only the
        // label.
        Icon(
            Icons.Default.Add,
            null,
            modifier = Modifier.size((if (compact) 13 else 17).dp),
        )
        Spacer(Modifier.width(4.dp))
        Text(
            text = tr("AJOUTER", "ADD"),
            fontSize = (if (compact) 9 else 11).sp,
        )
    }
}
