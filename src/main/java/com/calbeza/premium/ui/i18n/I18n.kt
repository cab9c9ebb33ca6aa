/*
 * Chooses user-facing text and a Locale from a composition-local language code that defaults to
 * "en". Only the exact value "en" counts as English, and every other value falls back to French.
 * localizedError turns known French error messages into English by substring match. It checks the
 * cases from top to bottom and the first match wins. A message passes through unchanged when no
 * pattern matches or the language is not English. All three functions read LocalAppLanguage, so
 * they must be called from composable code under whatever value is provided there.
 */
package com.calbeza.premium.ui.i18n

import androidx.compose.runtime.Composable
import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.compositionLocalOf
import java.util.Locale

/** Langue active de l'application. */
val LocalAppLanguage: ProvidableCompositionLocal<String> = compositionLocalOf { "en" }

/**
 * Renvoie la chaîne [fr] en français ou [en] en anglais selon la langue choisie.
 */
@Composable
fun tr(fr: String, en: String): String =
    if (LocalAppLanguage.current == "en") en else fr

/** Locale correspondant à la langue choisie. */
@Composable
fun appLocale(): Locale =
    if (LocalAppLanguage.current == "en") Locale.ENGLISH else Locale.FRENCH

/**
 * Traduit un message d'erreur français selon la langue choisie.
 * Repli sur le texte d'origine.
 */
@Composable
fun localizedError(message: String): String {
    // Non-English languages get the message as given, because the source messages are already
    // French.
    if (LocalAppLanguage.current != "en") return message
    // A match replaces the whole message, so the detail after the matched phrase is lost. For
    // example, "Erreur réseau : délai dépassé" becomes "Network error — check your connection".
    return when {
        message.contains("Identifiants introuvables", ignoreCase = true) ->
            "Credentials not found"
        message.contains("Erreur réseau", ignoreCase = true) ->
            "Network error — check your connection"
        message.contains("Erreur VLC", ignoreCase = true) ->
            "VLC playback error"
        message.contains("Erreur de chargement", ignoreCase = true) -> "Loading error"
        message.contains("Erreur inattendue", ignoreCase = true) -> "Unexpected error"
        message.contains("Connexion Internet indisponible", ignoreCase = true) ->
            "Internet connection unavailable"
        message.contains("Erreur catégories Live", ignoreCase = true) ->
            "Live TV categories error"
        message.contains("Erreur chargement Live", ignoreCase = true) ->
            "Live TV loading error"
        message.contains("Erreur catégories VOD", ignoreCase = true) ->
            "Movie categories error"
        message.contains("Erreur chargement VOD", ignoreCase = true) ->
            "Movie loading error"
        message.contains("Erreur catégories Séries", ignoreCase = true) ->
            "Series categories error"
        message.contains("Erreur chargement Séries", ignoreCase = true) ->
            "Series loading error"
        message.contains("Erreur serveur Sport", ignoreCase = true) ->
            "Sports server error"
        message.contains("Erreur API Sport", ignoreCase = true) ->
            "Sports API error"
        message.contains("Erreur de mise à jour", ignoreCase = true) ->
            "Update error"
        // Both substrings must appear. A message containing "Speed Test" without "délai" goes on
        // to the next case.
        message.contains("Speed Test", ignoreCase = true) &&
            message.contains("délai", ignoreCase = true) -> "The speed test timed out"
        message.contains("Service Speed Test indisponible", ignoreCase = true) ->
            "Speed test service unavailable"
        message.contains("Programme", ignoreCase = true) &&
            message.contains("pas encore disponible", ignoreCase = true) ->
            "Schedule not available yet"
        else -> message
    }
}
