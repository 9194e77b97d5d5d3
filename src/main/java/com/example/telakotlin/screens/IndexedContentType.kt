/*
 * Adapts a per-item content-type function to one that takes a list index.
 */
package com.example.telakotlin.screens

private class IndexedContentType(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    override fun invoke(i: Int): Any? = contentType(items[i])
}
