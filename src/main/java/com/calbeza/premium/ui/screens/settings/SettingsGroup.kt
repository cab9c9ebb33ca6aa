/*
 * Sorts the settings sections into four top-level categories, each with a French and an English
 * title and subtitle plus an icon. Each category's sections list sets which sections appear under
 * it and in what order. Every SettingsSection value is listed in exactly one group.
 */
package com.calbeza.premium.ui.screens.settings

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AccountCircle
import androidx.compose.material.icons.filled.Apps
import androidx.compose.material.icons.filled.SportsSoccer
import androidx.compose.material.icons.filled.Tune
import androidx.compose.ui.graphics.vector.ImageVector

/**
 * title and subtitle hold the French text and the En fields hold the English text, so a new entry
 * must supply all four.
 */
internal enum class SettingsGroup(
    val title: String,
    val titleEn: String,
    val subtitle: String,
    val subtitleEn: String,
    val icon: ImageVector,
    val sections: List<SettingsSection>
) {
    /**
     * Parental control sits beside the account section, not with the preferences.
     */
    ACCOUNT(
        title = "Compte et sécurité",
        titleEn = "Account & security",
        subtitle = "Gérez votre compte et sa sécurité",
        subtitleEn = "Manage your account and security",
        icon = Icons.Default.AccountCircle,
        sections = listOf(SettingsSection.ACCOUNT, SettingsSection.PARENTAL)
    ),
    PREFERENCES(
        title = "Préférences",
        titleEn = "Preferences",
        subtitle = "Langue, lecture et affichage",
        subtitleEn = "Language, playback and display",
        icon = Icons.Default.Tune,
        sections = listOf(SettingsSection.PLAYBACK, SettingsSection.APPEARANCE, SettingsSection.LANGUAGE)
    ),
    /**
     * Holds only the sport section.
     */
    CONTENT(
        title = "Contenus",
        titleEn = "Content",
        subtitle = "Sports et matchs",
        subtitleEn = "Sports and matches",
        icon = Icons.Default.SportsSoccer,
        sections = listOf(SettingsSection.SPORT)
    ),
    /**
     * This is the only group with four sections, and its French and English titles are the same.
     */
    APPLICATION(
        title = "Application",
        titleEn = "Application",
        subtitle = "Mise à jour, informations et diagnostics",
        subtitleEn = "Updates, information and diagnostics",
        icon = Icons.Default.Apps,
        sections = listOf(
            SettingsSection.DATA,
            SettingsSection.EPG,
            SettingsSection.NETWORK,
            SettingsSection.ABOUT
        )
    )
}
