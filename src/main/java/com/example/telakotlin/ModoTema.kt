/*
 * Defines three labelled theme modes and resolves each one to dark or light.
 */
package com.example.telakotlin

enum class ModoTema(val rotulo: String) {
    SISTEMA("Automático"),
    CLARO("Claro"),
    ESCURO("Escuro");

    /**
     * Only SISTEMA defers to sistemaEscuro.
     */
    fun escuro(sistemaEscuro: Boolean): Boolean = when (this) {
        SISTEMA -> sistemaEscuro
        CLARO -> false
        ESCURO -> true
    }
}
