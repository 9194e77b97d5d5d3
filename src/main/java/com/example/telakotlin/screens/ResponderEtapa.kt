/*
 * Sends the chosen alternative to the server and updates screen state from the reply. Lives are
 * updated on every reply. A correct answer records XP and is stored, so avancarEtapa can reuse its
 * progress. A wrong one shows a timed error banner.
 */
package com.example.telakotlin.screens

import androidx.compose.runtime.MutableState
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import com.example.telakotlin.EtapaResponse
import com.example.telakotlin.PreferenciasApp
import com.example.telakotlin.ResponderQuestaoRequest
import com.example.telakotlin.ResponderQuestaoResponse
import com.example.telakotlin.RetrofitClient
import java.util.concurrent.CancellationException
import kotlinx.coroutines.delay

internal suspend fun responderEtapa(
    etapa: EtapaResponse,
    preferencias: PreferenciasApp,
    feedbackTatil: HapticFeedback,
    atualizarVidas: (Int) -> Unit,
    registrarXp: (Int) -> Unit,
    nivelPerdido: () -> Unit,
    alternativaSelecionada: MutableState<Int?>,
    respostaCorreta: MutableState<ResponderQuestaoResponse?>,
    alternativaErrada: MutableState<Int?>,
    mensagemErro: MutableState<String>,
    mostrarErro: MutableState<Boolean>,
    erroServidor: MutableState<String>,
    enviando: MutableState<Boolean>,
) {
    try {
        val resposta = RetrofitClient.api.responderQuestao(
            ResponderQuestaoRequest(
                etapa_id = etapa.id,
                alternativa_id = alternativaSelecionada.value!!,
            )
        )
        if (preferencias.vibracao) {
            feedbackTatil.performHapticFeedback(HapticFeedbackType.LongPress)
        }
        atualizarVidas(resposta.vidas)
        if (resposta.correta) {
            registrarXp(resposta.progresso.xp_tentativa)
            respostaCorreta.value = resposta
        } else {
            alternativaErrada.value = alternativaSelecionada.value
            mensagemErro.value = if (resposta.perdeu_vida) {
                "Você perdeu 1 vida"
            } else {
                "Tente outra alternativa"
            }
            mostrarErro.value = true
            delay(850)
            mostrarErro.value = false
            // When the level is lost, the selection and wrong mark are left in place, and
            // nivelPerdido runs 250 ms after the 850 ms banner closes.
            if (resposta.nivel_perdido) {
                delay(250)
                nivelPerdido()
                return
            }
            // Otherwise, after another 120 ms, the selection and wrong mark are cleared so another
            // alternative can be tried.
            delay(120)
            alternativaSelecionada.value = null
            alternativaErrada.value = null
        }
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        erroServidor.value = e.message ?: "Não foi possível enviar a resposta."
    } finally {
        // Reset only after any delays above, so a wrong answer keeps the sending flag on through
        // its whole feedback sequence.
        enviando.value = false
    }
}
