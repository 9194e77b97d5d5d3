/*
 * Wraps the list of selectable module options returned together.
 */
package com.example.telakotlin

data class ModulosSalasResponse(
    val modulos: List<ModuloSalaOpcao>
)
