package com.calbeza.premium.ui.premium.movies

/**
 * Stateless Boolean callback that discards its argument; one shared instance.
 */
private object MoviesScreenV2BooleanNoOp : (Boolean) -> Unit { override fun invoke(value: Boolean) = Unit }
