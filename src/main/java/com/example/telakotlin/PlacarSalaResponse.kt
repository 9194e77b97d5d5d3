/*
 * Immutable record; every field, including pontos, acertos, erros, sem_resposta, tempo_ms and
 * posicao, is non-null.
 */
package com.example.telakotlin

data class PlacarSalaResponse(
    val id_publico: String,
    val nome: String,
    val username: String,
    val pontos: Int,
    val acertos: Int,
    val erros: Int,
    val sem_resposta: Int,
    val tempo_ms: Long,
    val posicao: Int,
    val eu: Boolean
)
