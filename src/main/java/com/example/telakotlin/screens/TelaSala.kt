/*
 * Room screen for a multiplayer match. It shows the waiting lobby, each round's question with its
 * reveal, and reports a finished match to the caller. Every reply from an action goes through
 * receber. receber stores the room, pairs the server clock with the local time the request
 * started, and drops the player's choice when the round number changes. executar applies replies
 * while holding a Mutex that is also handed to sincronizarSala and sairDaSala. The countdown
 * compares the match deadline with the server clock, advanced by the local time elapsed since the
 * request started.
 */
package com.example.telakotlin.screens

import android.os.SystemClock
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.telakotlin.LocalPreferenciasApp
import com.example.telakotlin.SalaResponse
import com.example.telakotlin.mensagemErroApi
import com.example.telakotlin.rotuloModuloSala
import java.util.concurrent.CancellationException
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

internal fun setAgoraLocal(agoraLocal: MutableLongState, valor: Long) {
    agoraLocal.longValue = valor
}

internal fun setErroConexao(erroConexao: MutableState<String>, mensagem: String) {
    erroConexao.value = mensagem
}

/** Aplica uma resposta do servidor; a escolha e o erro de ação valem só para a rodada em que foram feitos. */
internal fun receber(
    ancoraServidor: MutableLongState,
    ancoraLocal: MutableLongState,
    agoraLocal: MutableLongState,
    sala: MutableState<SalaResponse>,
    erroConexao: MutableState<String>,
    rodadaSelecionada: MutableIntState,
    selecionada: MutableState<Int>,
    erroAcao: MutableState<String>,
    r: SalaResponse,
    inicioRequisicao: Long,
) {
    // The server time at the reply is paired with the local elapsedRealtime taken before the
    // request. The countdown therefore treats the server time as if it were read at the request's
    // start.
    ancoraServidor.longValue = r.agora_ms
    ancoraLocal.longValue = inicioRequisicao
    // The countdown is recomputed from agoraLocal, so it only moves when agoraLocal is updated;
    // sincronizarSala also receives this holder.
    setAgoraLocal(agoraLocal, SystemClock.elapsedRealtime())
    sala.value = r
    // A successful reply clears the connection error.
    setErroConexao(erroConexao, "")
    // With no match the round counts as 0. Example: stored round 2 and a reply with rodada 3 set
    // selecionada to -1 and empty erroAcao. A second reply for round 3 leaves both as they are.
    val rodada = r.partida?.rodada ?: 0
    if (rodada != rodadaSelecionada.intValue) {
        rodadaSelecionada.intValue = rodada
        selecionada.value = -1
        erroAcao.value = ""
    }
}

/**
 * codigo keys the sync effect. onPartidaFinalizada receives the match id once a result is present.
 */
@Composable
fun TelaSala(
    codigo: String,
    onVoltar: () -> Unit,
    onPartidaFinalizada: (String) -> Unit,
) {
    // Estado vazio até a primeira resposta do servidor.
    val sala = remember { mutableStateOf(SalaResponse(codigo, "", 0, 0, participantes = emptyList(), partida = null, agora_ms = 0)) }
    // Clock anchors in milliseconds: the server time of the last reply, the local elapsed time at
    // that request's start, and the current local elapsed time.
    val ancoraServidor = remember { mutableLongStateOf(0) }
    val ancoraLocal = remember { mutableLongStateOf(0) }
    val agoraLocal = remember { mutableLongStateOf(0) }
    val erroConexao = remember { mutableStateOf("") }
    val erroAcao = remember { mutableStateOf("") }
    val erroSair = remember { mutableStateOf<String?>(null) }
    // The round the current choice belongs to. selecionada holds the chosen alternative id, or -1
    // for none.
    val rodadaSelecionada = remember { mutableIntStateOf(0) }
    val selecionada = remember { mutableStateOf(-1) }
    // True while an action or the exit runs; it disables the buttons that start them.
    val carregando = remember { mutableStateOf(false) }
    val mostrarConfirmSairSala = remember { mutableStateOf(false) }
    val mutex = remember { Mutex() }
    val scope = rememberCoroutineScope()
    val preferencias = LocalPreferenciasApp.current
    val feedbackTatil = LocalHapticFeedback.current

    // Restarts only when codigo changes, and is cancelled when the screen leaves composition.
    LaunchedEffect(codigo) {
        sincronizarSala(mutex, agoraLocal, codigo, ancoraServidor, ancoraLocal, sala, erroConexao, rodadaSelecionada, selecionada, erroAcao)
    }

    // Runs one room action. inicio is read after the lock is taken but before the call, so time
    // spent waiting for the lock is not counted. depois runs after receber, so a choice it sets
    // survives receber's reset when the reply starts a new round. Failures other than cancellation
    // become erroAcao, and carregando is reset in every case.
    fun executar(chamada: suspend () -> SalaResponse, depois: () -> Unit = {}) {
        carregando.value = true
        erroAcao.value = ""
        scope.launch {
            try {
                mutex.withLock {
                    val inicio = SystemClock.elapsedRealtime()
                    receber(ancoraServidor, ancoraLocal, agoraLocal, sala, erroConexao, rodadaSelecionada, selecionada, erroAcao, chamada(), inicio)
                    depois()
                }
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                erroAcao.value = mensagemErroApi(e)
            } finally {
                carregando.value = false
            }
        }
    }

    val s = sala.value
    val p = s.partida
    // Seconds left are the deadline minus the estimated server time now, i.e. ancoraServidor plus
    // local time since ancoraLocal. Example: prazo 70000, server 50000, request at local 1000, now
    // 6000 gives (70000 − 50000 − 5000) / 1000 = 15. Division truncates, negatives become 0, and
    // no match gives 0.
    val restantes = p?.let { ((it.prazo_ms - ancoraServidor.longValue - agoraLocal.longValue + ancoraLocal.longValue) / 1000).coerceAtLeast(0) } ?: 0
    // Keyed on the match id so the callback fires once per finished match, not on every
    // recomposition.
    if (p?.resultado != null) LaunchedEffect(p.id) { onPartidaFinalizada(p.id) }
    // Back never leaves directly; it opens the same confirmation as the top bar.
    BackHandler { mostrarConfirmSairSala.value = true }

    BaseSalas {
        TopoSalas(
            titulo = "Sala $codigo",
            subtitulo = if (p == null) "Aguardando jogadores" else "Rodada ${p.rodada} de ${s.quantidade}",
            voltar = { mostrarConfirmSairSala.value = true },
        )
        LazyColumn(
            modifier = Modifier.weight(1f).fillMaxWidth(),
            contentPadding = PaddingValues(20.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp),
        ) {
            // An empty estado is the placeholder built above, shown until the first reply arrives.
            if (s.estado.isEmpty()) item { LinearProgressIndicator(Modifier.fillMaxWidth()) }
            if (erroConexao.value.isNotEmpty()) item { ErroSala(erroConexao.value) }
            if (s.estado == "aguardando") {
                item {
                    CartaoSalas {
                        Text("Compartilhe o código da sala", color = CinzaSalas)
                        Text(s.codigo, color = AcaoSalas, fontSize = 32.sp, fontWeight = FontWeight.Bold, letterSpacing = 4.sp)
                        Text(s.modulo_titulo.rotuloModuloSala(), color = AcaoSalas, fontWeight = FontWeight.SemiBold)
                        Text("${s.quantidade} questões · ${s.segundos} segundos cada", color = CinzaSalas)
                    }
                }
                item {
                    CartaoSalas {
                        TituloSala("Participantes (${s.participantes.size})")
                        s.participantes.forEach {
                            Text(it.nome + (if (it.eu) " (você)" else "") + (if (it.criador) " · criador" else ""))
                        }
                    }
                }
                item {
                    // Only a participant who is both the creator and the viewer gets the start
                    // button.
                    if (s.participantes.any { it.criador && it.eu }) {
                        BotaoSala("Iniciar partida", carregando = carregando.value) { executar({ iniciarSalaRemota(codigo) }) }
                    } else {
                        CartaoSalas(content = ComposableSingletonsTelaSalaKt.conteudoAguardando)
                    }
                }
            }
            val q = p?.questao
            // A finished match without a result shows a loading item. Once a result arrives, the
            // effect above hands off to onPartidaFinalizada.
            if (p?.fase == "finalizada") {
                if (p.resultado == null) item(content = ComposableSingletonsTelaSalaKt.itemCarregandoPlacar)
            } else if (q != null) {
                // The answer recorded by the server wins over the local choice, so the buttons
                // stay locked even after selecionada is reset.
                val escolhida = p.resposta_id ?: selecionada.value
                item {
                    CartaoSalas {
                        Text(
                            if (p.fase == "questao") "Tempo restante: $restantes s" else "Próxima rodada em $restantes s",
                            color = AcaoSalas,
                            fontWeight = FontWeight.Bold,
                        )
                        TituloSala(q.titulo)
                        Text(q.texto)
                        if (q.codigo.isNotBlank()) Text(q.codigo, fontFamily = FontFamily.Monospace)
                        Text(q.pergunta, fontWeight = FontWeight.SemiBold)
                    }
                }
                // Answering needs the questao phase, no choice yet, time left and no running
                // action. The chosen id is stored only after a successful reply, through depois.
                items(q.alternativas, key = { it.id }) { a ->
                    OutlinedButton(
                        onClick = { executar({ responderSalaComVibracao(codigo, p, a.id, preferencias, feedbackTatil) }) { selecionada.value = a.id } },
                        modifier = Modifier.fillMaxWidth(),
                        enabled = p.fase == "questao" && escolhida < 0 && restantes > 0 && !carregando.value,
                    ) {
                        // The correct marker appears whenever the server sends correta_id matching
                        // this alternative.
                        Text(a.texto + (if (a.id == escolhida) " · sua resposta" else "") + (if (a.id == p.correta_id) " · correta" else ""))
                    }
                }
                if (p.fase == "revelacao") {
                    item {
                        CartaoSalas {
                            // No recorded answer counts as unanswered, and a missing pontos_rodada
                            // shows as +0.
                            TituloSala(if (p.resposta_id == null) "Sem resposta" else if (p.resposta_id == p.correta_id) "Você acertou!" else "Você errou")
                            p.explicacao?.let { Text(it) }
                            Text("+${p.pontos_rodada ?: 0} pontos · ${p.pontos} no total", color = VerdeSalas, fontWeight = FontWeight.Bold)
                        }
                    }
                } else if (escolhida >= 0) {
                    item { CartaoSalas(content = ComposableSingletonsTelaSalaKt.conteudoRespostaRegistrada) }
                }
            }
            // Action errors are listed last and are cleared when a new action starts or the round
            // changes.
            if (erroAcao.value.isNotEmpty()) item { ErroSala(erroAcao.value) }
            erroSair.value?.let { item { ErroSala(it) } }
        }
    }

    // carregando and erroSair are set before the launch so the confirm button disables at once.
    // sairDaSala receives the same mutex as executar.
    if (mostrarConfirmSairSala.value) {
        AlertDialog(
            onDismissRequest = { mostrarConfirmSairSala.value = false },
            confirmButton = {
                TextButton(
                    onClick = {
                        carregando.value = true
                        erroSair.value = null
                        scope.launch { sairDaSala(mutex, codigo, onVoltar, carregando, erroSair, mostrarConfirmSairSala) }
                    },
                    enabled = !carregando.value,
                ) { Text("Sair da sala") }
            },
            dismissButton = {
                TextButton(onClick = { mostrarConfirmSairSala.value = false }, content = ComposableSingletonsTelaSalaKt.textoContinuarAqui)
            },
            title = { Text("Sair da sala?") },
            text = { Text("Você deixará esta sala.") },
        )
    }
}
