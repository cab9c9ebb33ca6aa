/*
 * Builds the app's Compose navigation graph. It reads stored credentials once, then starts at Home
 * when they exist or at Login otherwise, and maps each route to its screen. Every screen except
 * Login and the two detail screens sends back presses to Home. Home adds its own handler that
 * exits on a second press within two seconds. The graph also follows view-model state: it applies
 * the accent colour, provides the language to all screens, hides the keyboard on leaving Login,
 * and clears the stack to Login on each logout signal.
 */
package com.calbeza.premium.ui.navigation

import android.app.Activity
import android.content.Context
import android.os.SystemClock
import android.view.inputmethod.InputMethodManager
import android.widget.Toast
import androidx.activity.compose.BackHandler
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalView
import androidx.compose.runtime.CompositionLocalProvider
import androidx.navigation.NavController
import androidx.navigation.NavType
import androidx.navigation.compose.NavHost
import androidx.navigation.navArgument
import androidx.navigation.compose.composable
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.navigation.compose.rememberNavController
import com.calbeza.premium.ui.i18n.LocalAppLanguage
import com.calbeza.premium.ui.i18n.tr
import com.calbeza.premium.ui.premium.home.HomeScreenV2
import com.calbeza.premium.ui.premium.livetv.LiveTvScreenV2
import com.calbeza.premium.ui.premium.login.LoginScreenV2
import com.calbeza.premium.ui.premium.movies.MoviesScreenV2
import com.calbeza.premium.ui.screens.movies.MovieDetailScreen
import com.calbeza.premium.ui.premium.series.SeriesScreenV2
import com.calbeza.premium.ui.premium.ontv.OnTvScreen
import com.calbeza.premium.ui.screens.catchup.CatchUpScreen
import com.calbeza.premium.ui.screens.settings.SettingsScreen
import com.calbeza.premium.ui.screens.series.SeriesDetailScreen
import com.calbeza.premium.ui.premium.radio.RadioScreenV2
import com.calbeza.premium.ui.premium.sports.SportsScreen
import com.calbeza.premium.ui.screens.profile.ProfileScreen
import com.calbeza.premium.ui.premium.theme.PremiumV2Colors
import com.calbeza.premium.viewmodels.MainViewModel
import kotlinx.coroutines.flow.first

/**
 * popBackStack with inclusive false leaves Home on top and returns false when no Home entry
 * exists. Only in that case is a new Home pushed. launchSingleTop and restoreState then reuse any
 * saved state for that route.
 */
private fun returnToHome(controller: NavController) {
    // Backstack-aware: goes back to Home if Home is in the stack, otherwise navigates to it.
    if (!controller.popBackStack(Screen.Home.route, inclusive = false)) {
        controller.navigate(Screen.Home.route) {
            launchSingleTop = true
            restoreState = true
        }
    }
}

/**
 * Section switch used by the screens. launchSingleTop keeps a second copy from stacking when the
 * route is already on top. restoreState brings back state saved for that route. No popUpTo is set,
 * so the stack can grow, but back on any top-level screen still lands on Home.
 */
fun NavController.navigateTopLevel(route: String) {
    navigate(route) {
        launchSingleTop = true
        restoreState = true
    }
}

/**
 * The handler is registered before content runs. Any BackHandler inside content is added later and
 * takes priority, which is how HomeDoubleBackToExit overrides this one.
 */
@Composable
private fun TopLevelBackToHome(controller: NavController, content: @Composable () -> Unit) {
    BackHandler { returnToHome(controller) }
    content()
}

@Composable
private fun HomeDoubleBackToExit() {
    val context = LocalContext.current
    val exitMessage = tr("Appuyez encore une fois pour quitter", "Press back again to exit")
    // Kept across recompositions but not across leaving the Home destination, so the two-second
    // window restarts after navigating away.
    var lastBackPressAt by remember { mutableStateOf(0L) }

    BackHandler {
        val now = SystemClock.elapsedRealtime()
        // Example: a press at 10,000 ms is recorded and shows the toast. A press at 11,500 ms
        // differs by 1,500 and finishes the activity and those below it with the same affinity. A
        // press at 12,500 ms would differ by 2,500, so it records the new time and shows the toast
        // again. If the context is not itself an Activity, the cast yields null and nothing
        // closes.
        if (now - lastBackPressAt <= 2_000L) {
            (context as? Activity)?.finishAffinity()
        } else {
            lastBackPressAt = now
            Toast.makeText(context, exitMessage, Toast.LENGTH_SHORT).show()
        }
    }
}

@Composable
fun AppNavigation(mainViewModel: MainViewModel) {
    // Takes only the first emission of the credentials flow. Any exception there is turned into
    // null, which is treated like having no credentials and so starts at Login.
    val startupSession by produceState<StartupSession>(initialValue = StartupSession.Loading) {
        val storedCredentials = runCatching { mainViewModel.credentials.first() }.getOrNull()
        value = StartupSession.Ready(storedCredentials)
    }

    val readySession = startupSession
    if (readySession is StartupSession.Loading) {
        // While loading, a plain dark box is shown and nothing below runs. The NavController and
        // start destination are first created once the stored credentials are known.
        Box(Modifier.fillMaxSize().background(Color(0xFF020711)))
        return
    }

    val credentials = (readySession as StartupSession.Ready).credentials

    val navController = rememberNavController()
    val backStack by navController.currentBackStackEntryAsState()
    val view = LocalView.current
    // Collected as state so later updates reach the UI.
    val accentId by mainViewModel.accentColor.collectAsState(initial = "violet")
    val language by mainViewModel.language.collectAsState(initial = "en")

    // Runs again each time the id changes, starting with the "violet" default before the stored
    // value arrives.
    LaunchedEffect(accentId) { PremiumV2Colors.applyAccent(accentId) }

    val currentRoute = backStack?.destination?.route
    // Keyed on the route, so this runs on every destination change. It closes the soft keyboard
    // and drops focus so a text field from the previous screen does not keep it open. Login is
    // skipped so its input fields can keep focus.
    LaunchedEffect(currentRoute) {
        if (backStack?.destination?.route != Screen.Login.route) {
            val imm = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(view.windowToken, 0)
            view.clearFocus()
        }
    }

    LaunchedEffect(Unit) {
        // Suspends for as long as this effect stays in composition, handling signals one by one.
        // popUpTo(0) with inclusive removes the whole back stack, so back cannot return to
        // signed-in screens. launchSingleTop avoids a second Login.
        for (signal in mainViewModel.logoutChannel) {
            navController.navigate(Screen.Login.route) {
                popUpTo(0) { inclusive = true }
                launchSingleTop = true
            }
        }
    }

    // Screens read LocalAppLanguage from here, so a language change recomposes them without
    // restarting navigation.
    CompositionLocalProvider(LocalAppLanguage provides language) {
    // Forward moves fade in and rise from 10 px below, while pops come down from 8 px above. Exits
    // move the opposite way, so the direction shows whether the user went deeper or back.
    NavHost(
        navController = navController,
        startDestination = if (credentials != null) Screen.Home.route else Screen.Login.route,
        enterTransition = { fadeIn(animationSpec = tween(220, easing = FastOutSlowInEasing)) + slideInVertically(initialOffsetY = { 10 }, animationSpec = tween(260, easing = FastOutSlowInEasing)) },
        exitTransition = { fadeOut(animationSpec = tween(180)) + slideOutVertically(targetOffsetY = { -12 }, animationSpec = tween(180)) },
        popEnterTransition = { fadeIn(animationSpec = tween(180)) + slideInVertically(initialOffsetY = { -8 }, animationSpec = tween(230, easing = FastOutSlowInEasing)) },
        popExitTransition = { fadeOut(animationSpec = tween(180)) + slideOutVertically(targetOffsetY = { 12 }, animationSpec = tween(180)) }
    ) {
        // No custom back handler is set here, so back on Login falls through to the default system
        // behaviour.
        composable(Screen.Login.route) {
            LoginScreenV2(navController, mainViewModel)
        }
        // Both handlers apply here. The inner double-back handler wins, so back on Home never
        // reaches returnToHome.
        composable(Screen.Home.route) {
            TopLevelBackToHome(navController) {
                HomeDoubleBackToExit()
                HomeScreenV2(navController, mainViewModel)
            }
        }
        composable(Screen.LiveTv.route) {
            TopLevelBackToHome(navController) {
                LiveTvScreenV2(navController, mainViewModel)
            }
        }
        composable(Screen.Movies.route) {
            TopLevelBackToHome(navController) {
                MoviesScreenV2(navController, mainViewModel)
            }
        }
        // vodId is parsed as an Int; if the arguments bundle is null, 0 is passed.
        composable(
            Screen.MovieDetail.route,
            arguments = listOf(navArgument("vodId") { type = NavType.IntType })
        ) { backStackEntry ->
            MovieDetailScreen(navController, backStackEntry.arguments?.getInt("vodId") ?: 0, mainViewModel)
        }
        composable(Screen.Series.route) {
            TopLevelBackToHome(navController) {
                SeriesScreenV2(navController, mainViewModel)
            }
        }
        composable(
            Screen.SeriesDetail.route,
            arguments = listOf(navArgument("seriesId") { type = NavType.IntType }, navArgument("seriesName") { type = NavType.StringType })
        ) { backStackEntry ->
            val args = backStackEntry.arguments
            // A missing seriesName becomes an empty string, and a null bundle gives id 0.
            SeriesDetailScreen(navController, args?.getInt("seriesId") ?: 0, args?.getString("seriesName").orEmpty(), mainViewModel)
        }
        composable(Screen.OnTv.route) {
            TopLevelBackToHome(navController) {
                OnTvScreen(navController, mainViewModel)
            }
        }
        composable(Screen.CatchUp.route) {
            TopLevelBackToHome(navController) {
                CatchUpScreen(navController, mainViewModel)
            }
        }
        composable(Screen.Settings.route) {
            TopLevelBackToHome(navController) {
                SettingsScreen(navController, mainViewModel)
            }
        }
        composable(Screen.Profile.route) {
            TopLevelBackToHome(navController) {
                ProfileScreen(navController, mainViewModel)
            }
        }
        composable(Screen.Sports.route) {
            TopLevelBackToHome(navController) {
                SportsScreen(navController, mainViewModel)
            }
        }
        composable(Screen.Radio.route) {
            TopLevelBackToHome(navController) {
                RadioScreenV2(navController, mainViewModel)
            }
        }
    }
    } // End CompositionLocalProvider
}
