/*
 * Sends the leave request for the room code while holding the given mutex, then calls onSairSala
 * only if the request returned normally. Other failures are turned into a message in errorAcao. In
 * every case the loading flag and the leave-confirmation flag end as false.
 */
package com.example.telakotlin.screens

import androidx.compose.runtime.MutableState
import com.example.telakotlin.RetrofitClient
import com.example.telakotlin.mensagemErroApi
import java.util.concurrent.CancellationException
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/// Sai da sala sob o mutex e volta para a lista de salas.
internal suspend fun sairDaSala(
    saindoMutex: Mutex,
    salaCodigo: String,
    onSairSala: () -> Unit,
    isLoadingAcao: MutableState<Boolean>,
    errorAcao: MutableState<String?>,
    mostrarConfirmSairSala: MutableState<Boolean>,
) {
    try {
        saindoMutex.withLock {
            RetrofitClient.api.sairSala(salaCodigo)
        }
        // Runs after the lock is released, so the callback never holds saindoMutex, and it is
        // skipped when sairSala throws.
        onSairSala()
    } catch (e: CancellationException) {
        // Rethrown so a cancelled coroutine stays cancelled instead of showing an error; the
        // finally block still resets both flags.
        throw e
    } catch (e: Exception) {
        errorAcao.value = mensagemErroApi(e)
    } finally {
        // Runs on success, on error and on cancellation, so the screen never stays stuck in the
        // loading or confirming state.
        isLoadingAcao.value = false
        mostrarConfirmSairSala.value = false
    }
}
