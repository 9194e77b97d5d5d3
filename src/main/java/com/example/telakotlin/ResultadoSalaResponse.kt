/*
 * Final room result with its settings, participant count and scoreboard; the module fields are
 * optional and may be null.
 */
package com.example.telakotlin

data class ResultadoSalaResponse(
    val id: String,
    val codigo: String,
    val finalizada: Boolean,
    val finalizada_em: String,
    val quantidade: Int,
    val segundos: Int,
    val participantes: Int,
    val placar: List<PlacarSalaResponse>,
    val modulo_id: Int? = null,
    val modulo_titulo: String? = null
)
