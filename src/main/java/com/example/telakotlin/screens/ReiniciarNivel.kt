/*
 * Asks the server to restart a level, then zeroes xpNivel and reloads the level through
 * carregarNivel. reiniciando is true during the call and false after it in every case.
 */
package com.example.telakotlin.screens

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState

import com.example.telakotlin.NivelResponse
import com.example.telakotlin.ReiniciarNivelRequest
import com.example.telakotlin.RetrofitClient

import java.util.concurrent.CancellationException

internal suspend fun reiniciarNivel(
    nivelId: Int,
    reiniciando: MutableState<Boolean>,
    erroReinicio: MutableState<String?>,
    xpNivel: MutableIntState,
    nivel: MutableState<NivelResponse?>,
    vidas: MutableIntState,
    indiceEtapa: MutableIntState,
    nivelFalhou: MutableState<Boolean>,
) {
    reiniciando.value = true
    // Clears an earlier error so that a new attempt starts without a stale message.
    erroReinicio.value = null
    try {
        RetrofitClient.api.reiniciarNivel(ReiniciarNivelRequest(nivelId))
        xpNivel.intValue = 0
        carregarNivel(nivelId, nivel, vidas, xpNivel, indiceEtapa, nivelFalhou)
    } catch (e: CancellationException) {
        // Rethrown so that coroutine cancellation is not shown as an error.
        throw e
    } catch (e: Exception) {
        erroReinicio.value = e.message ?: "Não foi possível reiniciar o nível."
    } finally {
        reiniciando.value = false
    }
}
