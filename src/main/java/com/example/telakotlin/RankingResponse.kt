/*
 * One ranking page; proxima_pagina and minha_posicao are nullable and may be missing.
 */
package com.example.telakotlin

data class RankingResponse(
    val usuarios: List<RankingUsuario>,
    val total: Int,
    val pagina: Int,
    val proxima_pagina: Int?,
    val minha_posicao: Int?
)
