/*
 * Shows the home screen: it loads the signed-in user's module map from the API, then lists the
 * modules or, once one is selected, that module's level trail. The map, loading flag and error
 * message are tied to the user's email. A counter of reload requests restarts the load effect
 * whenever it changes. The caller holds the selected module id, and this screen only reads it and
 * asks for changes through `selecionarModulo`. The back arrow, the system back button and the
 * "INÍCIO" tab each clear that selection.
 */
package com.example.telakotlin.screens

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.rounded.Refresh
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.example.telakotlin.MapaResponse
import com.example.telakotlin.RetrofitClient
import com.example.telakotlin.components.BarraNavegacaoInferior
import com.example.telakotlin.components.ItemModulo
import com.example.telakotlin.components.mapaNiveis
import com.example.telakotlin.mensagemErroApi
import java.util.concurrent.CancellationException

@Composable
fun TelaHome(
    usuarioEmail: String,
    irParaRanking: () -> Unit,
    irParaConfig: () -> Unit,
    irParaPerfil: () -> Unit,
    irParaSalas: () -> Unit,
    irParaNivel: (Int) -> Unit,
    moduloSelecionadoId: Int?,
    selecionarModulo: (Int?) -> Unit
) {

    // Keying these three states on `usuarioEmail` resets them when the account changes, so one
    // account's progress or error is never shown under another.
    var mapa by remember(usuarioEmail) { mutableStateOf<MapaResponse?>(null) }
    var carregando by remember(usuarioEmail) { mutableStateOf(true) }
    var erro by remember(usuarioEmail) { mutableStateOf<String?>(null) }
    // Reload counter: each increment changes a key of the `LaunchedEffect` below, which cancels
    // any running load and starts a new one; the value itself is never read.
    var cliques by remember { mutableIntStateOf(0) }

    val listaModulos = rememberLazyListState()
    // Keyed on the selected module id, so each module opened gets a fresh scroll position,
    // starting at the top, instead of reusing the previous module's offset.
    val listaNiveis = rememberSaveable(moduloSelecionadoId, saver = LazyListState.Saver) { LazyListState() }

    // Enabled only while a module is open; on the module list, system back passes to whatever
    // handler sits outside this screen.
    BackHandler(enabled = moduloSelecionadoId != null) {
        selecionarModulo(null)
    }

    // Runs on first composition and again whenever the email or `cliques` changes, for example
    // going from 0 to 1 after a tap on refresh.
    LaunchedEffect(usuarioEmail, cliques) {
        carregando = true
        erro = null
        try {
            // A blank email skips the network call and leaves `mapa` null; any null map then gets
            // the sign-in message on the next line.
            mapa = if (usuarioEmail.isBlank()) null else RetrofitClient.api.buscarMapa()
            if (mapa == null) erro = "Entre na sua conta para carregar o progresso."
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            erro = mensagemErroApi(e)
        } finally {
            // Clears loading on success, failure and cancellation; after a cancellation the
            // restarted effect sets it back to true at once.
            carregando = false
        }
    }

    val cores = MaterialTheme.colorScheme
    // Null when nothing is selected, when the map has not loaded, or when the selected id is
    // absent from the loaded modules.
    val moduloSelecionado = mapa?.modulos?.firstOrNull { it.id == moduloSelecionadoId }

    Scaffold(
        containerColor = cores.background,
        bottomBar = { BarraNavegacaoInferior("INÍCIO") { destino ->
            when (destino) {
                    "INÍCIO" -> { selecionarModulo(null); cliques += 1 }
                    "PERFIL" -> irParaPerfil()
                    "SALAS" -> irParaSalas()
                    "RANKINGS" -> irParaRanking()
                    "CONFIG." -> irParaConfig()
                    }
                }
             }
        ) { padding ->
        Column(Modifier.fillMaxSize().padding(padding)) {
            Surface(color = cores.surface) {
                Column(Modifier.fillMaxWidth().padding(20.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        if (moduloSelecionadoId != null) {
                            IconButton(onClick = { selecionarModulo(null) }) { Icon(Icons.AutoMirrored.Filled.ArrowBack, "Voltar para módulos") }
                        }
                        Column(Modifier.weight(1f)) {
                            Text("XP CODE", fontWeight = FontWeight.Bold, color = cores.primary, style = MaterialTheme.typography.labelLarge)
                            Text(if (moduloSelecionadoId == null) "Sua jornada" else "Trilha de níveis", fontWeight = FontWeight.Bold, style = MaterialTheme.typography.headlineSmall)
                        }
                        // Disabled while loading so repeated taps cannot keep cancelling and
                        // restarting the request.
                        IconButton(onClick = { cliques += 1 }, enabled = !carregando) { Icon(Icons.Rounded.Refresh, "Atualizar") }
                    }
                    Text(mapa?.let { "${it.xp_total} XP conquistados" } ?: "Aprenda. Pratique. Evolua.", color = cores.onSurfaceVariant, style = MaterialTheme.typography.bodyMedium)
                }
            }
            when {
                // Branch order matters: loading hides everything else, and an error hides the
                // missing-module and list views.
                carregando -> Box(Modifier.weight(1f).fillMaxWidth(), contentAlignment = Alignment.Center) { CircularProgressIndicator() }
                erro != null -> Column(Modifier.weight(1f).fillMaxWidth().padding(24.dp), verticalArrangement = Arrangement.Center, horizontalAlignment = Alignment.CenterHorizontally) {
                    // `erro` is a delegated property, so Kotlin cannot smart-cast it to non-null
                    // here, even inside this branch; the fallback satisfies the type only.
                    Text(erro ?: ""); TextButton(onClick = { cliques += 1 }) { Text("Tentar novamente") }
                }
                // Covers a selected id that the loaded map no longer contains, for instance after
                // a reload, instead of showing an empty trail.
                moduloSelecionadoId != null && moduloSelecionado == null -> Column(Modifier.padding(24.dp)) {
                    Text("Este módulo não está mais disponível."); TextButton(onClick = { selecionarModulo(null) }) { Text("Ver módulos") }
                }
                else -> LazyColumn(
                    state = if (moduloSelecionado == null) listaModulos else listaNiveis,
                    modifier = Modifier.weight(1f).fillMaxWidth(),
                    contentPadding = PaddingValues(bottom = 24.dp)
                ) {
                    // Both views share one `LazyColumn`, and the state chosen above decides whose
                    // scroll position it shows.
                    if (moduloSelecionado == null) {
                        item(key = "introducao") { Column(Modifier.padding(24.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
                            Text("Um módulo de cada vez", style = MaterialTheme.typography.titleLarge, fontWeight = FontWeight.Bold)
                            Text("Escolha um módulo para ver os níveis e acompanhar seu progresso.", color = cores.onSurfaceVariant)
                        } }
                        val modulos = mapa?.modulos ?: emptyList()
                        if (modulos.isEmpty()) item(key = "vazio") { Text("Os módulos estarão disponíveis em breve.", modifier = Modifier.padding(24.dp), color = MaterialTheme.colorScheme.onSurfaceVariant) }
                        // Keys built from module ids keep each row's identity across reloads;
                        // `ItemModulo` also receives the row index and the total count.
                        items(modulos.size, key = { "modulo_${modulos[it].id}" }) { indice -> val modulo = modulos[indice]; ItemModulo(modulo, { selecionarModulo(modulo.id) }, indice, modulos.size) }
                        if (mapa?.todos_concluidos == true) item(key = "concluido") { Text("Jornada concluída! Você pode voltar aos módulos para revisar.", modifier = Modifier.padding(24.dp), color = cores.tertiary) }
                    } else {
                        item(key = "resumo_${moduloSelecionado.id}") { Column(Modifier.padding(24.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
                            Text(moduloSelecionado.titulo, style = MaterialTheme.typography.headlineSmall, fontWeight = FontWeight.Bold)
                            Text("${moduloSelecionado.concluidos} de ${moduloSelecionado.niveis.size} níveis concluídos", color = cores.onSurfaceVariant)
                            // Passing progress as a lambda lets the indicator read it when drawn
                            // rather than at composition.
                            LinearProgressIndicator({ moduloSelecionado.progresso }, Modifier.fillMaxWidth())
                            if (moduloSelecionado.descricao.isNotBlank()) ConteudoFormatado(moduloSelecionado.descricao)
                            // The lock hint appears only when the module is not unlocked and at
                            // least one of its levels has content.
                            if (!moduloSelecionado.liberado && moduloSelecionado.niveis.any { it.tem_conteudo }) Text("Conclua os níveis e a revisão do módulo anterior para liberar esta trilha.", color = cores.onSurfaceVariant)
                            if (moduloSelecionado.niveis.isEmpty()) Text("Os níveis deste módulo estarão disponíveis em breve.")
                        } }
                        // Adds the level items to this same list scope, after the summary item;
                        // taps on a level reach `irParaNivel`.
                        mapaNiveis(moduloSelecionado.niveis, irParaNivel)
                    }
                }
            }
        }
    }
}
