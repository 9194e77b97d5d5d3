/*
 * Active room snapshot: code, state, count, seconds and an optional module.
 */
package com.example.telakotlin

data class SalaAtiva(
    val codigo: String,
    val estado: String,
    val quantidade: Int,
    val segundos: Int,
    val modulo_id: Int? = null,
    val modulo_titulo: String? = null
)
