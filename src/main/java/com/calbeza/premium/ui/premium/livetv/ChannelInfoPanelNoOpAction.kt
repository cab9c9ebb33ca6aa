/*
 * Stateless callback that does nothing, for places that require an action lambda.
 */
package com.calbeza.premium.ui.premium.livetv

private object ChannelInfoPanelNoOpAction :
    () -> Unit {
    override fun invoke() = Unit
}
