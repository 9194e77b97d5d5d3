/*
 * Level progress: lives and their maximum, current step, completion, attempt and attempt XP.
 */
package com.example.telakotlin

data class ProgressoNivelResponse(
    val vidas: Int,
    val vidas_maximas: Int,
    val etapa_atual: Int,
    val concluido: Boolean,
    val tentativa: Int,
    val xp_tentativa: Int
)
