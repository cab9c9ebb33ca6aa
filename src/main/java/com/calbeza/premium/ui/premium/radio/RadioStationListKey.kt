package com.calbeza.premium.ui.premium.radio

import com.calbeza.premium.data.models.LiveStream

// Stable item key for the station list.
internal fun LiveStream.key(): Any = id
