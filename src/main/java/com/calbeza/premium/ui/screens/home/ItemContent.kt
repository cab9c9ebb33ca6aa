/*
 * Draws one continue-watching card in a lazy grid for the entry at index i: a cropped 16:9 poster
 * with a close button in its corner, then the title, an optional subtitle, a progress bar and a
 * resume label. Tapping the card hands the item and navController to openItem. The close button
 * hands scope, store and item to onIconClick, so the coroutine scope and store are used only
 * there. The caller must pass an i within the bounds of items.
 */
package com.calbeza.premium.ui.screens.home

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import coil.compose.AsyncImage
import com.calbeza.premium.ui.i18n.tr
import com.calbeza.premium.ui.screens.movies.formatPosition
import com.calbeza.premium.ui.theme.primary
import com.calbeza.premium.ui.theme.TextSecond
import com.calbeza.premium.utils.DataStore
import kotlinx.coroutines.CoroutineScope

@Composable
fun LazyGridItemScope.ItemContent(
    i: Int,
    items: List<DataStore.ContinueWatchingItem>,
    navController: NavController,
    scope: CoroutineScope,
    store: DataStore
) {
    // Reads items[i] directly, so an out-of-range index throws instead of drawing nothing; both
    // click lambdas below capture this item.
    val item = items.get(i)
                        val itemShape = RoundedCornerShape(14.dp)
                        Card(
                            modifier = Modifier.fillMaxWidth().clickable {
                                // The IconButton consumes its own taps, so only taps elsewhere on
                                // the card reach this handler.
                                openItem(item, navController)
                            },
                            shape = itemShape,
                            colors = CardDefaults.cardColors(
                                containerColor = Color(0xFF15172B)
                            )
                        ) {
                            // Height follows width at 9/16, e.g. a 320dp-wide card gets a 180dp
                            // poster area; the image is cropped to fill it without distortion.
                            Box(
                                modifier = Modifier.fillMaxWidth().aspectRatio(16f / 9f)
                            ) {
                                // Declared before the IconButton so the button draws on top of the
                                // poster; the null description leaves the image without an
                                // accessibility label.
                                AsyncImage(
                                    model = item.poster,
                                    contentDescription = null,
                                    modifier = Modifier.fillMaxSize(),
                                    contentScale = ContentScale.Crop
                                )
                                // Button on the poster's top-right corner that removes the entry
                                IconButton(
                                    modifier = Modifier.align(Alignment.TopEnd).padding(4.dp)
                                         .clip(RoundedCornerShape(20.dp))
                                         .background(Color.Black.copy(alpha = .65f)),
                                    onClick = { onIconClick(scope, store, item) },
                                    content = {
                                        Icon(
                                            imageVector = Icons.Filled.Close,
                                            contentDescription = null,
                                            tint = Color.White
                                        )
                                    }
                                )
                            }
                            // Text block under the poster, inset 10dp from the card edges.
                            Column(
                                modifier = Modifier.padding(10.dp)
                            ) {
                                // Title held to one line and ellipsized, so long titles never add
                                // height to the card.
                                Text(
                                    text = item.title,
                                    color = Color.White,
                                    fontWeight = FontWeight.Bold,
                                    maxLines = 1,
                                    overflow = TextOverflow.Ellipsis
                                )
                                // With a null subtitle no line is laid out, so that card ends up
                                // shorter than cards that have one.
                                item.subtitle?.let { sub ->
                                    Text(
                                        text = sub,
                                        color = TextSecond,
                                        fontSize = 12.sp,
                                        maxLines = 1,
                                        overflow = TextOverflow.Ellipsis
                                    )
                                }
                                // These spacers leave 8dp above the progress bar and 5dp below it.
                                Spacer(Modifier.height(8.dp))
                                // progress is the watched fraction from 0 to 1, e.g. 0.4 fills 40%
                                // of the bar width; the clip rounds the 5dp-tall track's ends.
                                LinearProgressIndicator(
                                    progress = item.progress,
                                    modifier = Modifier.fillMaxWidth().height(5.dp).clip(RoundedCornerShape(4.dp)),
                                    color = primary,
                                    trackColor = Color.White.copy(alpha = .12f)
                                )
                                Spacer(Modifier.height(5.dp))
                                // French and English strings are both built before tr is called,
                                // each formatting the same positionMs through formatPosition.
                                Text(
                                    text = tr(
                                        "Reprendre à " + formatPosition(item.positionMs),
                                        "Resume at " + formatPosition(item.positionMs)
                                    ),
                                    color = TextSecond,
                                    fontSize = 11.sp
                                )
                            }
                        }
}
