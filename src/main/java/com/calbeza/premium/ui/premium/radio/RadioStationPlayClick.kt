package com.calbeza.premium.ui.premium.radio

import com.calbeza.premium.data.models.LiveStream

// Click handler for a single station row.
internal fun radioStationPlayClick(onPlay: (LiveStream) -> Unit, radio: LiveStream): () -> Unit =
    { onPlay(radio) }
