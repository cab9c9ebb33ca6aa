/*
 * Adds a synopsis entry to a lazy list: a bold heading, then the plot text, which a click toggles
 * between a two-line ellipsized preview and the full text. The expanded flag lives in a
 * MutableState owned by the caller, so each toggle in this item writes to it and the item redraws
 * from it.
 */
package com.calbeza.premium.ui.screens.series

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.material3.Text
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.calbeza.premium.ui.i18n.tr

/** Synopsis block that toggles between a two-line preview and the full plot on click. */
internal fun LazyListScope.synopsisItem(
    accentColor: Color,
    expandedState: MutableState<Boolean>,
    plot: String
) {
            item {
                // Delegating to the caller's state rather than remembering it here keeps the
                // choice when the item scrolls out of the list and is composed again.
                var expanded by expandedState
                Column(
                    modifier = Modifier.padding(horizontal = 12.dp, vertical = 6.dp),
                    verticalArrangement = Arrangement.spacedBy(4.dp),
                    horizontalAlignment = Alignment.Start
                ) {
                    Text(
                        text = tr("Synopsis", "Synopsis"),
                        color = accentColor,
                        fontSize = 13.sp,
                        fontWeight = FontWeight.Bold
                    )
                    // Clicking the plot text flips the flag in both directions.
                    Text(
                        modifier = Modifier.clickable(onClick = { expanded = !expanded }),
                        text = buildAnnotatedString {
                            append(plot)
                            // When collapsed, an accent-styled read-more label is appended inside
                            // the same annotated string, so it follows the plot text and shares
                            // its two-line limit.
                            if (!expanded) {
                                // Separates the label from the last word of the plot.
                                append(" ")
                                withStyle(SpanStyle(color = accentColor, fontWeight = FontWeight.SemiBold)) {
                                    append("Lire plus ▼")
                                }
                            }
                        },
                        color = Color.White.copy(alpha = 0.78f),
                        fontSize = 12.sp,
                        lineHeight = 18.sp,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = if (expanded) Int.MAX_VALUE else 2
                    )
                    // The collapse label exists only in the expanded state and flips the same flag
                    // as the plot text.
                    if (expanded) {
                        Text(
                            modifier = Modifier.clickable(onClick = { expanded = !expanded }),
                            text = "Moins ▲",
                            color = accentColor,
                            fontSize = 11.sp,
                            fontWeight = FontWeight.SemiBold
                        )
                    }
                }
            }
}
