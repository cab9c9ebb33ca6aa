/*
 * Generic screen state: loading, an error message, or loaded data.
 */
package com.calbeza.premium.viewmodels

sealed class UiState<out T> {
    object Loading : UiState<Nothing>()
    data class Error(val msg: String) : UiState<Nothing>()
    data class Success<T>(val data: T) : UiState<T>()
}
