/*
 * Immutable record; precisao may be null, and posicao defaults to null when the constructor call
 * omits it.
 */
package com.example.telakotlin

data class PerfilResponse(
    val status: String,
    val username: String,
    val nome: String,
    val id_publico: String,
    val xp_total: Int,
    val nivel_atual: String,
    val niveis_concluidos: Int,
    val total_niveis: Int,
    val total_respostas: Int,
    val precisao: Int?,
    val posicao: Int? = null
)
