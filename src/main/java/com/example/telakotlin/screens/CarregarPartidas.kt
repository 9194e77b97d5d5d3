/*
 * Fetches one page of room history into the caller's Compose state. It appends and deduplicates
 * the matches, stores the next page and clears the error, and always clears the busy flag, whether
 * the call succeeds, fails or is cancelled.
 */
package com.example.telakotlin.screens

import androidx.compose.runtime.MutableState
import com.example.telakotlin.HistoricoSalaItem
import com.example.telakotlin.RetrofitClient
import com.example.telakotlin.mensagemErroApi
import java.util.concurrent.CancellationException

suspend fun carregarPartidas(
    pagina: Int,
    partidas: MutableState<List<HistoricoSalaItem>>,
    proxima: MutableState<Int?>,
    erro: MutableState<String?>,
    ocupado: MutableState<Boolean>,
) {
    try {
        val resposta = RetrofitClient.api.historicoSalas(pagina)
        val atuais = partidas.value + resposta.partidas

        // distinctBy keeps the first item with each id, so matches already loaded win over repeats
        // from the new page.
        partidas.value = atuais.distinctBy { it.id }
        proxima.value = resposta.proxima_pagina
        erro.value = null
    } catch (e: CancellationException) {
        // Cancellation is rethrown so the coroutine stops instead of showing an error message.
        throw e
    } catch (e: Exception) {
        erro.value = mensagemErroApi(e)
    } finally {
        ocupado.value = false
    }
}
