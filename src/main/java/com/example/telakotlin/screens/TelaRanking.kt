/*
 * Shows a paginated XP ranking loaded from RetrofitClient.api.ranking(), with a header, a lazily
 * built list of participant rows and a bottom navigation bar. The first page loads in a
 * LaunchedEffect keyed on a retry counter, so bumping that counter reruns the whole load. Further
 * pages are fetched by coroutines started from the composition's scope when the load-more button
 * is pressed, and their results are appended to the same remembered state. That state survives
 * recomposition but resets when the screen leaves composition. LinhaRanking draws one entry and
 * highlights the current user's row.
 */
package com.example.telakotlin.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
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
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.telakotlin.RankingUsuario
import com.example.telakotlin.RetrofitClient
import com.example.telakotlin.azulSecundario
import com.example.telakotlin.components.BarraNavegacaoInferior
import com.example.telakotlin.inter
import com.example.telakotlin.mensagemErroApi
import java.util.concurrent.CancellationException
import kotlinx.coroutines.launch

@Composable
fun TelaRanking(
    irParaHome: () -> Unit,
    irParaConfig: () -> Unit,
    irParaPerfil: () -> Unit,
    irParaSalas: () -> Unit,
    abrirPerfil: (String) -> Unit
) {
    // Holds every loaded page in server order: the first-page load replaces it and each
    // continuation appends to it.
    var usuarios by remember { mutableStateOf<List<RankingUsuario>>(emptyList()) }
    var carregando by remember { mutableStateOf(true) }
    var carregandoMais by remember { mutableStateOf(false) }
    var erro by remember { mutableStateOf<String?>(null) }
    var erroMais by remember { mutableStateOf<String?>(null) }
    // Null means the server reported no further page, which hides the load-more item entirely.
    var proximaPagina by remember { mutableStateOf<Int?>(null) }
    // Stays null until a response supplies it, and while null the header position line is hidden.
    var minhaPosicao by remember { mutableStateOf<Int?>(null) }
    var total by remember { mutableIntStateOf(0) }
    // Acts only as the effect key and is never otherwise displayed; each increment from either
    // button restarts the first-page load.
    var tentativa by remember { mutableIntStateOf(0) }
    val scope = rememberCoroutineScope()

    // Because the effect is keyed on tentativa, a change cancels any first-page request still
    // running and starts a fresh one from page one.
    LaunchedEffect(tentativa) {
        carregando = true
        erro = null
        // Clearing erroMais here keeps a stale load-more error from reappearing under a freshly
        // reloaded list.
        erroMais = null
        try {
            val resposta = RetrofitClient.api.ranking()
            usuarios = resposta.usuarios
            proximaPagina = resposta.proxima_pagina
            minhaPosicao = resposta.minha_posicao
            total = resposta.total
        } catch (exception: CancellationException) {
            throw exception
        } catch (exception: Exception) {
            // Other failures become a readable message; the previous list is kept in state but is
            // hidden because the error branch is rendered instead.
            erro = mensagemErroApi(exception)
        } finally {
            // Runs on success, failure and cancellation alike; after a cancellation caused by a
            // new key, the restarted effect sets the flag back to true.
            carregando = false
        }
    }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(MaterialTheme.colorScheme.background)
    ) {
        Surface(
            color = azulSecundario
        ) {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(20.dp),
                verticalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Text(
                        text = "RANKING",
                        modifier = Modifier.weight(1f),
                        color = Color.White,
                        fontSize = 24.sp,
                        fontWeight = FontWeight.Bold,
                        fontFamily = inter
                    )
                    // Disabled while either load is running, so a refresh cannot be started from
                    // here during a page fetch.
                    TextButton(
                        onClick = { tentativa++ },
                        enabled = !carregando && !carregandoMais
                    ) { Text("ATUALIZAR", color = Color.White, fontFamily = inter, fontWeight = FontWeight.SemiBold) }
                }
                Text(
                    "Quem aprende e acumula XP sobe na classificação.",
                    color = Color.White,
                    fontSize = 14.sp,
                    fontFamily = inter
                )
                // Shown only after a successful load that included a position, e.g. minhaPosicao 3
                // and total 120 give "Sua posição: #3 · 120 participantes".
                if (!carregando && erro == null && minhaPosicao != null) {
                    val corDestaque = Color(0xFFBCE7A8)
                    Text("Sua posição: #$minhaPosicao · $total participantes", color = corDestaque, fontWeight = FontWeight.SemiBold, fontFamily = inter)
                }
            }
        }

        // Exactly one of spinner, error panel or list is shown, and weight(1f) makes it fill the
        // space between header and navigation bar.
        if (carregando) {
            Box(modifier = Modifier.weight(1f).fillMaxWidth(), contentAlignment = Alignment.Center) {
                CircularProgressIndicator()
            }
        } else if (erro != null) {
            Column(
                modifier = Modifier.weight(1f).padding(24.dp),
                verticalArrangement = Arrangement.Center
            ) {
                // The fallback is needed because erro is a delegated property, so the null check
                // above does not smart-cast it.
                Text(erro ?: "", fontFamily = inter)
                TextButton(onClick = { tentativa++ }) { Text("Tentar novamente") }
            }
        } else {
            LazyColumn(
                modifier = Modifier.weight(1f).fillMaxWidth(),
                contentPadding = PaddingValues(20.dp),
                verticalArrangement = Arrangement.spacedBy(10.dp)
            ) {
                // Fixed string keys for the non-user items must stay distinct from every
                // id_publico used as a row key.
                item(key = "orientacao") {
                    Text(
                        "Toque em um participante para ver detalhes públicos. Seus dados privados permanecem protegidos.",
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        fontSize = 13.sp,
                        fontFamily = inter
                    )
                }
                // The empty notice appears below the hint item rather than replacing it.
                if (usuarios.isEmpty()) item(key = "vazio") {
                    Text("Ranking disponível após primeiros XP.")
                }
                // LazyColumn requires unique keys, so id_publico must not repeat across appended
                // pages.
                items(usuarios, key = { it.id_publico }) { usuario ->
                    LinhaRanking(usuario) { abrirPerfil(usuario.id_publico) }
                }
                if (proximaPagina != null) {
                    item(key = "mais") {
                        Column(
                            modifier = Modifier.fillMaxWidth(),
                            horizontalAlignment = Alignment.CenterHorizontally
                        ) {
                            erroMais?.let { message ->
                                Text(message, color = MaterialTheme.colorScheme.error, fontFamily = inter)
                            }
                            TextButton(
                                onClick = {
                                    proximaPagina?.let { pagina ->
                                        carregandoMais = true
                                        erroMais = null
                                        scope.launch {
                                            try {
                                                val continuacao = RetrofitClient.api.ranking(pagina = pagina)
                                                // Appends rather than replaces, e.g. a first page of
                                                // 20 plus a continuation of 20 gives 40 rows.
                                                usuarios = usuarios + continuacao.usuarios
                                                proximaPagina = continuacao.proxima_pagina
                                                // A continuation without a position keeps the one
                                                // already shown instead of hiding the header line.
                                                minhaPosicao = continuacao.minha_posicao ?: minhaPosicao
                                                // Total is overwritten with the latest response's
                                                // count.
                                                total = continuacao.total
                                            } catch (exception: CancellationException) {
                                                // Cancellation happens when the remembered scope
                                                // ends with the screen, and it is rethrown rather
                                                // than reported.
                                                throw exception
                                            } catch (exception: Exception) {
                                                // Only the load-more area shows this error; rows
                                                // already loaded stay visible and the button label
                                                // changes to the retry wording.
                                                erroMais = mensagemErroApi(exception)
                                            } finally {
                                                // Re-enables the button and swaps the small spinner
                                                // back to text whatever the outcome.
                                                carregandoMais = false
                                            }
                                        }
                                    }
                                },
                                enabled = !carregandoMais
                            ) {
                                // The small spinner replaces the label inside the disabled button
                                // while a page is loading.
                                if (carregandoMais) {
                                    CircularProgressIndicator(modifier = Modifier.size(20.dp), strokeWidth = 2.dp)
                                } else {
                                    Text(
                                        if (erroMais == null) "Carregar mais"
                                        else "Tentar carregar novamente"
                                    )
                                }
                            }
                        }
                    }
                }
            }
        }

        // Selecting "RANKINGS" matches no branch, so tapping the current tab does nothing.
        BarraNavegacaoInferior(
            telaSelecionada = "RANKINGS",
            aoSelecionar = { item ->
                when (item) {
                    "INÍCIO" -> irParaHome()
                    "PERFIL" -> irParaPerfil()
                    "SALAS" -> irParaSalas()
                    "CONFIG." -> irParaConfig()
                }
            }
        )
    }
}

/**
 * Draws one ranking entry as a clickable card; the callback takes no argument, so the caller binds
 * which profile to open.
 */
@Composable
fun LinhaRanking(usuario: RankingUsuario, abrirPerfil: () -> Unit) {
    Card(
        onClick = abrirPerfil,
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(16.dp),
        colors = CardDefaults.cardColors(
            containerColor = if (usuario.eu) MaterialTheme.colorScheme.primaryContainer else MaterialTheme.colorScheme.surface
        )
    ) {
        Row(
            modifier = Modifier.fillMaxWidth().padding(16.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            Text(
                "#${usuario.posicao}",
                color = MaterialTheme.colorScheme.primary,
                fontSize = 20.sp,
                fontWeight = FontWeight.Bold,
                fontFamily = inter
            )
            Column(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.spacedBy(4.dp)
            ) {
                // Long names wrap to at most two lines and usernames to one, both ending in an
                // ellipsis, so the XP column keeps its room.
                Text(usuario.nome, color = MaterialTheme.colorScheme.onSurface, fontWeight = FontWeight.SemiBold, fontFamily = inter, overflow = TextOverflow.Ellipsis, maxLines = 2)
                Text("@${usuario.username}", color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 12.sp, fontFamily = inter, overflow = TextOverflow.Ellipsis, maxLines = 1)
                // The "Você" tag is shown only on the current user's row.
                if (usuario.eu) Text("Você", color = MaterialTheme.colorScheme.primary, fontSize = 12.sp, fontWeight = FontWeight.SemiBold, fontFamily = inter)
            }
            // XP is drawn on two lines, e.g. 1500 becomes "1500" above "XP".
            Text("${usuario.xp_total}\nXP", color = MaterialTheme.colorScheme.onSurface, fontSize = 17.sp, fontWeight = FontWeight.Bold, fontFamily = inter)
        }
    }
}
