package com.calbeza.premium.ui.premium.radio

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.blur
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import com.calbeza.premium.ui.i18n.tr

/**
* Composable singletons holding composable lambdas once, so they can be
* reused outside of a @Composable context.
*/
object RadioComposables {

/**
 * contentDescription is null, so accessibility services skip this decorative image; Crop fills the
 * bounds and cuts off whatever overflows instead of letterboxing.
 */
internal val blurredCover: @Composable (String) -> Unit = { cover: String ->
    // Blurred, faint cover image filling the available space.
    AsyncImage(
        model = cover,
        contentDescription = null,
        modifier = Modifier.fillMaxSize().blur(64.dp),
        contentScale = ContentScale.Crop,
        alpha = 0.12f
    )
  }

/**
 * Small 11sp label whose text comes from tr, given a French and an English variant.
 */
internal val searchPlaceholder: @Composable () -> Unit = {
    Text(
        text = tr("Rechercher une radio", "Search radio"),
        fontSize = 11.sp
    )
  }
}
