/*
 * Request payload whose single field, nivel_id, identifies the level.
 */
package com.example.telakotlin

data class ReiniciarNivelRequest(
    val nivel_id: Int
)
