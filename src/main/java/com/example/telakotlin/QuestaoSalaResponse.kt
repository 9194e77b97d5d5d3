/*
 * Question with text, code, prompt and alternatives; the level number and title default to null
 * when absent.
 */
package com.example.telakotlin

data class QuestaoSalaResponse(
    val titulo: String,
    val texto: String,
    val codigo: String,
    val pergunta: String,
    val alternativas: List<AlternativaSalaResponse>,
    val nivel_numero: Int? = null,
    val nivel_titulo: String? = null
)
