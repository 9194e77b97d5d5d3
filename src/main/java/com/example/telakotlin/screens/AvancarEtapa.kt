/*
 * Moves the player past a step by taking level progress from the stored correct answer or, failing
 * that, from the server, and hands it to avancar. Any failure other than cancellation becomes an
 * error message in shared state.
 */
package com.example.telakotlin.screens

import androidx.compose.runtime.MutableState
import com.example.telakotlin.AvancarEtapaRequest
import com.example.telakotlin.EtapaResponse
import com.example.telakotlin.ProgressoNivelResponse
import com.example.telakotlin.ResponderQuestaoResponse
import com.example.telakotlin.RetrofitClient
import java.util.concurrent.CancellationException

internal suspend fun avancarEtapa(
    etapa: EtapaResponse,
    avancar: (ProgressoNivelResponse) -> Unit,
    respostaCorreta: MutableState<ResponderQuestaoResponse?>,
    erroServidor: MutableState<String>,
    enviando: MutableState<Boolean>,
) {
    try {
        // Reuses the progress from the correct answer when present, otherwise asks the server
        val progresso = respostaCorreta.value?.progresso ?: RetrofitClient.api.avancarEtapa(
            AvancarEtapaRequest(etapa_id = etapa.id)
        ).progresso
        avancar(progresso)
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        erroServidor.value = "Não foi possível salvar o avanço. Tente novamente."
    } finally {
        // Cleared in every outcome, including cancellation, so the sending flag never stays set.
        enviando.value = false
    }
}
