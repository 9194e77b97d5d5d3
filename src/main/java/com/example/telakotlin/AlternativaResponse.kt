/*
 * Carries one answer option's id, its ordering position and its text.
 */
package com.example.telakotlin

data class AlternativaResponse(
    val id: Int,
    val ordem: Int,
    val texto: String
)
