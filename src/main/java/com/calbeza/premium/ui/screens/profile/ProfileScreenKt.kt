package com.calbeza.premium.ui.screens.profile

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CalendarMonth
import androidx.compose.material.icons.filled.ColorLens
import androidx.compose.material.icons.filled.Devices
import androidx.compose.material.icons.filled.Dns
import androidx.compose.material.icons.filled.Event
import androidx.compose.material.icons.filled.HighQuality
import androidx.compose.material.icons.filled.Language
import androidx.compose.material.icons.filled.PersonOutline
import androidx.compose.material.icons.filled.Subtitles
import androidx.compose.material.icons.filled.VerifiedUser
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.calbeza.premium.ui.i18n.tr
import com.calbeza.premium.ui.premium.theme.PremiumV2Colors

@Composable
internal fun ProfilePreferencesPanel(language: String, accentColor: String, compact: Boolean, modifier: Modifier) {
    // The padding comes after profilePanel's modifiers, so it spaces the content inside the panel.
    // Compact mode uses 8 dp instead of 12 dp.
    Column(
        modifier = profilePanel(modifier, compact).padding(if (compact) 8.dp else 12.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // tr takes the French text first and the English text second, in every call below.
        ProfilePanelTitle(tr("MES PRÉFÉRENCES", "MY PREFERENCES"), compact = compact)
        Spacer(Modifier.height(if (compact) 4.dp else 7.dp))
        // Any language code other than "en", including an empty one, is shown as Français.
        ProfileInfoRow(Icons.Default.Language, tr("Langue préférée", "Preferred language"), if (language == "en") "English" else "Français", compact)
        ProfileDivider()
        ProfileInfoRow(Icons.Default.Subtitles, tr("Sous-titres", "Subtitles"), tr("Selon le flux", "As provided by stream"), compact)
        ProfileDivider()
        ProfileInfoRow(Icons.Default.HighQuality, tr("Qualité par défaut", "Default quality"), tr("Automatique", "Automatic"), compact)
        ProfileDivider()
        ProfileInfoRow(Icons.Default.ColorLens, tr("Couleur du thème", "Theme color"), accentLabel(accentColor), compact)
    }
}

@Composable
internal fun XtreamInfoPanel(
    username: String,
    active: Boolean,
    created: String,
    expiration: String,
    connections: String,
    server: String,
    compact: Boolean,
    modifier: Modifier,
    onLogout: () -> Unit,
) {
    Column(
        modifier = profilePanel(modifier, compact).padding(if (compact) 8.dp else 12.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        ProfilePanelTitle(tr("INFORMATIONS XTREAM CODES", "XTREAM CODES INFORMATION"), compact = compact)
        Spacer(Modifier.height(if (compact) 3.dp else 5.dp))
        // A blank username shows a dash, so the row never renders empty.
        XtreamRow(Icons.Default.PersonOutline, tr("Nom d’utilisateur", "Username"), username.ifBlank { "—" }, Color.White, compact)
        ProfileDivider()
        // The active flag picks both the label and its colour, so an inactive account always reads
        // red-toned (error) text.
        XtreamRow(Icons.Default.VerifiedUser, tr("Statut du compte", "Account status"), tr(if(active)"ACTIF" else "INACTIF", if(active)"ACTIVE" else "INACTIVE"), if(active)PremiumV2Colors.success else PremiumV2Colors.error, compact)
        ProfileDivider()
        // Unlike the username, created, expiration and connections get no blank fallback and are
        // shown as passed.
        XtreamRow(Icons.Default.CalendarMonth, tr("Créé le", "Created on"), created, Color.White, compact)
        ProfileDivider()
        XtreamRow(Icons.Default.Event, tr("Expire le", "Expires on"), expiration, PremiumV2Colors.purpleBright, compact)
        ProfileDivider()
        XtreamRow(Icons.Default.Devices, tr("Connexions actives", "Active connections"), connections, Color.White, compact)
        ProfileDivider()
        // The server row is always coloured success, even when active is false.
        XtreamRow(Icons.Default.Dns, tr("Serveur", "Server"), displayServer(server, tr("Connecté", "Connected")), PremiumV2Colors.success, compact)
        Spacer(Modifier.weight(1f, false))
        ProfileLogoutButton(compact = compact, onLogout = onLogout)
    }
}
