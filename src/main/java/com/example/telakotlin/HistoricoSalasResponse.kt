/*
 * Pairs one page of room history entries with a nullable next-page number.
 */
package com.example.telakotlin

data class HistoricoSalasResponse(
    val partidas: List<HistoricoSalaItem>,
    val proxima_pagina: Int?,
)
