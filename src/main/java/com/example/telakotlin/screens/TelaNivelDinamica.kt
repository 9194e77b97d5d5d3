/*
 * Plays one level. It loads the level's steps and saved progress and rebuilds lives, XP, the
 * current step and the failed flag from them. It then shows a load error, a spinner, the
 * out-of-lives screen, the completion screen or the current step. The level state lives in holders
 * created here and passed into carregarNivel, reiniciarNivel, responderEtapa and avancarEtapa.
 * Those helpers write results back through the holders or through lambdas. Answering and advancing
 * run in the screen's coroutine scope and set enviando before launching, which disables the
 * controls. limparEtapa resets the per-step answer state when the step changes or the level
 * restarts.
 */
package com.example.telakotlin.screens

import androidx.compose.animation.AnimatedContent
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.telakotlin.LocalPreferenciasApp
import com.example.telakotlin.NivelResponse
import com.example.telakotlin.ResponderQuestaoResponse
import com.example.telakotlin.RetrofitClient
import com.example.telakotlin.azulSecundario
import com.example.telakotlin.components.BotaoXP
import com.example.telakotlin.inter
import com.example.telakotlin.mensagemErroApi
import com.example.telakotlin.restaurarEstadoNivel
import com.example.telakotlin.verdeSucesso
import java.util.concurrent.CancellationException
import kotlinx.coroutines.launch

/**
 * Red used for wrong answers and error texts. It is internal because TelaResultadoDesafio also
 * uses it.
 */
internal val vermelho = Color(0xFFD32F2F)

/**
 * Fetches the level and copies the state that restaurarEstadoNivel derives from its steps and
 * progress into the holders. nivel is written last, so when the spinner gives way to the level,
 * lives, XP, step index and failed flag already match it. If the fetch or the restore throws, no
 * holder has been changed.
 */
internal suspend fun carregarNivel(
    nivelId: Int,
    nivel: MutableState<NivelResponse?>,
    vidas: MutableIntState,
    xpNivel: MutableIntState,
    indiceEtapa: MutableIntState,
    nivelFalhou: MutableState<Boolean>,
) {
    val resposta = RetrofitClient.api.buscarNivel(nivelId)
    val estado = restaurarEstadoNivel(resposta.etapas, resposta.progresso)
    vidas.intValue = estado.vidas
    xpNivel.intValue = estado.xp
    indiceEtapa.intValue = estado.indiceEtapa
    nivelFalhou.value = estado.perdido
    nivel.value = resposta
}

@Composable
fun TelaNivelDinamica(nivelId: Int, onVoltar: () -> Unit) {
    // Only used to read the composable lambdas passed as content and called as marks below.
    val singletons = ComposableSingletonsTelaNivelDinamicaKt
    val preferencias = LocalPreferenciasApp.current
    val feedbackTatil = LocalHapticFeedback.current
    val escopo = rememberCoroutineScope()
    val cores = MaterialTheme.colorScheme

    // Kept as holder objects rather than delegated vars because carregarNivel and reiniciarNivel
    // write into them directly.
    val nivel = remember { mutableStateOf<NivelResponse?>(null) }
    val vidas = remember { mutableIntStateOf(0) }
    val xpNivel = remember { mutableIntStateOf(0) }
    val indiceEtapa = remember { mutableIntStateOf(0) }
    val nivelFalhou = remember { mutableStateOf(false) }
    // erro covers only loading the level. erroServidor goes to the answer and advance helpers, and
    // erroReinicio goes to the restart.
    var erro by remember { mutableStateOf<String?>(null) }
    var recarregar by remember { mutableIntStateOf(0) }
    val reiniciando = remember { mutableStateOf(false) }
    val erroReinicio = remember { mutableStateOf<String?>(null) }

    // Per-step answer state: the tapped alternative, the accepted answer, the rejected
    // alternative, the wrong-answer text and whether that text is shown.
    val alternativaSelecionada = remember { mutableStateOf<Int?>(null) }
    val respostaCorreta = remember { mutableStateOf<ResponderQuestaoResponse?>(null) }
    val alternativaErrada = remember { mutableStateOf<Int?>(null) }
    val mensagemErro = remember { mutableStateOf("") }
    val mostrarErro = remember { mutableStateOf(false) }
    val erroServidor = remember { mutableStateOf("") }
    val enviando = remember { mutableStateOf(false) }
    // Clears the answer state so the next step starts unanswered. It leaves enviando and
    // mensagemErro untouched; hiding mostrarErro is enough to hide the message.
    val limparEtapa = {
        alternativaSelecionada.value = null
        respostaCorreta.value = null
        alternativaErrada.value = null
        mostrarErro.value = false
        erroServidor.value = ""
    }

    // Reloads when the level id changes or after the retry button increments recarregar.
    LaunchedEffect(nivelId, recarregar) {
        erro = null
        try {
            carregarNivel(nivelId, nivel, vidas, xpNivel, indiceEtapa, nivelFalhou)
        } catch (e: CancellationException) {
            throw e
        } catch (e: IllegalArgumentException) {
            erro = e.message
        } catch (e: Exception) {
            erro = mensagemErroApi(e)
        }
    }

    // Read once so that the smart cast to non-null holds in the branches below.
    val dado = nivel.value
    Surface(Modifier.fillMaxSize(), color = cores.background) { Column {
        Row(
            Modifier.fillMaxWidth().background(azulSecundario).padding(6.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            IconButton(onClick = onVoltar, content = singletons.iconeVoltar)
            Text(dado?.titulo ?: "", color = Color.White, fontSize = 18.sp, fontWeight = FontWeight.SemiBold, fontFamily = inter)
        }
        if (dado != null) {
            Row(Modifier.padding(horizontal = 16.dp, vertical = 8.dp), horizontalArrangement = Arrangement.spacedBy(4.dp)) {
                // One heart per possible life. AnimatedContent passes true for indices below
                // vidas: with vidas_maximas 5 and 3 lives, indices 0 to 2 get true and 3 to 4 get
                // false. A heart animates when its value flips.
                repeat(dado.progresso.vidas_maximas) { indice ->
                    AnimatedContent(indice < vidas.intValue, label = "vida", content = singletons.coracaoVida)
                }
            }
        }
        // weight(1f) lets each state fill the space between the header and the bottom button.
        val centro = Modifier.weight(1f).fillMaxWidth().padding(24.dp)
        // Order matters. A load error wins, then loading, then the out-of-lives screen, then
        // completion, so a failed level never shows its steps.
        when {
            erro != null -> Column(centro, verticalArrangement = Arrangement.Center) {
                Text(erro ?: "", fontFamily = inter)
                TextButton(onClick = { recarregar++ }) { Text("Tentar novamente", fontFamily = inter) }
            }
            dado == null -> Box(centro, contentAlignment = Alignment.Center) { CircularProgressIndicator() }
            nivelFalhou.value -> Column(centro, Arrangement.spacedBy(16.dp, Alignment.CenterVertically), Alignment.CenterHorizontally) {
                Surface(Modifier.size(88.dp), shape = CircleShape, color = cores.surfaceVariant, content = singletons.coracaoVazio)
                Text("Suas vidas acabaram", fontSize = 22.sp, fontWeight = FontWeight.Bold, fontFamily = inter)
                Text("Reinicie o nível para tentar de novo.", color = cores.onSurfaceVariant, fontFamily = inter)
                erroReinicio.value?.let { Text(it, color = vermelho, fontFamily = inter) }
                // limparEtapa runs before the request so no answer from the failed attempt
                // survives the restart. reiniciarNivel gets the same holders as carregarNivel,
                // plus reiniciando and erroReinicio.
                BotaoXP(
                    texto = "REINICIAR NÍVEL",
                    onClick = {
                        limparEtapa()
                        escopo.launch { reiniciarNivel(nivelId, reiniciando, erroReinicio, xpNivel, nivel, vidas, indiceEtapa, nivelFalhou) }
                    },
                    modifier = Modifier.fillMaxWidth(),
                    carregando = reiniciando.value
                )
                TextButton(onClick = onVoltar, content = singletons.textoVoltarAosNiveis)
            }
            // An index at or past the step count means every step is done. This also covers a
            // level with no steps, where index 0 already equals size 0.
            indiceEtapa.intValue >= dado.etapas.size -> Column(centro, Arrangement.spacedBy(16.dp, Alignment.CenterVertically), Alignment.CenterHorizontally) {
                Surface(Modifier.size(88.dp), shape = CircleShape, color = cores.tertiaryContainer, content = singletons.marcaNivelConcluido)
                Text("Nível concluído!", fontSize = 22.sp, fontWeight = FontWeight.Bold, fontFamily = inter)
                // Shows xpNivel as last set by the load, an answer or an advance, labelled as this
                // attempt's XP.
                Text("+${xpNivel.intValue} XP nesta tentativa", color = cores.tertiary, fontWeight = FontWeight.SemiBold, fontFamily = inter)
                Button(
                    onClick = onVoltar,
                    modifier = Modifier.fillMaxWidth(),
                    colors = ButtonDefaults.buttonColors(containerColor = verdeSucesso),
                    content = singletons.textoVoltar
                )
            }
            else -> {
                // The previous branch excluded indices at or past the end of the list.
                val etapa = dado.etapas[indiceEtapa.intValue]
                Column(
                    Modifier.weight(1f).verticalScroll(rememberScrollState()).padding(20.dp),
                    verticalArrangement = Arrangement.spacedBy(16.dp)
                ) {
                    Text(etapa.titulo, fontSize = 22.sp, fontWeight = FontWeight.Bold, fontFamily = inter)
                    ConteudoFormatado(etapa.texto)
                    if (etapa.codigo.isNotBlank()) BlocoCodigo(etapa.codigo)
                    // Only steps of type questao have a question and alternatives. Other steps
                    // show their text, code and the continue button.
                    if (etapa.tipo == "questao") {
                        Text(etapa.pergunta, fontSize = 18.sp, fontWeight = FontWeight.SemiBold, fontFamily = inter)
                        // Sorted by ordem on every composition, so the order the server sends does
                        // not matter.
                        etapa.alternativas.sortedBy { it.ordem }.forEach { alternativa ->
                            val errada = alternativaErrada.value == alternativa.id
                            val certa = respostaCorreta.value != null && alternativaSelecionada.value == alternativa.id
                            // A tap selects the alternative and sets enviando before launching, so
                            // every card disables at once. responderEtapa gets lambdas for lives,
                            // XP and the failed flag rather than those holders.
                            Card(
                                onClick = {
                                    alternativaSelecionada.value = alternativa.id
                                    enviando.value = true
                                    erroServidor.value = ""
                                    escopo.launch {
                                        responderEtapa(
                                            etapa, preferencias, feedbackTatil,
                                            { vidas.intValue = it }, { xpNivel.intValue = it }, { nivelFalhou.value = true },
                                            alternativaSelecionada, respostaCorreta, alternativaErrada,
                                            mensagemErro, mostrarErro, erroServidor, enviando
                                        )
                                    }
                                },
                                modifier = Modifier.fillMaxWidth(),
                                enabled = !enviando.value && respostaCorreta.value == null && alternativaErrada.value == null,
                                shape = RoundedCornerShape(14.dp),
                                colors = CardDefaults.cardColors(containerColor = cores.surface, disabledContainerColor = cores.surface),
                                border = BorderStroke(
                                    2.dp,
                                    when {
                                        // Border priority: rejected in red, then accepted in
                                        // tertiary, then selected in primary while waiting,
                                        // otherwise outline.
                                        errada -> vermelho
                                        certa -> cores.tertiary
                                        alternativaSelecionada.value == alternativa.id -> cores.primary
                                        else -> cores.outlineVariant
                                    }
                                )
                            ) {
                                Row(Modifier.padding(16.dp), verticalAlignment = Alignment.CenterVertically) {
                                    Text(alternativa.texto, Modifier.weight(1f), color = cores.onSurface, fontFamily = inter)
                                    if (errada) singletons.marcaErrada()
                                    if (certa) singletons.marcaCerta()
                                }
                            }
                        }
                        // The text shows only while mostrarErro is true, so limparEtapa hides it
                        // without clearing mensagemErro.
                        if (mostrarErro.value) Text(mensagemErro.value, color = vermelho, fontWeight = FontWeight.SemiBold, fontFamily = inter)
                        respostaCorreta.value?.let {
                            Text("Correto! +${it.xp_ganho} XP", color = cores.tertiary, fontWeight = FontWeight.Bold, fontFamily = inter)
                            if (it.feedback.isNotBlank()) Text(it.feedback, color = cores.onSurfaceVariant, fontFamily = inter)
                        }
                    }
                    // Server errors appear under the step for both step types.
                    if (erroServidor.value.isNotEmpty()) Text(erroServidor.value, color = vermelho, fontFamily = inter)
                }
                // Continue appears at once on non-question steps, and on questions only after a
                // correct answer.
                if (etapa.tipo != "questao" || respostaCorreta.value != null) {
                    Button(
                        onClick = {
                            enviando.value = true
                            erroServidor.value = ""
                            escopo.launch {
                                // avancarEtapa hands back progress. Step index and XP are
                                // recomputed from it against this level's steps rather than
                                // incremented locally, and then the answer state is cleared for
                                // the new step. Lives and the failed flag are not touched here.
                                avancarEtapa(etapa, { progresso ->
                                    restaurarEstadoNivel(dado.etapas, progresso).let {
                                        indiceEtapa.intValue = it.indiceEtapa
                                        xpNivel.intValue = it.xp
                                    }
                                    limparEtapa()
                                }, respostaCorreta, erroServidor, enviando)
                            }
                        },
                        modifier = Modifier.fillMaxWidth().padding(20.dp),
                        enabled = !enviando.value,
                        colors = ButtonDefaults.buttonColors(containerColor = verdeSucesso),
                        content = if (etapa.tipo == "questao") singletons.textoContinuarQuestao else singletons.textoContinuar
                    )
                }
            }
        }
    } }
}
