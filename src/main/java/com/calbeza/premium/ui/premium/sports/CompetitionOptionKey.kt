/*
 * Keys each competition option by its own key string.
 */
package com.calbeza.premium.ui.premium.sports

internal object CompetitionOptionKey : (CompetitionOption) -> Any? {
    override fun invoke(option: CompetitionOption): Any? = option.key
}
