/*
 * Fetches one ranking page and appends it to the list the screen already holds, then updates the
 * next page, own position and total. Any other failure becomes a message in erroMais, and
 * carregandoMais is cleared however the call ends.
 */
package com.example.telakotlin.screens

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState

import com.example.telakotlin.RankingUsuario
import com.example.telakotlin.RetrofitClient
import com.example.telakotlin.mensagemErroApi

import java.util.concurrent.CancellationException

private suspend fun carregarMaisRanking(
    pagina: Int,
    usuarios: MutableState<List<RankingUsuario>>,
    proximaPagina: MutableState<Int?>,
    minhaPosicao: MutableState<Int?>,
    total: MutableIntState,
    erroMais: MutableState<String?>,
    carregandoMais: MutableState<Boolean>,
) {
    try {
        val resposta = RetrofitClient.api.ranking(pagina)
        val combinados = (usuarios.value + resposta.usuarios)
            .distinctBy { it.id_publico }
        usuarios.value = combinados
        proximaPagina.value = resposta.proxima_pagina
        minhaPosicao.value = resposta.minha_posicao
        total.intValue = resposta.total
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        erroMais.value = mensagemErroApi(e)
    } finally {
        carregandoMais.value = false
    }
}
