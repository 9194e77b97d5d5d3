/*
 * Wraps a single active room field, which may be null.
 */
package com.example.telakotlin

data class MinhasSalasResponse(
    val sala_ativa: SalaAtiva?
)
