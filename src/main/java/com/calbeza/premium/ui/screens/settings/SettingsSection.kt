/*
 * Lists every settings section with a French title and an icon. SettingsGroup decides which group
 * shows each section, and the order within each group comes from SettingsGroup, not from this
 * declaration.
 */
package com.calbeza.premium.ui.screens.settings

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AccountCircle
import androidx.compose.material.icons.filled.AdminPanelSettings
import androidx.compose.material.icons.filled.Info
import androidx.compose.material.icons.filled.Language
import androidx.compose.material.icons.filled.ListAlt
import androidx.compose.material.icons.filled.PlayCircle
import androidx.compose.material.icons.filled.Speed
import androidx.compose.material.icons.filled.SportsSoccer
import androidx.compose.material.icons.filled.Storage
import androidx.compose.material.icons.filled.Tv
import androidx.compose.ui.graphics.vector.ImageVector

/**
 * Unlike SettingsGroup, each section has only a French title and no English field.
 */
internal enum class SettingsSection(val title: String, val icon: ImageVector) {
    /**
     * Uses the same AccountCircle icon as the ACCOUNT group.
     */
    ACCOUNT("Mon compte", Icons.Default.AccountCircle),
    PLAYBACK("Préférences de lecture", Icons.Default.PlayCircle),
    /**
     * Uses the same icon as the CONTENT group.
     */
    SPORT("Sport", Icons.Default.SportsSoccer),
    APPEARANCE("Apparence", Icons.Default.Tv),
    LANGUAGE("Langue", Icons.Default.Language),
    PARENTAL("Contrôle parental", Icons.Default.AdminPanelSettings),
    DATA("Données et cache", Icons.Default.Storage),
    EPG("Guide TV (EPG)", Icons.Default.ListAlt),
    NETWORK("Diagnostic réseau", Icons.Default.Speed),
    ABOUT("Informations", Icons.Default.Info)
}
