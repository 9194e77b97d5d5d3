/*
 * Reply with a status string plus the resulting lives, current step and attempt.
 */
package com.example.telakotlin

data class ReiniciarNivelResponse(
    val status: String,
    val vidas: Int,
    val etapa_atual: Int,
    val tentativa: Int
)
