/*
 * Unit-tests DataStore's list and flag rules directly, without UI. It covers favourite toggling
 * per category, the recent-channels list, the pruning and cap of the continue-watching list, and
 * how the parental flag depends on a stored PIN hash. Each test runs its suspend calls inside
 * runBlocking and reads a flow's current value with first(). item builds an entry that lasts one
 * hour by default, and its key doubles as its content id.
 */
package com.calbeza.premium.utils

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DataStoreTest {
    private val store = DataStore(ApplicationProvider.getApplicationContext<Application>())

    private fun item(key: String, position: Long, duration: Long = 3_600_000L) = DataStore.ContinueWatchingItem(
        key = key, type = "vod", contentId = key, title = "T $key", positionMs = position, durationMs = duration, updatedAt = 0L
    )

    @Test
    fun favouritesToggleInAndOut() = runBlocking {
        // The starting set is captured because the store may already hold favourites. Expectations
        // are stated relative to it.
        val before = store.favoriteLive.first()
        store.toggleFavLive("7001")
        store.toggleFavLive("7002")
        store.toggleFavLive("7001")
        // 7001 added and then removed leaves only 7002 added.
        assertEquals(before + "7002", store.favoriteLive.first())
        store.toggleFavLive("7002")
        assertEquals(before, store.favoriteLive.first())
        store.toggleFavVod("7003")
        assertTrue("7003" in store.favoriteVod.first())
        // Favourites are kept per category, so a VOD favourite does not appear among series.
        assertFalse("7003" in store.favoriteSeries.first())
    }

    @Test
    fun recentChannelsMoveToTheFrontAndKeepThirty() = runBlocking {
        (1..35).forEach { store.addRecentLive(it.toString()) }
        store.addRecentLive("20")
        val recent = store.recentLive.first()
        assertEquals(30, recent.size)
        assertEquals(listOf("20", "35", "34"), recent.take(3))
        assertEquals(1, recent.count { it == "20" })
        assertFalse("5" in recent)
    }

    @Test
    fun continueWatchingDropsFinishedAndBarelyStartedAndKeepsFifty() = runBlocking {
        store.saveContinueWatching(item("a", 600_000L))
        assertEquals(600_000L, store.getContinueWatchingPosition("a"))
        // 95 % watched removes the entry, as does a position under 15 s
        store.saveContinueWatching(item("a", 3_500_000L))
        assertEquals(0L, store.getContinueWatchingPosition("a"))
        // 10_000 ms is under 15 s, so "b" is never kept.
        store.saveContinueWatching(item("b", 10_000L))
        assertTrue(store.getContinueWatching().first().none { it.key == "a" || it.key == "b" })

        (1..55).forEach { store.saveContinueWatching(item("k$it", 60_000L)); Thread.sleep(1) }
        val list = store.getContinueWatching().first()
        assertEquals(50, list.size)
        assertEquals("k55", list.first().key)
        assertFalse(list.any { it.key == "k1" })
        store.removeContinueWatching("k55")
        // Removing the newest entry makes k54 the head.
        assertEquals("k54", store.getContinueWatching().first().first().key)
    }

    @Test
    fun parentalNeedsAPinAndClearingTurnsItOff() = runBlocking {
        // Enabling without a PIN hash has no effect; the flag reads true only once a hash is
        // stored. Clearing the PIN turns the flag off and nulls the hash.
        store.setParentalEnabled(true)
        assertFalse(store.parentalEnabled.first())
        store.setParentalPinHash("abc")
        assertTrue(store.parentalEnabled.first())
        store.clearParentalPin()
        assertFalse(store.parentalEnabled.first())
        assertEquals(null, store.parentalPinHash.first())
    }
}
