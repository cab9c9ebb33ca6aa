/*
 * Drives XtreamRepository against a local panel started by XtreamStandIn, wired with the app's
 * Gson, OkHttp client, Retrofit API and a DataStore on the Robolectric context. The tests cover
 * login results for several accounts, the category, stream and info calls, the short and catch-up
 * EPG, and the on-disk list caches with the home snapshot. Each test instance starts its own panel
 * in a field initializer and stops it after the test, so the URL in creds is valid only for that
 * test.
 */
package com.calbeza.premium.data.repository

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import com.calbeza.premium.data.models.XtreamCredentials
import com.calbeza.premium.di.AppModule
import com.calbeza.premium.stubs.XtreamStandIn
import com.calbeza.premium.utils.DataStore
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class XtreamRepositoryTest {
    private val panel = XtreamStandIn.start()
    private val context = ApplicationProvider.getApplicationContext<Application>()
    private val gson = AppModule.provideGson()
    /**
     * The repository is built from the same AppModule providers the app uses, so requests and
     * parsing match the app's.
     */
    private val repo = XtreamRepository(
        AppModule.provideApi(AppModule.provideRetrofit(AppModule.provideOkHttpClient(), gson)),
        DataStore(context), context, gson
    )
    /**
     * The account the panel accepts; the list calls below use it unless a test swaps the username.
     */
    private val creds = XtreamCredentials(panel.url, "active", "secret")

    @After
    fun stop() = panel.stop()

    @Test
    fun loginReadsUserInfoAndAWrongPasswordIsRefused() = runBlocking {
        // auth succeeds for every account the panel answers, and the outcome lies in userInfo, so
        // refused logins are checked through auth, isActive and isExpired rather than as failures.
        val ok = repo.auth(panel.url, "active", "secret").getOrThrow().userInfo
        assertEquals(1, ok.auth)
        assertTrue(ok.isActive)
        assertFalse(ok.isExpired)
        assertEquals("2", ok.maxConnections)
        assertNotNull(ok.expFormatted)

        // A wrong password still parses, with auth 0.
        assertEquals(0, repo.auth(panel.url, "active", "wrong").getOrThrow().userInfo.auth)
        val expired = repo.auth(panel.url, "expired", "secret").getOrThrow().userInfo
        assertTrue(expired.isExpired)
        assertFalse(repo.auth(panel.url, "disabled", "secret").getOrThrow().userInfo.isActive)
    }

    @Test
    fun listsAndInfosComeFromThePanel() = runBlocking {
        val categories = repo.getLiveCategories(creds).getOrThrow()
        assertEquals(listOf("News", "Sport", "Adult", "Radio FM", "France", "United Kingdom"), categories.map { it.name })
        // single also fails the test if more or fewer than one category has id 12.
        assertTrue(categories.single { it.id == "12" }.isAdult)
        val streams = repo.getLiveStreams(creds).getOrThrow()
        assertEquals(10, streams.size)
        assertTrue(streams.first { it.id == 1001 }.hasCatchUp)

        assertEquals(4, repo.getVodStreams(creds).getOrThrow().size)
        val vod = repo.getVodInfo(creds, 2001).getOrThrow()
        assertEquals("A driver crosses the desert.", vod.info?.plot)
        assertEquals(90L, vod.info?.durationMinutes)
        assertEquals("mp4", vod.movieData?.ext)

        assertEquals(listOf("Drama", "Adult Series"), repo.getSeriesCategories(creds).getOrThrow().map { it.name })
        val series = repo.getSeriesInfo(creds, 3001).getOrThrow()
        // episodesForSeason(2) must give episodes 1 to 3 in that order.
        assertEquals(listOf(1, 2), series.seasons)
        assertEquals(listOf(1, 2, 3), series.episodesForSeason(2).map { it.number })

        // a list call with an account the panel refuses fails
        assertTrue(repo.getLiveStreams(XtreamCredentials(panel.url, "expired", "secret")).isFailure)
    }

    @Test
    fun shortEpgDecodesTheBase64Titles() = runBlocking {
        // limit = 2 returns two listings, the first airing now; the titles arrive Base64-encoded
        // and safeListings exposes them decoded.
        val listings = repo.getEpg(creds, 1001, limit = 2).getOrThrow().safeListings
        assertEquals(listOf("Midday News", "Evening Debate"), listings.map { it.title })
        assertTrue(listings[0].isCurrentlyAiring)
        // the catch-up table has the past programmes too
        assertEquals(4, repo.getCatchupEpg(creds, 1001).getOrThrow().safeListings.size)
    }

    @Test
    fun listCachesAndTheHomeSnapshotAreWrittenAndReadBack() = runBlocking {
        val categories = repo.getLiveCategories(creds).getOrThrow()
        val streams = repo.getLiveStreams(creds).getOrThrow()
        // Reading back must give lists equal to those saved, so the cache round-trips every field
        // that equals compares.
        repo.saveCachedLive(creds, categories, streams)
        val live = repo.getCachedLive(creds)!!
        assertEquals(categories, live.categories)
        assertEquals(streams, live.streams)

        val seriesCategories = repo.getSeriesCategories(creds).getOrThrow()
        val series = repo.getSeriesList(creds).getOrThrow()
        repo.saveCachedSeries(creds, seriesCategories, series)
        assertEquals(series.map { it.name }, repo.getCachedSeries(creds)!!.series.map { it.name })

        // Updating only the series part leaves the live part of the snapshot not ready until it is
        // built from the list caches.
        repo.updateHomeSeriesSnapshot(creds, seriesCategories, series)
        val home = repo.getCachedHomeSnapshot(creds)!!
        assertTrue(home.seriesReady)
        assertEquals(2, home.seriesCount)
        assertFalse(home.liveReady)
        // the list caches fill in the missing parts of the snapshot
        assertTrue(repo.buildHomeSnapshotFromListCaches(creds)!!.liveReady)

        // another account has its own files; clearing the credentials drops the caches
        assertEquals(null, repo.getCachedLive(creds.copy(username = "other")))
        repo.clearCredentials()
        assertEquals(null, repo.getCachedLive(creds))
    }
}
