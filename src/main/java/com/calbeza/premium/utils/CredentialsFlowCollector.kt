package com.calbeza.premium.utils

import androidx.datastore.preferences.core.Preferences
import com.calbeza.premium.data.models.XtreamCredentials
import kotlinx.coroutines.flow.FlowCollector

/**
 * One value is sent per snapshot. Downstream gets null again whenever a required key is later
 * removed.
 */
class CredentialsFlowCollector(private val collector: FlowCollector<XtreamCredentials?>, private val ds: DataStore) : FlowCollector<Preferences> {
    // Emits credentials only when server, username and password are all stored; otherwise null.
    override suspend fun emit(value: Preferences) = collector.emit(
        value[ds.KEY_SERVER]?.let { s ->
            value[ds.KEY_USERNAME]?.let { u ->
                value[ds.KEY_PASSWORD]?.let { p -> XtreamCredentials(s, u, p) }
            }
        }
    )
}
