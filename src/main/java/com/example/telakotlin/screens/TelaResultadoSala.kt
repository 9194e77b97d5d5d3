/*
 * Shows a finished room match's final scoreboard, loaded from the API by match id. A keyed
 * LaunchedEffect does the fetch and writes three state values: the result, an error message and a
 * loading flag. The LazyColumn is rebuilt from those values each time they change. Retrying never
 * calls the API directly; it increments a counter that is part of the effect's key, so Compose
 * cancels any running fetch and starts a new one. While a retry runs, the last result stays on
 * screen under the loading item.
 */
package com.example.telakotlin.screens

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.EmojiEvents
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.telakotlin.RetrofitClient
import com.example.telakotlin.ResultadoSalaResponse
import com.example.telakotlin.mensagemErroApi
import com.example.telakotlin.rotuloModuloSala
import java.util.Locale
import java.util.concurrent.CancellationException

@Composable
fun TelaResultadoSala(
        partidaId: String,
        voltarParaSalas: () -> Unit
) {
    // Keyed on partidaId, so opening a different match clears the previous result, while the
    // error, loading flag and retry counter keep their values.
    var resultado by remember(partidaId) { mutableStateOf<ResultadoSalaResponse?>(null) }
    var erro by remember { mutableStateOf<String?>(null) }
    var carregando by remember { mutableStateOf(true) }
    // Incremented to force the result to be fetched again
    var tentativa by remember { mutableIntStateOf(0) }
    // System back does the same thing as the top bar's back action, so both leave the screen the
    // same way.
    BackHandler(onBack = voltarParaSalas)
    // Runs on first composition and again whenever partidaId or tentativa changes; Compose cancels
    // the previous run first.
    LaunchedEffect(partidaId, tentativa) {
        carregando = true
        // Clears the old error so a retry shows only the loading item instead of the stale
        // message.
        erro = null
        try {
            // On failure this assignment never runs, so any earlier result stays visible next to
            // the error.
            resultado = RetrofitClient.api.resultadoSala(partidaId)
        } catch (e: CancellationException) {
            // Coroutine cancellation uses this exception type, so it is rethrown. That way, a
            // fetch cancelled by a key change or by leaving the screen is not reported as an
            // error.
            throw e
        } catch (e: Exception) {
            erro = mensagemErroApi(e)
        } finally {
            // Runs on success, failure and cancellation. After a cancellation, the next run sets
            // the flag back to true.
            carregando = false
        }
    }
    BaseSalas {
        // Until a result arrives, the subtitle falls back to a generic line. After that, it shows
        // the room code and the formatted finish time.
        TopoSalas(
                titulo = "Placar da partida",
                subtitulo = resultado?.let { "Sala ${it.codigo} · ${dataPartidaSala(it.finalizada_em)}" }
                        ?: "Seu histórico de salas",
                voltar = voltarParaSalas
        )
        // Items are added in order (loading, error, result, back button), so several states can
        // appear together during a retry.
        LazyColumn(
                modifier = Modifier.weight(1f).fillMaxWidth(),
                contentPadding = PaddingValues(20.dp),
                verticalArrangement = Arrangement.spacedBy(14.dp)
        ) {
            if (carregando) item(content = ComposableSingletonsTelaResultadoSalaKt.itemCarregando)
            erro?.let {
                item {
                    // Retrying only bumps the counter; the effect does the fetch again.
                    ErroSala(it) { tentativa++ }
                }
            }
            val atual = resultado
            if (atual != null) {
                // An unfinished match has no scoreboard yet, so only a refresh card is shown.
                if (!atual.finalizada) {
                    item {
                        CartaoSalas {
                            TituloSala("A partida ainda está em andamento")
                            Text(
                                    "O placar ficará disponível quando a última rodada terminar.",
                                    color = CinzaSalas
                            )
                            BotaoSala(
                                    "Atualizar resultado",
                                    habilitado = !carregando,
                                    acao = { tentativa++ }
                            )
                        }
                    }
                } else {
                    item {
                        CartaoSalas {
                            Icon(
                                    Icons.Default.EmojiEvents,
                                    contentDescription = null,
                                    modifier = Modifier.size(42.dp),
                                    tint = Color(0xFFBD8707)
                            )
                            // Null when no scoreboard entry is flagged as the current user. The
                            // title then falls back to a neutral line, and the stats show 0.
                            val eu = atual.placar.firstOrNull { it.eu }
                            TituloSala(
                                    eu?.let { "Você ficou em ${it.posicao}º lugar!" }
                                            ?: "Partida concluída"
                            )
                            // For example, 7 correct out of 10 questions reads "… pontos · 7/10
                            // acertos"; without an entry for the user it reads "0 pontos · 0/10
                            // acertos".
                            Text(
                                    "${eu?.pontos ?: 0} pontos · ${eu?.acertos ?: 0}/${atual.quantidade} acertos",
                                    color = AcaoSalas,
                                    fontSize = 22.sp,
                                    fontWeight = FontWeight.Bold
                            )
                            Text(
                                    "${atual.participantes} jogadores · ${atual.quantidade} questões",
                                    color = CinzaSalas
                            )
                            Text(
                                    atual.modulo_titulo.rotuloModuloSala(),
                                    color = AcaoSalas,
                                    fontWeight = FontWeight.SemiBold
                            )
                        }
                    }
                    item { TituloSala("Classificação final") }
                    // Each row is keyed by id_publico, which must be unique within the list. Rows
                    // keep their identity when the list is refreshed, and the list is shown in the
                    // order the API returns it.
                    items(atual.placar, key = { it.id_publico }) { jogador ->
                        Card(
                                modifier = Modifier.fillMaxWidth(),
                                shape = RoundedCornerShape(18.dp),
                                colors =
                                        CardDefaults.cardColors(
                                                containerColor =
                                                        if (jogador.eu)
                                                                MaterialTheme
                                                                        .colorScheme
                                                                        .primaryContainer
                                                        else
                                                                MaterialTheme.colorScheme.surface
                                        )
                        ) {
                            Row(
                                    modifier = Modifier.padding(18.dp),
                                    horizontalArrangement = Arrangement.spacedBy(12.dp),
                                    verticalAlignment = Alignment.Top
                            ) {
                                Text(
                                        "${jogador.posicao}º",
                                        color =
                                                if (jogador.posicao == 1)
                                                        MaterialTheme.colorScheme.tertiary
                                                else AcaoSalas,
                                        fontSize = 24.sp,
                                        fontWeight = FontWeight.Bold
                                )
                                Column(Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(6.dp)) {
                                    Text(
                                            jogador.nome + if (jogador.eu) " (você)" else "",
                                            fontWeight = FontWeight.Bold,
                                            fontSize = 16.sp
                                    )
                                    Text(
                                            "@${jogador.username}",
                                            color = CinzaSalas,
                                            fontSize = 12.sp
                                    )
                                    Text(
                                            "${jogador.pontos} pontos",
                                            color = VerdeSalas,
                                            fontWeight = FontWeight.Bold,
                                            fontSize = 18.sp
                                    )
                                    Text(
                                            "${jogador.acertos} acertos · ${jogador.erros} erros · ${jogador.sem_resposta} sem resposta",
                                            color = CinzaSalas,
                                            fontSize = 12.sp,
                                            lineHeight = 19.sp
                                    )
                                    Text(
                                            "Tempo somado: ${"%.1f".format(Locale("pt", "BR"), jogador.tempo_ms / 1000.0)} s",
                                            color = CinzaSalas,
                                            fontSize = 12.sp
                                    )
                                }
                            }
                        }
                    }
                    item {
                        Text(
                                "Respostas abertas e justificativas ficam no resumo individual; o progresso das salas é registrado separadamente.",
                                color = CinzaSalas,
                                lineHeight = 20.sp
                        )
                    }
                }
            }
            // Sits outside every state branch, so the way back is present while loading, on error
            // and with a result.
            item { BotaoSala("Voltar às salas", acao = voltarParaSalas) }
        }
    }
}
