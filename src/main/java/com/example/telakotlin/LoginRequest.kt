/*
 * Bundles an identifier and a password as one login request.
 */
package com.example.telakotlin

data class LoginRequest(
    val identificador: String,
    val password: String
)
