/*
 * Body for ApiService.criarSala, holding the quantidade, segundos and modulo_id integers.
 */
package com.example.telakotlin

data class CriarSalaRequest(
    val quantidade: Int,
    val segundos: Int,
    val modulo_id: Int
)
