/*
 * Flags category names that look like adult content, and shows a dialog that collects a four-digit
 * PIN for the caller to check. The dialog keeps the typed PIN and an error flag as local state. It
 * hands the PIN and a result callback to onValidate. A true result dismisses the dialog, and a
 * false one marks the field as wrong.
 */
package com.calbeza.premium.ui.premium.components

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.foundation.layout.Spacer
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.dp

import com.calbeza.premium.ui.i18n.tr

/** Vrai si le nom de catégorie ressemble à un contenu adulte. */
fun isAdultCategory(name: String): Boolean {
    // Matching is case-insensitive and by substring anywhere in the name, so "Adult 18+"
    // lowercases to "adult 18+", contains "adult", and returns true.
    val n = name.lowercase()
    return listOf(
        "adult", "adulte", "xxx", "18+", "+18", "porn", "playboy", "hot", "érot", "erot"
    ).any { n.contains(it) }
}

/** Boîte de dialogue de saisie du code PIN (4 chiffres). */
@Composable
fun ParentalPinDialog(
    onDismiss: () -> Unit,
    onValidate: (String, (Boolean) -> Unit) -> Unit,
) {
    // Remembered state survives recomposition but starts empty again each time the dialog enters
    // composition.
    var pin by remember { mutableStateOf("") }
    var error by remember { mutableStateOf(false) }
    // Validate is enabled only at exactly four digits; its callback calls onDismiss on true, or
    // sets error on false, which shows the incorrect-PIN text.
    AlertDialog(
        onDismissRequest = onDismiss,
        title = {
            Text(
                tr("Contrôle parental", "Parental control"),
                style = MaterialTheme.typography.headlineSmall,
                fontWeight = FontWeight.Bold,
            )
        },
        text = {
            Column {
                Text(tr("Saisissez le code PIN à 4 chiffres.", "Enter the 4-digit PIN."))
                Spacer(Modifier.height(10.dp))
                OutlinedTextField(
                    value = pin,
                    onValueChange = {
                        if (it.length <= 4 && it.all { ch -> ch.isDigit() }) {
                            // Edits that would exceed four characters or add a non-digit are
                            // dropped, so typing a fifth digit into "1234" leaves it unchanged.
                            pin = it
                            // Any accepted edit clears a previous error, hiding the message until
                            // the next failed check.
                            error = false
                        }
                    },
                    singleLine = true,
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.NumberPassword),
                    visualTransformation = PasswordVisualTransformation(),
                    isError = error,
                    supportingText = if (error) { { Text(tr("Code PIN incorrect.", "Incorrect PIN.")) } } else null,
                    modifier = Modifier.fillMaxWidth(),
                )
            }
        },
        confirmButton = {
            Button(
                enabled = pin.length == 4,
                onClick = {
                    onValidate(pin) { ok -> if (ok) onDismiss() else error = true }
                },
            ) { Text(tr("Valider", "Validate")) }
        },
        dismissButton = {
            Button(onClick = onDismiss) { Text(tr("Annuler", "Cancel")) }
        },
    )
}
