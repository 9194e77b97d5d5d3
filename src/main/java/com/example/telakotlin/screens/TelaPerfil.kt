/*
 * Shows a participant's profile: the signed-in user's own profile when idPublico is null, or
 * another participant's profile when an idPublico is given. A LaunchedEffect fetches the data into
 * the perfil and erro state, and the layout picks an error view, a loading spinner or the full
 * profile from those two values. The recarregar counter is part of the effect's key, so the retry
 * and refresh buttons only need to increment it to start a new fetch. DadoPerfil draws each small
 * metric card in the profile's grid.
 */
package com.example.telakotlin.screens

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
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

import com.example.telakotlin.PerfilResponse
import com.example.telakotlin.RetrofitClient
import com.example.telakotlin.azulSecundario
import com.example.telakotlin.inter
import com.example.telakotlin.verdeSucesso
import com.example.telakotlin.mensagemErroApi
import com.example.telakotlin.components.BarraNavegacaoInferior

import java.util.concurrent.CancellationException

// Tela de perfil do usuário logado (idPublico == null) ou de outro participante
// consultado pelo ranking (idPublico preenchido).
@Composable
fun TelaPerfil(
    irParaHome: () -> Unit,
    irParaRanking: () -> Unit,
    irParaConfig: () -> Unit,
    irParaSalas: () -> Unit,
    idPublico: String? = null,
    voltarAoRanking: (() -> Unit)? = null,
    irParaMeuPerfil: (() -> Unit)? = null,
) {
    // Every public/own difference on this screen comes from this flag: the back handling, the
    // header texts, the empty-answers message and the tab highlighted in the bottom bar.
    val isPublico = idPublico != null
    // Keying remember on idPublico throws away the previous participant's data when the shown
    // participant changes, so perfil goes back to null and the spinner appears instead of the old
    // profile.
    var perfil by remember(idPublico) { mutableStateOf<PerfilResponse?>(null) }
    var erro by remember(idPublico) { mutableStateOf<String?>(null) }
    // Only the change in this value matters, because it is a key of the LaunchedEffect below;
    // incrementing it from 0 to 1 cancels any running fetch and starts a new one.
    var recarregar by remember(idPublico) { mutableIntStateOf(0) }

    // Perfil público (vindo do Ranking) precisa interceptar o botão físico/gestual de
    // voltar para retornar ao ranking
    BackHandler(enabled = isPublico) { voltarAoRanking?.invoke() }

    // Recarrega sempre que o usuario for trocado (idPublico muda ao navegar) ou ao pedir recarga.
    LaunchedEffect(idPublico, recarregar) {
        // Clearing erro hides the error view while the new request runs. perfil is not cleared, so
        // a refresh from "Atualizar" keeps the old data on screen until the new response replaces
        // it.
        erro = null
        try {
            // A null idPublico calls perfil() for the signed-in user, and any other value calls
            // perfilPublico with that id.
            perfil = if (idPublico == null) RetrofitClient.api.perfil()
            else RetrofitClient.api.perfilPublico(idPublico)
        } catch (erroApi: CancellationException) {
            // Cancelamento da corrotina deve ser propagado, não tratado como erro
            throw erroApi
        } catch (erroApi: Exception) {
            // perfil keeps its last value here, but the when below checks erro first, so the error
            // view replaces any data still held.
            erro = mensagemErroApi(erroApi)
        }
    }

    // Each branch of the when takes weight(1f), so it fills the space left over and
    // BarraNavegacaoInferior stays at the bottom.
    Column(modifier = Modifier.fillMaxSize().background(MaterialTheme.colorScheme.background)) {
        if (isPublico) {
            // Cabeçalho simples de "voltar" para voltar ao menu de ranking
            TextButton(
                onClick = { voltarAoRanking?.invoke() },
            ) { Text("← Voltar ao ranking", fontFamily = inter) }
        }

        // perfil is a delegated var and cannot be smart-cast. This local copy lets the else branch
        // use dado as non-null. The order of the checks is error, then no data yet, then content.
        val dado = perfil
        when {
            // Botão de "tentar novamente" aparece caso a requisição do perfil falhe
            erro != null -> {
                Column(
                    modifier = Modifier.weight(1f).fillMaxWidth().padding(24.dp),
                    verticalArrangement = Arrangement.Center,
                ) {
                    // erro is also a delegated var, so the elvis operator is needed even though
                    // this branch only runs when it is non-null.
                    Text(erro ?: "", fontFamily = inter)
                    // The effect clears erro when it restarts, so the error view goes away and the
                    // spinner shows if no profile was loaded before.
                    TextButton(onClick = { recarregar++ }) {
                        Text("Tentar novamente", fontFamily = inter)
                    }
                }
            }
            // This branch covers the time before the first response arrives, and the time after
            // idPublico changes and the remembered state has been reset.
            dado == null -> Box(
                modifier = Modifier.weight(1f).fillMaxWidth(),
                contentAlignment = Alignment.Center,
            ) { CircularProgressIndicator() }
            else -> Column(
                modifier = Modifier.weight(1f).verticalScroll(rememberScrollState()),
            ) {
                // Faixa escura com identificação principal do participante
                Surface(
                    color = azulSecundario,
                    shape = RoundedCornerShape(
                        topStart = 0.dp,
                        topEnd = 0.dp,
                        bottomStart = 28.dp,
                        bottomEnd = 28.dp,
                    ),
                ) {
                    Column(
                        modifier = Modifier.fillMaxWidth().padding(24.dp),
                        verticalArrangement = Arrangement.spacedBy(10.dp),
                    ) {
                        // No próprio perfil o cabeçalho é "meu"; em perfis públicos
                        // vindos do ranking, identifica o participante.
                        Text(
                            if (isPublico) "PERFIL DO PARTICIPANTE" else "MEU PERFIL",
                            color = Color.White,
                            fontSize = 13.sp,
                            fontWeight = FontWeight.SemiBold,
                            fontFamily = inter,
                        )
                        Text(
                            dado.nome,
                            color = Color.White,
                            fontSize = 28.sp,
                            fontWeight = FontWeight.Bold,
                            fontFamily = inter,
                        )
                        Text(
                            "@${dado.username}",
                            color = Color.White.copy(alpha = 0.85f),
                            fontSize = 16.sp,
                            fontFamily = inter,
                        )
                        // Shows the public id from the response, which on the own profile may not
                        // match any idPublico argument, since that argument is null there.
                        Text(
                            "ID ${dado.id_publico}",
                            color = Color.White,
                            fontSize = 15.sp,
                            fontFamily = inter,
                        )
                        // The ranking line appears only when the response includes a position; for
                        // example, 5 renders as "#5 no ranking".
                        dado.posicao?.let {
                            Text(
                                "#$it no ranking",
                                color = Color(0xFFBCE7A8),
                                fontWeight = FontWeight.SemiBold,
                                fontFamily = inter,
                            )
                        }
                    }
                }

                Column(
                    modifier = Modifier.padding(20.dp),
                    verticalArrangement = Arrangement.spacedBy(16.dp),
                ) {
                    Text(
                        if (isPublico) "PROGRESSO" else "SEU PROGRESSO",
                        color = MaterialTheme.colorScheme.onSurface,
                        fontWeight = FontWeight.Bold,
                        fontFamily = inter,
                    )
                    // Card com a faixa/nível atual e a barra de conclusão dos níveis
                    Card(
                        colors = CardDefaults.cardColors(
                            containerColor = MaterialTheme.colorScheme.surface,
                        ),
                    ) {
                        Column(
                            modifier = Modifier.fillMaxWidth().padding(20.dp),
                            verticalArrangement = Arrangement.spacedBy(12.dp),
                        ) {
                            Text(
                                dado.nivel_atual,
                                fontSize = 20.sp,
                                fontWeight = FontWeight.SemiBold,
                                fontFamily = inter,
                            )
                            // The same niveis_concluidos value appears again in the CONCLUÍDOS
                            // card below, so both stay consistent.
                            Text(
                                "${dado.niveis_concluidos} de ${dado.total_niveis} níveis e revisões concluídos",
                                fontFamily = inter,
                            )
                            // The lambda form of progress reads the fraction when drawing. The
                            // result is the share of completed levels.
                            LinearProgressIndicator(
                                progress = {
                                    if (dado.total_niveis > 0) {
                                        // For example, 3 completed of 12 gives 0.25. The
                                        // total_niveis > 0 guard keeps a 0/0 float division, which
                                        // would be NaN, out of the bar.
                                        dado.niveis_concluidos.toFloat() / dado.total_niveis
                                    } else {
                                        // A profile with no levels shows an empty bar.
                                        0f
                                    }
                                },
                                modifier = Modifier.fillMaxWidth(),
                                color = verdeSucesso,
                            )
                        }
                    }
                    // Grade de indicadores rapidos de xp e acertos gerais do usuario
                    Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                        // Passing weight(1f) to both cards splits the row into equal halves,
                        // whatever the length of the values.
                        DadoPerfil("XP TOTAL", dado.xp_total.toString(), Modifier.weight(1f))
                        DadoPerfil(
                            "CONCLUÍDOS",
                            dado.niveis_concluidos.toString(),
                            Modifier.weight(1f),
                        )
                    }
                    Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                        DadoPerfil(
                            "RESPOSTAS",
                            dado.total_respostas.toString(),
                            Modifier.weight(1f),
                        )
                        // A null precisao shows a dash instead of a percentage; for example, 87 is
                        // shown as "87%".
                        DadoPerfil(
                            "ACERTOS",
                            dado.precisao?.let { "$it%" } ?: "—",
                            Modifier.weight(1f),
                        )
                    }
                    // Zero answers means there is no accuracy to show yet, so a hint explains the
                    // empty ACERTOS card, worded for the viewer or for the participant being
                    // viewed.
                    if (dado.total_respostas == 0) {
                        Text(
                            if (isPublico) "Este participante ainda não respondeu questões."
                            else "Responda às primeiras questões para acompanhar seus acertos.",
                            color = MaterialTheme.colorScheme.onSurfaceVariant,
                            fontFamily = inter,
                        )
                    }
                    // Recarrega os dados do perfil
                    TextButton(onClick = { recarregar++ }) {
                        // Same mechanism as the retry button: incrementing recarregar restarts the
                        // fetch. The current data stays visible until the response arrives.
                        Text("Atualizar", fontFamily = inter)
                    }
                }
            }
        }

        // A public profile is reached from the ranking, so RANKINGS is highlighted there. The
        // PERFIL tab does nothing when irParaMeuPerfil is null, and labels not listed in the when
        // are ignored.
        BarraNavegacaoInferior(
            telaSelecionada = if (isPublico) "RANKINGS" else "PERFIL",
            aoSelecionar = { aba ->
                when (aba) {
                    "INÍCIO" -> irParaHome()
                    "PERFIL" -> irParaMeuPerfil?.invoke()
                    "SALAS" -> irParaSalas()
                    "RANKINGS" -> irParaRanking()
                    "CONFIG." -> irParaConfig()
                }
            },
        )
    }
}

/**
 * Draws one metric as a small muted title above a large bold value. The caller's modifier carries
 * the row weight, so two cards in the same Row share its width.
 */
@Composable
private fun DadoPerfil(titulo: String, valor: String, modifier: Modifier) {
    // The caller's modifier goes on the Card itself, not on the inner Column, so the weight sizes
    // the whole card.
    Card(
        modifier = modifier,
        colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surface),
    ) {
        Column(
            modifier = Modifier.fillMaxWidth().padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(10.dp),
        ) {
            Text(
                titulo,
                fontSize = 12.sp,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                fontFamily = inter,
            )
            Text(
                valor,
                fontSize = 26.sp,
                color = MaterialTheme.colorScheme.onSurface,
                fontWeight = FontWeight.Bold,
                fontFamily = inter,
            )
        }
    }
}
