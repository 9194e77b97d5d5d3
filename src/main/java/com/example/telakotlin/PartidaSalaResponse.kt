/*
 * Immutable record; questao, resposta_id, correta_id, explicacao, pontos_rodada and resultado may
 * be null, while every other field must be set.
 */
package com.example.telakotlin

data class PartidaSalaResponse(
    val id: String,
    val fase: String,
    val rodada: Int,
    val prazo_ms: Long,
    val questao: QuestaoSalaResponse?,
    val resposta_id: Int?,
    val correta_id: Int?,
    val explicacao: String?,
    val pontos_rodada: Int?,
    val pontos: Int,
    val resultado: ResultadoSalaResponse?
)
