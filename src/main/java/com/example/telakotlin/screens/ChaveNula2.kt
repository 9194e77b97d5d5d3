package com.example.telakotlin.screens

/**
 * Like ChaveNula: yields null for any input, so every item gets a null key.
 */
object ChaveNula2 : (Any?) -> Any? {
    override fun invoke(p1: Any?): Nothing? {
        return null
    }
}
