/*
 * Sends the chosen alternative, tagged with the match's round, to the room API. It then gives a
 * long-press haptic pulse if the vibration preference is on.
 */
package com.example.telakotlin.screens

import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import com.example.telakotlin.PartidaSalaResponse
import com.example.telakotlin.PreferenciasApp
import com.example.telakotlin.ResponderSalaRequest
import com.example.telakotlin.RetrofitClient

internal suspend fun responderSalaComVibracao(
    codigoSala: String,
    partida: PartidaSalaResponse,
    alternativa: Int,
    preferencias: PreferenciasApp,
    feedbackTatil: HapticFeedback,
) = RetrofitClient.api.responderSala(
    codigoSala,
    ResponderSalaRequest(rodada = partida.rodada, alternativa = alternativa),
).also {
    // The also block runs only after responderSala returns, so a thrown request gives no
    // vibration; the response stays the result.
    if (preferencias.vibracao) {
        feedbackTatil.performHapticFeedback(HapticFeedbackType.LongPress)
    }
}
