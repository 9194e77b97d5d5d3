/*
 * Key function that maps every item, whatever it is, to null.
 */
package com.example.telakotlin.screens

object ChaveNula : (Any?) -> Any? {
    override fun invoke(item: Any?): Nothing? {
        return null
    }
}
