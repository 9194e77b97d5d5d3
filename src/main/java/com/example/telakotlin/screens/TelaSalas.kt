/*
 * Renders the rooms screen, where the user creates a challenge room from a chosen module, joins
 * one by code, resumes an active room or browses past matches. Two LaunchedEffect blocks share the
 * retry counter as their key: one loads the module list, the other loads the active room and the
 * first history page, and incrementing the counter reruns both. One busy flag covers the create,
 * join and load-more network calls, and each call's coroutine clears it in a finally block. A
 * toggle switches the same list between the setup view with a three-match preview and the full
 * paginated history, and Back closes the full view before leaving.
 */
package com.example.telakotlin.screens

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AddCircleOutline
import androidx.compose.material.icons.filled.ExpandMore
import androidx.compose.material.icons.filled.Groups
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.example.telakotlin.EntrarSalaRequest
import com.example.telakotlin.HistoricoSalaItem
import com.example.telakotlin.ModuloSalaOpcao
import com.example.telakotlin.CriarSalaRequest
import com.example.telakotlin.RetrofitClient
import com.example.telakotlin.SalaAtiva
import com.example.telakotlin.codigoSalaValido
import com.example.telakotlin.components.BarraNavegacaoInferior
import com.example.telakotlin.mensagemErroApi
import com.example.telakotlin.normalizarCodigoSala
import com.example.telakotlin.rotuloModuloSala

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch

/**
 * Entry composable of the screen; abrirSala is called with the room code returned by the server,
 * not the typed one, and abrirResultado with a match id from the history list.
 */
@Composable
fun TelaSalas(
    irParaHome: () -> Unit,
    irParaRanking: () -> Unit,
    irParaPerfil: () -> Unit,
    irParaConfig: () -> Unit,
    abrirSala: (String) -> Unit,
    abrirResultado: (String) -> Unit,
) {
    // The form inputs and the view toggle use rememberSaveable, so they survive configuration
    // changes; server data uses plain remember and is fetched again by the effects below.
    var codigo by rememberSaveable { mutableStateOf("") }
    // Questions per room; the chips below only offer 5 or 10, and 5 is also the value restored
    // when a module cannot supply the current amount.
    var quantidade by rememberSaveable { mutableIntStateOf(5) }
    // Seconds per question; the chips below only offer 30 or 60.
    var tempoSegundos by rememberSaveable { mutableIntStateOf(30) }
    // Only the id is saved, not the module object; it is resolved against the freshly loaded list
    // on each recomposition.
    var moduloEscolhidoId by rememberSaveable { mutableStateOf<Int?>(null) }
    var modulos by remember { mutableStateOf(emptyList<ModuloSalaOpcao>()) }
    var escolhendoModulo by remember { mutableStateOf(false) }
    // Starts true so that module-dependent controls stay disabled until the first fetch finishes.
    var carregandoModulos by remember { mutableStateOf(true) }
    var erroModulos by remember { mutableStateOf<String?>(null) }
    var mostrandoPartidas by rememberSaveable { mutableStateOf(false) }
    var salaAtiva by remember { mutableStateOf<SalaAtiva?>(null) }
    var partidas by remember { mutableStateOf(emptyList<HistoricoSalaItem>()) }
    // Page number for the next history request; null means there are no more pages, which hides
    // the load-more button.
    var proximaPagina by remember { mutableStateOf<Int?>(null) }
    // Starts true, so joining and creating stay blocked until the first history load ends and the
    // active room is known.
    var carregandoHistorico by remember { mutableStateOf(true) }
    // Shared busy flag for the join, create and load-more calls; it disables inputs and shows the
    // spinner on the action buttons.
    var ocupado by remember { mutableStateOf(false) }
    var erroHistorico by remember { mutableStateOf<String?>(null) }
    var erroAcao by remember { mutableStateOf<String?>(null) }
    // Retry counter; each increment from the refresh icon or an error's retry restarts both
    // loading effects, and Compose cancels a run still in progress.
    var tentativa by remember { mutableIntStateOf(0) }
    val scope = rememberCoroutineScope()
    // Null when nothing is chosen or when the saved id is absent from the current list, for
    // example before modules finish loading.
    val moduloEscolhido = modulos.firstOrNull { it.id == moduloEscolhidoId }

    // Valida o código digitado e tenta entrar na sala, ignorando cliques enquanto algo carrega.
    fun entrar() {
        // Repeated taps are ignored while another action runs or history is loading; the keyboard
        // Go action reaches this path without the button's enabled check.
        if (!ocupado && !carregandoHistorico) {
            if (!codigo.codigoSalaValido()) {
                erroAcao = "Digite um código válido com 6 caracteres."
                return
            }
            // The busy flag is set before launching, so a second Go or tap fails the guard above
            // until the request ends.
            ocupado = true
            erroAcao = null
            scope.launch {
                try {
                    // Sends the code as stored, already normalized by the text field's
                    // onValueChange.
                    val sala = RetrofitClient.api.entrarSala(
                        EntrarSalaRequest(codigo),
                    )
                    abrirSala(sala.codigo)
                } catch (error: CancellationException) {
                    throw error
                } catch (error: Exception) {
                    erroAcao = mensagemErroApi(error)
                } finally {
                    // Runs on success, failure and cancellation alike, so the busy flag never
                    // stays set.
                    ocupado = false
                }
            }
        }
    }

    // Module loader; it runs on first composition and again each time the retry counter changes.
    LaunchedEffect(tentativa) {
        carregandoModulos = true
        erroModulos = null
        try {
            modulos = RetrofitClient.api.modulosSalas().modulos
            // The saved choice is kept only if the module still exists and has at least
            // MIN_MODULE_QUESTIONS; example: a kept module now has 7 questions while quantidade is
            // 10, so quantidade falls back to 5.
            val ainda = modulos.firstOrNull { it.id == moduloEscolhidoId && it.questoes_disponiveis >= MIN_MODULE_QUESTIONS }
            if (ainda == null) {
                moduloEscolhidoId = null
            } else if (quantidade > ainda.questoes_disponiveis) {
                quantidade = 5
            }
        } catch (error: CancellationException) {
            throw error
        } catch (error: Exception) {
            erroModulos = mensagemErroApi(error)
        } finally {
            carregandoModulos = false
        }
    }

    // The history loader runs as its own effect, so a failure loading modules does not stop the
    // active room and history from appearing, and the reverse.
    LaunchedEffect(tentativa) {
        carregandoHistorico = true
        erroHistorico = null
        try {
            // The two requests run in sequence; if the history call throws, salaAtiva already
            // holds the new value while partidas and proximaPagina keep their previous ones.
            salaAtiva = RetrofitClient.api.minhasSalas().sala_ativa
            val historico = RetrofitClient.api.historicoSalas()
            partidas = historico.partidas
            proximaPagina = historico.proxima_pagina
        } catch (error: CancellationException) {
            throw error
        } catch (error: Exception) {
            erroHistorico = mensagemErroApi(error)
        } finally {
            carregandoHistorico = false
        }
    }

    // Back first leaves the full history view and only then navigates home.
    BackHandler {
        if (mostrandoPartidas) mostrandoPartidas = false else irParaHome()
    }

    BaseSalas {
        // The header title, subtitle and back arrow depend on the view; the back arrow appears
        // only in the full history view.
        TopoSalas(
            titulo = if (mostrandoPartidas) "Suas partidas" else "Salas de desafios",
            subtitulo = if (mostrandoPartidas) "Resultados guardados só para quem participou." else "Aprenda junto. Desafie seus amigos.",
            voltar = if (mostrandoPartidas) ({ mostrandoPartidas = false }) else null,
        ) {
            // Refresh is disabled while history loads or an action is busy; when enabled, it
            // reruns both loaders.
            IconButton(
                onClick = { tentativa++ },
                enabled = !carregandoHistorico && !ocupado,
            ) { Icon(Icons.Default.Refresh, contentDescription = "Atualizar sala") }
        }

        // weight(1f) gives the list the height left between the header and the bottom bar, and
        // imePadding keeps the code field above the keyboard.
        LazyColumn(
            modifier = Modifier
                .weight(1f)
                .fillMaxWidth()
                .imePadding(),
            contentPadding = PaddingValues(20.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp),
        ) {
            if (carregandoHistorico) item { LinearProgressIndicator(modifier = Modifier.fillMaxWidth()) }
            // A history error is shown at the top in both views, with a retry that reruns both
            // loaders.
            erroHistorico?.let { item { ErroSala(it, { tentativa++ }) } }

            // The setup cards and the short history header appear only outside the full history
            // view.
            if (!mostrandoPartidas) {
                // When the server reports an active room, a card offers to reopen it instead of
                // the create and join forms.
                salaAtiva?.let { ativa ->
                    item {
                        CartaoSalas {
                            Row(
                                horizontalArrangement = Arrangement.spacedBy(10.dp),
                                verticalAlignment = Alignment.CenterVertically,
                            ) {
                                Icon(Icons.Default.Groups, contentDescription = null, tint = AcaoSalas)
                                // The "em_andamento" state selects the resume wording; any other
                                // state is treated as a room still open in the lobby.
                                TituloSala(
                                    if (ativa.estado == "em_andamento") "Sua partida continua" else "Você tem uma sala aberta",
                                )
                            }
                            Text(
                                "Sala ${ativa.codigo} · ${ativa.quantidade} questões",
                                color = CinzaSalas,
                            )
                            Text(
                                ativa.modulo_titulo.rotuloModuloSala(),
                                color = AcaoSalas,
                                fontWeight = FontWeight.SemiBold,
                            )
                            BotaoSala(
                                texto = if (ativa.estado == "em_andamento") "Retomar partida" else "Voltar ao lobby",
                                habilitado = !ocupado,
                            ) { abrirSala(ativa.codigo) }
                        }
                    }
                }

                // The create and join cards are shown only when no active room was returned.
                if (salaAtiva == null) {
                    item {
                        CartaoSalas {
                            Row(
                                horizontalArrangement = Arrangement.spacedBy(10.dp),
                                verticalAlignment = Alignment.CenterVertically,
                            ) {
                                Icon(
                                    Icons.Default.AddCircleOutline,
                                    contentDescription = null,
                                    modifier = Modifier.size(30.dp),
                                    tint = AcaoSalas,
                                )
                                TituloSala("Crie seu desafio")
                            }
                            Text(
                                "Convide de 2 a 8 jogadores e responda às mesmas questões, ao mesmo tempo.",
                                color = CinzaSalas,
                                lineHeight = 21.sp,
                            )
                            Text("Módulo do desafio", fontWeight = FontWeight.SemiBold)
                            if (carregandoModulos) LinearProgressIndicator(modifier = Modifier.fillMaxWidth())
                            // The module error's retry also reloads history, since it bumps the
                            // shared counter.
                            erroModulos?.let { ErroSala(it) { tentativa++ } }
                            // The picker opens only once modules have loaded without error and the
                            // list is not empty.
                            OutlinedButton(
                                onClick = { escolhendoModulo = true },
                                modifier = Modifier.fillMaxWidth(),
                                enabled = !ocupado && !carregandoModulos && erroModulos == null && modulos.isNotEmpty(),
                                shape = RoundedCornerShape(14.dp),
                                contentPadding = PaddingValues(16.dp),
                            ) {
                                Text(moduloEscolhido?.titulo ?: "Escolher módulo", modifier = Modifier.weight(1f))
                                Icon(Icons.Default.ExpandMore, contentDescription = null)
                            }
                            // The no-module message takes priority; otherwise the text describes
                            // the chosen module or asks the user to choose one.
                            if (!carregandoModulos && erroModulos == null && modulos.none { it.questoes_disponiveis >= MIN_MODULE_QUESTIONS }) {
                                Text(
                                    "Nenhum módulo tem questões suficientes para criar uma sala ainda.",
                                    color = CinzaSalas,
                                    lineHeight = 20.sp,
                                )
                            } else if (moduloEscolhido != null) {
                                Text(
                                    "${moduloEscolhido.questoes_disponiveis} questões em ${moduloEscolhido.niveis_disponiveis} níveis. " +
                                        "O sorteio usa apenas este módulo, sem repetir questões.",
                                    color = CinzaSalas,
                                    fontSize = 13.sp,
                                    lineHeight = 20.sp,
                                )
                            } else {
                                Text(
                                    "Escolha o módulo de onde sairão as questões. Os níveis serão sorteados automaticamente.",
                                    color = CinzaSalas,
                                    fontSize = 13.sp,
                                    lineHeight = 20.sp,
                                )
                            }
                            Text("Quantidade de questões", fontWeight = FontWeight.SemiBold)
                            Row(horizontalArrangement = Arrangement.spacedBy(10.dp)) {
                                // A chip is disabled when the chosen module has fewer questions
                                // than it asks for; a module with 8 questions enables 5 and
                                // disables 10.
                                listOf(5, 10).forEach {
                                    FilterChip(
                                        selected = quantidade == it,
                                        onClick = { quantidade = it },
                                        enabled = !ocupado && moduloEscolhido != null && moduloEscolhido.questoes_disponiveis >= it,
                                        label = { Text("$it questões") },
                                    )
                                }
                            }
                            Text("Tempo por questão", fontWeight = FontWeight.SemiBold)
                            Row(horizontalArrangement = Arrangement.spacedBy(10.dp)) {
                                listOf(30, 60).forEach {
                                    FilterChip(
                                        selected = tempoSegundos == it,
                                        onClick = { tempoSegundos = it },
                                        enabled = !ocupado,
                                        label = { Text("$it segundos") },
                                    )
                                }
                            }
                            // Creating requires both loads done, no module error, and a chosen
                            // module that can supply the selected amount; while busy, the button
                            // shows loading.
                            BotaoSala(
                                texto = "Criar sala",
                                habilitado = !carregandoHistorico && !carregandoModulos && erroModulos == null &&
                                    moduloEscolhido != null && moduloEscolhido.questoes_disponiveis >= quantidade,
                                carregando = ocupado,
                            ) {
                                // The module is read again inside the click handler and the
                                // handler returns early if it is null, so the request always
                                // carries a non-null id.
                                val modulo = moduloEscolhido ?: return@BotaoSala
                                ocupado = true
                                erroAcao = null
                                scope.launch {
                                    try {
                                        // quantidade and tempoSegundos are read when the coroutine
                                        // runs, which is right after the tap.
                                        val response = RetrofitClient.api.criarSala(
                                            CriarSalaRequest(
                                                quantidade = quantidade,
                                                modulo_id = modulo.id,
                                                segundos = tempoSegundos,
                                            ),
                                        )
                                        abrirSala(response.codigo)
                                    } catch (error: CancellationException) {
                                        throw error
                                    } catch (error: Exception) {
                                        erroAcao = mensagemErroApi(error)
                                    } finally {
                                        ocupado = false
                                    }
                                }
                            }
                        }
                    }

                    item {
                        CartaoSalas {
                            TituloSala("Recebeu um convite?")
                            Text("Digite o código enviado por quem criou a sala.", color = CinzaSalas)
                            // Each keystroke is normalized and clears the previous action error;
                            // the field is disabled while an action is busy.
                            OutlinedTextField(
                                value = codigo,
                                onValueChange = { codigo = it.normalizarCodigoSala(); erroAcao = null },
                                modifier = Modifier.fillMaxWidth(),
                                enabled = !ocupado,
                                label = { Text("Código da sala") },
                                placeholder = { Text("ABC123") },
                                keyboardOptions = KeyboardOptions(
                                    capitalization = KeyboardCapitalization.Characters,
                                    imeAction = ImeAction.Go,
                                ),
                                keyboardActions = KeyboardActions(onGo = { entrar() }),
                                singleLine = true,
                                shape = RoundedCornerShape(14.dp),
                            )
                            // The button needs exactly 6 characters, but entrar still runs
                            // codigoSalaValido because the keyboard action bypasses this check.
                            OutlinedButton(
                                onClick = { entrar() },
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .heightIn(min = 50.dp),
                                enabled = !ocupado && !carregandoHistorico && codigo.length == 6,
                                shape = RoundedCornerShape(14.dp),
                            ) { Text("Entrar") }
                        }
                    }
                }

                // Errors from create, join or code validation are shown under the cards, only in
                // the setup view.
                erroAcao?.let { mensagem -> item { ErroSala(mensagem) } }

                item { Spacer(modifier = Modifier.height(4.dp)) }

                item {
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        Text(
                            "Histórico de partidas",
                            modifier = Modifier.weight(1f),
                            fontWeight = FontWeight.Bold,
                            fontSize = 18.sp,
                        )
                        // Opens the full history view, which lists every loaded match and offers
                        // pagination.
                        TextButton(onClick = { mostrandoPartidas = true }) { Text("Ver todas") }
                    }
                }
            }

            // The empty message appears in both views, and only after a load finishes without
            // error.
            if (!carregandoHistorico && erroHistorico == null && partidas.isEmpty()) item {
                Text("Nenhuma partida por aqui ainda.", color = CinzaSalas)
            }

            // The setup view previews at most the first three loaded matches; the full view shows
            // them all.
            val partidasVisiveis = if (mostrandoPartidas) partidas else partidas.take(3)
            // Rows are keyed by match id so Compose keeps each row's state when pages are
            // appended; ItemSala receives the index together with the whole visible list.
            items(partidasVisiveis.size, key = { partidasVisiveis[it].id }) { indice ->
                ItemSala(indice, partidasVisiveis) { abrirResultado(it.id) }
            }
            // Load-more is shown only in the full view and only while the server reports a next
            // page.
            if (mostrandoPartidas && proximaPagina != null) item {
                BotaoSala(
                    texto = "Carregar mais",
                    habilitado = !carregandoHistorico,
                    carregando = ocupado,
                ) {
                    // The page is read when tapped and the handler returns if it is already null.
                    val pagina = proximaPagina ?: return@BotaoSala
                    ocupado = true
                    scope.launch {
                        try {
                            val resultado = RetrofitClient.api.historicoSalas(pagina)
                            // New pages are appended and duplicates by id are dropped, keeping the
                            // first copy; with ids 1–10 loaded and a page returning 10–19, the
                            // list becomes 1–19.
                            partidas = (partidas + resultado.partidas)
                                .distinctBy { it.id }
                            proximaPagina = resultado.proxima_pagina
                            // A successful page clears any earlier history error, which removes
                            // the error row at the top.
                            erroHistorico = null
                        } catch (error: CancellationException) {
                            throw error
                        } catch (error: Exception) {
                            erroHistorico = mensagemErroApi(error)
                        } finally {
                            ocupado = false
                        }
                    }
                }
            }
        }

        // The bottom bar marks this screen as selected; labels other than the four handled here do
        // nothing.
        BarraNavegacaoInferior("SALAS") {
            when (it) {
                "INÍCIO" -> irParaHome()
                "PERFIL" -> irParaPerfil()
                "RANKINGS" -> irParaRanking()
                "CONFIG." -> irParaConfig()
            }
        }
    }

    // The module picker dialog lists every loaded module, each with its available question count.
    if (escolhendoModulo) {
        AlertDialog(
            onDismissRequest = { escolhendoModulo = false },
            confirmButton = { TextButton(onClick = { escolhendoModulo = false }) { Text("Fechar") } },
            title = { Text("Escolha o módulo") },
            text = {
                LazyColumn(
                    modifier = Modifier.fillMaxWidth().heightIn(max = 360.dp),
                    verticalArrangement = Arrangement.spacedBy(8.dp),
                ) {
                    // Choosing a module saves its id, resets quantidade to 5 when the module
                    // cannot supply the current amount, clears the action error and closes the
                    // dialog.
                    items(modulos, key = { it.id }) { modulo ->
                        TextButton(
                            onClick = {
                                moduloEscolhidoId = modulo.id
                                if (quantidade > modulo.questoes_disponiveis) quantidade = 5
                                erroAcao = null
                                escolhendoModulo = false
                            },
                            modifier = Modifier.fillMaxWidth(),
                        ) {
                            Column(Modifier.fillMaxWidth()) {
                                Text(modulo.titulo, fontWeight = FontWeight.Bold)
                                Text(
                                    "${modulo.questoes_disponiveis} questões disponíveis",
                                    color = CinzaSalas,
                                    fontSize = 13.sp,
                                )
                            }
                        }
                    }
                }
            },
        )
    }
}
