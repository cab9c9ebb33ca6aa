/*
 * Shared callback that does nothing, for places needing a non-null action.
 */
package com.calbeza.premium.ui.premium.livetv

internal object NoOpAction : () -> Unit {
        override fun invoke() {
            return
        }
    }
