/*
 * Holds a level's full data: summary, parent module, progress and its ordered steps.
 */
package com.example.telakotlin

data class NivelResponse(
    val id: Int,
    val numero: Int?,
    val titulo: String,
    val resumo: String,
    val revisao: Boolean,
    val modulo: ModuloResponse,
    val progresso: ProgressoNivelResponse,
    val etapas: List<EtapaResponse>
)
