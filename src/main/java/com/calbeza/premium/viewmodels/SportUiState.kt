/*
 * Immutable sport screen state; the defaults describe a non-loading, empty football view with no
 * date.
 */
package com.calbeza.premium.viewmodels

import com.calbeza.premium.data.models.SportFixture

data class SportUiState(
    val isLoading: Boolean = false,
    val fixtures: List<SportFixture> = emptyList(),
    val selectedDate: String = "",
    val selectedSport: String = "football",
    val error: String? = null
)
