/*
 * Orders files newest first by swapping the operands given to compareValues on last-modified time.
 */
package com.calbeza.premium.data.repository

import java.io.File

class FileLastModifiedDescending : Comparator<File> {
    override fun compare(first: File, second: File): Int {
        return compareValues(second.lastModified(), first.lastModified())
    }
}
