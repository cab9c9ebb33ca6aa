package com.calbeza.premium

import android.app.Application
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import java.time.Duration
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.printToString
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.calbeza.premium.data.models.XtreamCredentials
import com.calbeza.premium.utils.DataStore
import com.calbeza.premium.viewmodels.MainViewModel
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.robolectric.Shadows.shadowOf

/** Helpers for the tests that run the app against the stand-ins. */
object AppTestSupport {
    val context: Application get() = ApplicationProvider.getApplicationContext()

    /** Starts the stand-ins and signs out (or in, with [user]) before MainActivity starts. */
    fun launch(user: String? = null): ActivityScenario<MainActivity> {
        val panel = StandIns.panel
        runBlocking {
            val store = DataStore(context)
            store.clearCredentials()
            // the files behind the app's caches go with each test, DataStore's values stay: a cooldown left by a failed load too
            store.clearNetworkCooldown()
            if (user != null) store.saveCredentials(XtreamCredentials(panel.url, user, "secret"))
        }
        return ActivityScenario.launch(MainActivity::class.java)
    }

    /** The activity's MainViewModel, the one Hilt built for it. */
    fun ActivityScenario<MainActivity>.mainViewModel(): MainViewModel {
        lateinit var vm: MainViewModel
        onActivity { vm = ViewModelProvider(it)[MainViewModel::class.java] }
        return vm
    }

    fun storedCredentials(): XtreamCredentials? = runBlocking { DataStore(context).credentials.first() }

    /** Runs the main looper until [condition] holds, for at most [timeoutMs]. */
    fun waitFor(timeoutMs: Long = 15_000, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "condition not met in $timeoutMs ms" }
            // the main looper's clock moves on too, so the app's delays (retries, timers) run
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            Thread.sleep(20)
        }
    }

    /** Waits, recomposing and running the main looper, until [condition] holds; prints the screen if it never does. */
    fun ComposeTestRule.until(condition: () -> Boolean) = try {
        // the screens' clock moves one frame at a time, so their delays run and, with it held (player tests), the player's timers stay put
        waitFor(30_000) { mainClock.advanceTimeByFrame(); waitForIdle(); condition() }
    } catch (e: IllegalStateException) {
        println(onRoot().printToString())
        throw e
    }

    /** The value that an app call hands to its callback. */
    fun <T> result(block: ((T) -> Unit) -> Unit): T {
        val value = java.util.concurrent.atomic.AtomicReference<Any?>(Unset)
        block { value.set(it) }
        waitFor { value.get() !== Unset }
        @Suppress("UNCHECKED_CAST")
        return value.get() as T
    }

    private object Unset

    /** Enters [pin] in the parental PIN dialog and validates it. */
    fun pin(compose: ComposeTestRule, pin: String) {
        compose.onNode(androidx.compose.ui.test.hasSetTextAction()).performTextReplacement(pin)
        compose.onNodeWithText("Validate").performClick()
    }

    /** Taps the player until its control [description] shows, then presses it (a tap may also toggle fullscreen). */
    fun ComposeTestRule.control(description: String) {
        repeat(3) {
            if (onAllNodesWithContentDescription(description).fetchSemanticsNodes().isNotEmpty()) {
                onNodeWithContentDescription(description).performClick()
                return
            }
            onNodeWithContentDescription("Player").performClick()
            if (!mainClock.autoAdvance) mainClock.advanceTimeByFrame()
            waitForIdle()
        }
        onNodeWithContentDescription(description).performClick()
    }

    fun ComposeTestRule.described(description: String) = onAllNodesWithContentDescription(description).fetchSemanticsNodes().isNotEmpty()

    fun ComposeTestRule.shown(text: String) = onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty()

    /** Home has its counts and its first sync is over, so the menu takes clicks. */
    fun ComposeTestRule.awaitHome() = until { shown("2 series") && !shown("Syncing your content…") }

    /** Types into the native login field whose hint is [hint]. */
    fun ActivityScenario<MainActivity>.type(hint: String, text: String) = onActivity { activity ->
        views(activity.window.decorView).filterIsInstance<EditText>().first { it.hint?.toString() == hint }.setText(text)
    }

    /** Reads the shared Media3 player, on the main thread, through the PlayerView the screens show. */
    fun <T> ActivityScenario<MainActivity>.exo(read: (androidx.media3.common.Player) -> T): T {
        var value: Any? = null
        onActivity { value = read(playerView().player!!) }
        @Suppress("UNCHECKED_CAST")
        return value as T
    }

    /** The PlayerView that shows the shared Media3 player; call on the main thread. */
    fun ActivityScenario<MainActivity>.playerView(): androidx.media3.ui.PlayerView {
        lateinit var view: androidx.media3.ui.PlayerView
        onActivity { activity -> view = views(activity.window.decorView).filterIsInstance<androidx.media3.ui.PlayerView>().first { it.player != null } }
        return view
    }

    private fun views(view: View): List<View> =
        listOf(view) + if (view is ViewGroup) (0 until view.childCount).flatMap { views(view.getChildAt(it)) } else emptyList()
}
