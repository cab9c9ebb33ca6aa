/*
 * Startup session state: Loading first, then Ready carrying credentials that may be null.
 */
package com.calbeza.premium.ui.navigation

import com.calbeza.premium.data.models.XtreamCredentials

/** État de session au démarrage. */
internal sealed interface StartupSession {
    data object Loading : StartupSession
    data class Ready(val credentials: XtreamCredentials?) : StartupSession
}
