/*
 * Immutable record pairing a public id, name and username with two boolean flags.
 */
package com.example.telakotlin

data class ParticipanteSalaResponse(
    val id_publico: String,
    val nome: String,
    val username: String,
    val criador: Boolean,
    val eu: Boolean
)
