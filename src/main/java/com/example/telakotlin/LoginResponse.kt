/*
 * Holds a login reply's status, message, token and email strings.
 */
package com.example.telakotlin

data class LoginResponse(
    val status: String,
    val mensagem: String,
    val token: String,
    val email: String
)
