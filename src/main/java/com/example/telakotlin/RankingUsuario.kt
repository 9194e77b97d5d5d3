/*
 * Ranking row with position, public id, name, username, total XP and the eu flag.
 */
package com.example.telakotlin

data class RankingUsuario(
    val posicao: Int,
    val id_publico: String,
    val nome: String,
    val username: String,
    val xp_total: Int,
    val eu: Boolean
)
