/*
 * A predicate that accepts a name-count entry only when the entry's name and count both agree with
 * the two sets held here.
 */
package com.calbeza.premium.viewmodels

internal class RadioCategoryByContentFilter(
    private val byName: Set<String>,
    private val radioByCategory: HashMap<String, Int>,
) : Function1<Map.Entry<String, Int>, Boolean> {
    override fun invoke(entry: Map.Entry<String, Int>): Boolean {
        val name = entry.key
        val cnt = entry.value
        // A name missing from radioByCategory yields null, which never equals cnt, so the entry is
        // rejected; a zero count also fails.
        return name !in byName && cnt > 0 && radioByCategory[name] == cnt
    }
}
