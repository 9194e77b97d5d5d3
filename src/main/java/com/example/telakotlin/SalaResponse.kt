package com.example.telakotlin

/**
 * A room as the server sees it. agora_ms is the server's clock at the reply, the clock of
 * PartidaSalaResponse.prazo_ms.
 */
data class SalaResponse(
    val codigo: String,
    val estado: String,
    val quantidade: Int,
    val segundos: Int,
    val modulo_id: Int? = null,
    val modulo_titulo: String? = null,
    val participantes: List<ParticipanteSalaResponse>,
    val partida: PartidaSalaResponse?,
    val agora_ms: Long
)
