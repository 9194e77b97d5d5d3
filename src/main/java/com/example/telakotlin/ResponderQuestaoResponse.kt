/*
 * Server reply to an answered question: correctness, feedback, XP, lives and level progress.
 */
package com.example.telakotlin

data class ResponderQuestaoResponse(
    val status: String,
    val correta: Boolean,
    val feedback: String,
    val xp_ganho: Int,
    val perdeu_vida: Boolean,
    val vidas: Int,
    val vidas_maximas: Int,
    val nivel_perdido: Boolean,
    val progresso: ProgressoNivelResponse
)
