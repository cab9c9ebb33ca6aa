/*
 * Exposes upstream preferences as a flow of credentials, emitting null whenever the server,
 * username or password key read through ds is missing.
 */
package com.calbeza.premium.utils

import androidx.datastore.preferences.core.Preferences
import com.calbeza.premium.data.models.XtreamCredentials
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class CredentialsFlow(private val upstream: Flow<Preferences>, private val ds: DataStore) : Flow<XtreamCredentials?> {
    override suspend fun collect(collector: FlowCollector<XtreamCredentials?>) {
        upstream.collect(CredentialsFlowCollector(collector, ds))
    }
}
