/*
 * Body for ApiService.cadastro; confirmar_senha is sent alongside password.
 */
package com.example.telakotlin

data class CadastroRequest(
    val nome: String,
    val username: String,
    val email: String,
    val password: String,
    val confirmar_senha: String
)
