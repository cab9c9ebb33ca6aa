/*
 * Predicate that is true only for existing regular files, not directories.
 */
package com.calbeza.premium.ui.screens.settings

import java.io.File

internal object FileIsFile : Function1<File, Boolean> {
    override fun invoke(it: File): Boolean = it.isFile
}
