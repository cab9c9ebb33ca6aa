/*
 * Checks that SportViewModel loads the day's fixtures from the sport API on the local server,
 * ordered by kick-off and filtered by the competitions and league ids saved through MainViewModel.
 * It also checks that league logos are filled in afterwards, that loading another sport switches
 * the list, and that an unsupported sport reports an error. Both view models come from the same
 * activity. Preferences are saved and awaited before a load so the fetch sees them. today is
 * formatted in the US locale as yyyy-MM-dd, the form loadDate takes.
 */
package com.calbeza.premium.viewmodels

import androidx.lifecycle.ViewModelProvider
import com.calbeza.premium.AppTestSupport
import com.calbeza.premium.AppTestSupport.mainViewModel
import com.calbeza.premium.AppTestSupport.waitFor
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SportViewModelTest {
    private val today = SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Date())

    @Test
    fun fixturesComeFromTheSportStandInFilteredByTheChosenLeagues() {
        AppTestSupport.launch("active").use { scenario ->
            lateinit var sport: SportViewModel
            // onActivity runs the lambda on the main thread, and lateinit lets the view model out
            // of it.
            scenario.onActivity { sport = ViewModelProvider(it)[SportViewModel::class.java] }
            val main = scenario.mainViewModel()
            // all five writes land before the league toggle below, or the saved empty set can overwrite it
            val saved = main.saveSportPreferences(true, setOf("Football"), emptySet(), emptySet(), emptySet())
            waitFor { saved.isCompleted }

            sport.loadToday()
            waitFor { !sport.state.value.isLoading && sport.state.value.fixtures.isNotEmpty() }
            // default competitions only, by kick-off; the Portuguese league is not asked for
            assertEquals(listOf(9003L, 9001L, 9002L), sport.state.value.fixtures.map { it.fixture.id })
            assertEquals("Paris", sport.state.value.fixtures[1].teams.home.name)
            // league logos come from TheSportsDB's lookup (Ligue 1 is 4334 there)
            waitFor { sport.state.value.fixtures[1].league.logo != null }
            assertTrue(sport.state.value.fixtures[1].league.logo!!.endsWith("/badge/ligue1.png"))

            // a chosen league is fetched too, and other leagues keep only featured teams
            main.toggleSportLeague("94")
            // Toggling is asynchronous, so the reload waits until the stored set is exactly this
            // one id.
            waitFor { runBlocking { main.sportLeagueIds.first() } == setOf("94") }
            // force reloads a date that is already loaded, because the league choice changed.
            sport.loadDate(today, "football", force = true)
            waitFor(30_000) { sport.state.value.fixtures.any { it.fixture.id == 9004L } }
            // 9004 from the chosen league joins the list, and 9002 is no longer in it.
            assertEquals(listOf(9003L, 9001L, 9004L), sport.state.value.fixtures.map { it.fixture.id })
            // Toggling again clears the league, so the choice does not carry into the steps below.
            main.toggleSportLeague("94")
            waitFor { runBlocking { main.sportLeagueIds.first() }.isEmpty() }

            sport.loadDate(today, "basketball")
            waitFor { sport.state.value.selectedSport == "basketball" && sport.state.value.fixtures.isNotEmpty() }
            assertEquals(listOf("Lakers"), sport.state.value.fixtures.map { it.teams.home.name })

            sport.loadDate(today, "tennis")
            // Tennis answers at once with an error and an empty list, so both are checked without
            // waiting.
            assertEquals("Programme Tennis pas encore disponible", sport.state.value.error)
            assertTrue(sport.state.value.fixtures.isEmpty())
        }
    }
}
