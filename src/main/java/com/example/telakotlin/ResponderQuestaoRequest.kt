/*
 * Request body pairing a stage id with the chosen alternative id.
 */
package com.example.telakotlin

data class ResponderQuestaoRequest(
    val etapa_id: Int,
    val alternativa_id: Int
)
