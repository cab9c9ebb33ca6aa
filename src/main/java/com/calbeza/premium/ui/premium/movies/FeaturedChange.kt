/*
 * Writes each stream it receives into the shared featured state, replacing any earlier value
 * there.
 */
package com.calbeza.premium.ui.premium.movies

import androidx.compose.runtime.MutableState
import com.calbeza.premium.data.models.VodStream

internal class FeaturedChange(private val featuredState: MutableState<VodStream?>) : (VodStream) -> Unit {
    override fun invoke(stream: VodStream) { featuredState.value = stream }
}
