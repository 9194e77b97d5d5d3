/*
 * One content block: its TipoBlocoConteudo kind, its text, and a marcador that defaults to empty.
 */
package com.example.telakotlin

data class BlocoConteudo(
    val tipo: TipoBlocoConteudo,
    val texto: String,
    val marcador: String = ""
)
