/*
 * Tests MainViewModel's account, parental, favourites and speed-test logic in the launched app,
 * reaching the activity's view model through the scenario. Asynchronous results are awaited either
 * with waitFor polling or with result, which turns a callback into a returned value. Login is
 * exercised from a signed-out launch, the rest from a launch signed in as "active". The stalled
 * speed test starts its own local HTTP server and points the app's server system property at it.
 * It restores the previous value and stops the server in finally.
 */
package com.calbeza.premium.viewmodels

import com.calbeza.premium.AppTestSupport
import com.calbeza.premium.AppTestSupport.mainViewModel
import com.calbeza.premium.AppTestSupport.result
import com.calbeza.premium.AppTestSupport.waitFor
import com.calbeza.premium.di.AppModule
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MainViewModelTest {

    @Test
    fun loginChecksTheAccountAndLogoutClearsIt() {
        AppTestSupport.launch().use { scenario ->
            val vm = scenario.mainViewModel()
            val url = com.calbeza.premium.StandIns.panel.url
            // Each bad account must produce its own error text and store no credentials. For the
            // disabled account, the account status follows the code.
            for ((user, pass, error) in listOf(
                Triple("active", "wrong", "COMPTE_INVALIDE_OU_DESACTIVE"),
                Triple("expired", "secret", "ABONNEMENT_EXPIRE"),
                Triple("disabled", "secret", "COMPTE_NON_ACTIF: Disabled"),
            )) {
                vm.login(url, user, pass)
                waitFor { vm.loginState.value is UiState.Error }
                // The username is the assertion message, so a failure names the account.
                assertEquals(user, error, (vm.loginState.value as UiState.Error).msg)
                assertNull(AppTestSupport.storedCredentials())
            }

            // A good login then stores the credentials and a user whose isActive is true.
            vm.login(url, "active", "secret")
            waitFor { vm.loginState.value is UiState.Success }
            assertEquals("active", AppTestSupport.storedCredentials()?.username)
            assertTrue(vm.userInfo.value!!.isActive)

            // Logout clears the stored credentials asynchronously, hence the wait. Afterwards user
            // info and login state are both null.
            vm.logout()
            waitFor { AppTestSupport.storedCredentials() == null }
            assertNull(vm.userInfo.value)
            assertNull(vm.loginState.value)
        }
    }

    @Test
    fun parentalPinIsSetCheckedChangedAndCleared() {
        AppTestSupport.launch("active").use { scenario ->
            val vm = scenario.mainViewModel()
            // A PIN containing a letter is refused. Four digits are accepted and switch parental
            // control on.
            assertFalse(result<Boolean> { vm.configureParentalPin("12a4", it) })
            assertTrue(result<Boolean> { vm.configureParentalPin("1234", it) })
            assertTrue(runBlocking { vm.parentalEnabled.first() })

            // A wrong PIN leaves parentalUnlocked false; only the right one sets it.
            assertFalse(result<Boolean> { vm.unlockParental("0000", it) })
            assertFalse(vm.parentalUnlocked.value)
            assertTrue(result<Boolean> { vm.unlockParental("1234", it) })
            assertTrue(vm.parentalUnlocked.value)

            // the old PIN is checked before a change; a change locks again
            assertFalse(result<Boolean> { vm.changeParentalPin("9999", "4321", it) })
            assertTrue(result<Boolean> { vm.changeParentalPin("1234", "4321", it) })
            assertFalse(vm.parentalUnlocked.value)
            assertFalse(result<Boolean> { vm.unlockParental("1234", it) })

            // Clearing needs the current PIN. After it, both the enabled flag and the configured
            // flag are false.
            assertFalse(result<Boolean> { vm.clearParentalPin("1234", it) })
            assertTrue(result<Boolean> { vm.clearParentalPin("4321", it) })
            assertFalse(runBlocking { vm.parentalEnabled.first() })
            assertFalse(runBlocking { vm.parentalPinConfigured.first() })
        }
    }

    @Test
    fun favouritesAndRecentChannels() {
        AppTestSupport.launch("active").use { scenario ->
            val vm = scenario.mainViewModel()
            val before = runBlocking { vm.favoriteLive.first() }
            // 1003 is toggled without knowing its prior state, so the check compares its
            // membership before and after.
            vm.toggleFavoriteLive(1003)
            waitFor { runBlocking { vm.favoriteLive.first() } != before }
            assertEquals("1003" !in before, "1003" in runBlocking { vm.favoriteLive.first() })

            // Re-adding 1001 moves it back ahead of 1002 instead of listing it twice.
            vm.addRecentLive(1001)
            vm.addRecentLive(1002)
            vm.addRecentLive(1001)
            waitFor { runBlocking { vm.recentLive.first() }.take(2) == listOf("1001", "1002") }
        }
    }

    @Test
    fun speedTestMeasuresAgainstTheStandIn() {
        AppTestSupport.launch("active").use { scenario ->
            val vm = scenario.mainViewModel()
            vm.testInternetSpeed()
            // Up to 30 s is allowed. Waiting for either end state lets a Failure end the wait
            // early, and the cast then fails the test.
            waitFor(30_000) { vm.connectionTest.value is ConnectionTestState.Success || vm.connectionTest.value is ConnectionTestState.Failure }
            val success = vm.connectionTest.value as ConnectionTestState.Success
            assertTrue(success.downloadMbps > 0 && success.uploadMbps > 0 && success.pingMs >= 0)

            // The assertion runs straight after cancelling, with no wait, so cancelling must
            // return the state to Idle at once.
            vm.testInternetSpeed()
            vm.cancelInternetSpeedTest()
            assertEquals(ConnectionTestState.Idle, vm.connectionTest.value)
        }
    }

    @Test
    fun aStalledSpeedTestEndsAtItsTimeout() {
        // the download trickles a byte a second, never slow enough for the read timeout
        val slow = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
            createContext("/__down") { ex ->
                val bytes = ex.requestURI.query.substringAfter("bytes=").substringBefore('&').toLong()
                ex.sendResponseHeaders(200, if (bytes == 0L) -1 else bytes)
                runCatching { ex.responseBody.use { out -> repeat(bytes.toInt()) { out.write(0); out.flush(); Thread.sleep(1000) } } }
            }
            // A cached pool serves each slow download on its own thread, so other requests don't
            // queue behind it.
            executor = java.util.concurrent.Executors.newCachedThreadPool()
            start()
        }
        AppTestSupport.launch("active").use { scenario ->
            val vm = scenario.mainViewModel()
            // The current server property is saved before it is replaced, and it is restored in
            // finally.
            val panel = System.getProperty(AppModule.SERVER_PROPERTY)
            System.setProperty(AppModule.SERVER_PROPERTY, "http://127.0.0.1:${slow.address.port}")
            try {
                vm.testInternetSpeed()
                // Up to 50 s is allowed for the speed test's own overall timeout to fire. Its
                // message is compared exactly.
                waitFor(50_000) { vm.connectionTest.value is ConnectionTestState.Failure }
                assertEquals(ConnectionTestState.Failure("Le Speed Test a dépassé le délai autorisé"), vm.connectionTest.value)
            } finally {
                System.setProperty(AppModule.SERVER_PROPERTY, panel)
                slow.stop(0)
            }
        }
    }
}
