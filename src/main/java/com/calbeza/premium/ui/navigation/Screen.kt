/*
 * Navigation routes as a sealed set of objects, each holding its route string. Detail screens keep
 * a placeholder pattern in route and add a route(...) builder that fills it with concrete
 * arguments.
 */
package com.calbeza.premium.ui.navigation

import android.net.Uri

sealed class Screen(val route: String) {
    object Login  : Screen("login")
    object Home   : Screen("home")
    object LiveTv  : Screen("live_tv")
    object Movies  : Screen("movies")
    object Series  : Screen("series")
    object Sports  : Screen("sports")
    object OnTv    : Screen("on_tv")
    object CatchUp : Screen("catchup")
    object Radio   : Screen("radio")
    // Détails contenu
    object MovieDetail : Screen("movie_detail/{vodId}") {
        fun route(id: Int) = "movie_detail/$id"
    }
    object SeriesDetail : Screen("series_detail/{seriesId}/{seriesName}") {
        /**
         * The name is URI-encoded so characters like "/" or spaces cannot split the path. For
         * example, "Lost/Found" becomes "Lost%2FFound".
         */
        fun route(id: Int, name: String) =
            "series_detail/$id/${Uri.encode(name)}"
    }
    object Epg : Screen("epg/{streamId}") {
        fun route(id: Int) = "epg/$id"
    }
    object Profile   : Screen("profile")
    object Settings  : Screen("settings")
}
