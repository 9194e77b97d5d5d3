/*
 * Describes one step of a level: its order, content, XP reward, life-loss flag and answer
 * alternatives.
 */
package com.example.telakotlin

data class EtapaResponse(
    val id: Int,
    val ordem: Int,
    val tipo: String,
    val categoria: String,
    val titulo: String,
    val texto: String,
    val codigo: String,
    val pergunta: String,
    val xp: Int,
    val perde_vida: Boolean,
    val opcional: Boolean,
    val alternativas: List<AlternativaResponse>
)
