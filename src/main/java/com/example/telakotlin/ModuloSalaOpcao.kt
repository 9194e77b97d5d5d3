/*
 * Describes one selectable module with counts of its available questions and levels.
 */
package com.example.telakotlin

data class ModuloSalaOpcao(
    val id: Int,
    val titulo: String,
    val questoes_disponiveis: Int,
    val niveis_disponiveis: Int
)
