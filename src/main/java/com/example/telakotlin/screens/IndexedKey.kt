/*
 * Adapts a per-item key function to one that takes a list index.
 */
package com.example.telakotlin.screens

private class IndexedKey(
    private val key: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    override fun invoke(i: Int): Any? = key(items[i])
}
