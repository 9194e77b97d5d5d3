/*
 * Carries an answer option's id and text, without AlternativaResponse's ordem field.
 */
package com.example.telakotlin

data class AlternativaSalaResponse(
    val id: Int,
    val texto: String
)
