/*
 * Reply to avancarEtapa: a status string plus a ProgressoNivelResponse.
 */
package com.example.telakotlin

data class AvancarEtapaResponse(
    val status: String,
    val progresso: ProgressoNivelResponse
)
