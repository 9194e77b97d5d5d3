/*
 * Wraps a single code string as a request payload.
 */
package com.example.telakotlin

data class EntrarSalaRequest(
    val codigo: String
)
