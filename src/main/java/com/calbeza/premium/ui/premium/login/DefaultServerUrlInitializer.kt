/*
 * Supplies the default server address by Base64-decoding a fixed string and reading the bytes as
 * UTF-8, anew on each call.
 */
package com.calbeza.premium.ui.premium.login

import android.util.Base64

private object DefaultServerUrlInitializer : () -> String {
    override fun invoke(): String =
        String(
            Base64.decode(
                "aHR0cDovL3R2YXBwLmZ1bGxib3hpcHR2LmNvbTo4MDAw",
                Base64.DEFAULT,
            ),
            Charsets.UTF_8,
        )
}
