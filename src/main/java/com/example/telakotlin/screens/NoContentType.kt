/*
 * Content-type function that gives null for every item.
 */
package com.example.telakotlin.screens

private object NoContentType : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? = null
}
