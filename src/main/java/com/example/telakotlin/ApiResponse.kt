/*
 * Status and message reply; id_publico is nullable and defaults to null.
 */
package com.example.telakotlin

data class ApiResponse(
    val status: String,
    val mensagem: String,
    val id_publico: String? = null
)
