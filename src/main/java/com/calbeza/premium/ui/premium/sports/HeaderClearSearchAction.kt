/*
 * Clears the search by passing an empty string to onSearchChange.
 */
package com.calbeza.premium.ui.premium.sports

internal class HeaderClearSearchAction(
  private val onSearchChange: (String) -> Unit,
) : Function0<Unit> {
  override operator fun invoke() {
    onSearchChange("")
  }
}
