package com.calbeza.premium.data.models

import com.google.gson.annotations.SerializedName

data class TmdbSeasonDetails(
    @SerializedName("episodes") val episodes: List<TmdbEpisodeDetails>? = null
)
