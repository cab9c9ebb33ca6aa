package com.calbeza.premium.viewmodels

import kotlinx.coroutines.delay

// Lifts the initial-sync block if the same sync generation is still current after the timeout.
suspend fun MainViewModel.safetyUnlock(syncGeneration: Int) {
    delay(15_000)
    // If the generation changed during the 15 s wait, this timer does nothing.
    if (syncGeneration == homeSyncGeneration) {
        homeInitialSyncCompleted = true
        _isHomeInitialSyncBlocking.value = false
    }
}
