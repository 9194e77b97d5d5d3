/*
 * Holds one finished room's history entry; module id and title are optional and default to null.
 */
package com.example.telakotlin

data class HistoricoSalaItem(
    val id: String,
    val codigo: String,
    val finalizada_em: String,
    val quantidade: Int,
    val segundos: Int,
    val participantes: Int,
    val minha_posicao: Int,
    val meus_pontos: Int,
    val modulo_id: Int? = null,
    val modulo_titulo: String? = null,
)
