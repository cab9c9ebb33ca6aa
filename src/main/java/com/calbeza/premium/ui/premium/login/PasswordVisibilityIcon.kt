/*
 * Draws the eye icon for a password field, showing the crossed-out eye while the password is
 * visible and the plain eye while it is hidden.
 */
package com.calbeza.premium.ui.premium.login

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Visibility
import androidx.compose.material.icons.filled.VisibilityOff
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable

import com.calbeza.premium.ui.i18n.tr
import com.calbeza.premium.ui.premium.theme.PremiumV2Colors

@Composable
private fun PasswordVisibilityIcon(showPassword: Boolean) {
    Icon(
        imageVector = if (showPassword) Icons.Default.VisibilityOff else Icons.Default.Visibility,
        contentDescription = if (showPassword) tr("Masquer", "Hide") else tr("Afficher", "Show"),
        tint = PremiumV2Colors.textSecondary,
    )
}
