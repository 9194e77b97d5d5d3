/*
 * Keeps a room's Compose state in step with the server. A child coroutine refreshes the local
 * clock while this loop fetches the room under the mutex, passes the response and request start
 * time to receber, and waits two seconds. Errors become a connection message and polling goes on;
 * only cancellation stops it.
 */
package com.example.telakotlin.screens

import android.os.SystemClock
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import com.example.telakotlin.RetrofitClient
import com.example.telakotlin.SalaResponse
import com.example.telakotlin.mensagemErroApi
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

// Polls the room state every 2 seconds while the clock loop runs alongside.
internal suspend fun CoroutineScope.sincronizarSala(
    mutex: Mutex,
    agoraLocal: MutableLongState,
    codigoSala: String,
    ancoraServidor: MutableLongState,
    ancoraLocal: MutableLongState,
    sala: MutableState<SalaResponse>,
    erroConexao: MutableState<String>,
    rodadaSelecionada: MutableIntState,
    selecionada: MutableState<Int>,
    erroAcao: MutableState<String>,
) {
    // Launched in this scope, so the clock loop is cancelled along with the polling.
    launch { agoraLocalLoop(agoraLocal) }
    while (true) {
        try {
            mutex.withLock {
                // Read before the network call, so the time given to receber comes before the
                // whole request.
                val inicioRequisicao = SystemClock.elapsedRealtime()
                receber(
                    ancoraServidor = ancoraServidor,
                    ancoraLocal = ancoraLocal,
                    agoraLocal = agoraLocal,
                    sala = sala,
                    erroConexao = erroConexao,
                    rodadaSelecionada = rodadaSelecionada,
                    selecionada = selecionada,
                    erroAcao = erroAcao,
                    r = RetrofitClient.api.sala(codigoSala),
                    inicioRequisicao = inicioRequisicao,
                )
            }
        } catch (e: CancellationException) {
            // Rethrown so cancellation stops the loop instead of being shown as a connection
            // error.
            throw e
        } catch (e: Exception) {
            setErroConexao(erroConexao, mensagemErroApi(e))
        }
        delay(2000)
    }
}
