/*
 * Holds a module's id and title, as nested inside a level's data.
 */
package com.example.telakotlin

data class ModuloResponse(
    val id: Int,
    val titulo: String
)
