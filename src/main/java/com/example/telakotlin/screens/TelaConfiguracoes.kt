/*
 * Settings screen. The theme radio rows and the two switches write straight into the shared
 * PreferenciasApp. A card shows the account fetched from the server, and a confirmation dialog
 * ends in the caller's login callback. The profile load runs in an effect keyed on a counter, so
 * the retry button reruns it by incrementing that counter. In the account card an error takes
 * precedence over the spinner, and the spinner takes precedence over the loaded data. Every
 * navigation is handed to the caller's callbacks.
 */
package com.example.telakotlin.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.selection.selectable
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Switch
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
import com.example.telakotlin.LocalPreferenciasApp
import com.example.telakotlin.ModoTema
import com.example.telakotlin.PerfilResponse
import com.example.telakotlin.RetrofitClient
import com.example.telakotlin.azulSecundario
import com.example.telakotlin.components.BarraNavegacaoInferior
import com.example.telakotlin.inter
import com.example.telakotlin.mensagemErroApi
import java.util.concurrent.CancellationException

/**
 * The screen does no navigation itself. It calls the callbacks for bottom-bar tabs, and
 * onIrParaLogin when the exit is confirmed.
 */
@Composable
fun TelaConfiguracoes(
    onIrParaHome: () -> Unit,
    onIrParaRanking: () -> Unit,
    onIrParaPerfil: () -> Unit,
    onIrParaLogin: () -> Unit,
    onIrParaSalas: () -> Unit,
) {
    val preferencias = LocalPreferenciasApp.current
    var perfil by remember { mutableStateOf<PerfilResponse?>(null) }
    var erro by remember { mutableStateOf<String?>(null) }
    // Only used as the effect key. Each increment cancels any load in flight and starts a new one.
    var recarregar by remember { mutableIntStateOf(0) }
    var confirmarSaida by remember { mutableStateOf(false) }

    // Runs on first composition and again whenever recarregar changes.
    LaunchedEffect(recarregar) {
        // Clearing the error first lets the card fall back to the spinner, or to a profile loaded
        // earlier, while the retry runs.
        erro = null
        try {
            perfil = RetrofitClient.api.perfil()
        } catch (erroApi: CancellationException) {
            throw erroApi
        } catch (erroApi: Exception) {
            // Any other failure becomes a readable message, shown in the CONTA section next to a
            // retry button.
            erro = mensagemErroApi(erroApi)
        }
    }

    Column(modifier = Modifier.fillMaxSize().background(MaterialTheme.colorScheme.background)) {
        Surface(color = azulSecundario) {
            Text(
                "CONFIGURAÇÕES",
                modifier = Modifier.fillMaxWidth().padding(20.dp),
                color = Color.White,
                fontSize = 24.sp,
                fontWeight = FontWeight.Bold,
                fontFamily = inter,
            )
        }
        // weight(1f) gives the scrolling column all the height left between the header and the
        // bottom bar, so the bar stays pinned at the bottom.
        Column(
            modifier = Modifier.weight(1f).verticalScroll(rememberScrollState()).padding(20.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp),
        ) {
            SecaoConfig("APARÊNCIA") {
                // One row per ModoTema entry. The whole row is selectable, so tapping the label
                // also changes the theme. The RadioButton has onClick = null, which leaves the tap
                // to the row.
                ModoTema.entries.forEach { modo ->
                    Row(
                        modifier = Modifier.fillMaxWidth()
                            .selectable(preferencias.tema == modo) { preferencias.mudarTema(modo) }
                            .padding(vertical = 8.dp),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        RadioButton(selected = preferencias.tema == modo, onClick = null)
                        Spacer(Modifier.width(10.dp))
                        Text(modo.rotulo, fontFamily = inter)
                    }
                }
            }
            SecaoConfig("CONFORTO") {
                // Each switch passes its new checked state to the (Boolean) -> Unit given here.
                // The switch shows the preference value and does not flip on its own.
                OpcaoConfig("Texto ampliado", preferencias.textoAmpliado, TelaConfiguracoesMudarTextoAmpliado(preferencias))
                OpcaoConfig("Vibração", preferencias.vibracao, TelaConfiguracoesMudarVibracao(preferencias))
            }
            SecaoConfig("CONTA") {
                // Copying perfil into a local val allows the smart cast to non-null in the else
                // branch; a delegated var cannot be smart-cast.
                val dado = perfil
                when {
                    // The error is checked first, so a failed reload shows the message and retry
                    // even when an earlier profile is still stored.
                    erro != null -> {
                        Text(erro ?: "", fontFamily = inter)
                        TextButton(onClick = { recarregar++ }, content = textoTentarCarregarConta)
                    }
                    dado == null -> CircularProgressIndicator()
                    else -> {
                        Text(dado.nome, fontSize = 20.sp, fontWeight = FontWeight.SemiBold, fontFamily = inter)
                        Text("@${dado.username}", color = MaterialTheme.colorScheme.onSurfaceVariant, fontFamily = inter)
                        Text("ID ${dado.id_publico}", fontFamily = inter)
                    }
                }
            }
            OutlinedButton(
                onClick = { confirmarSaida = true },
                modifier = Modifier.fillMaxWidth(),
                content = conteudoBotaoSairDaConta,
            )
        }

        // The bar reports the label of the tapped tab. Labels not listed, including CONFIG. for
        // this screen, do nothing.
        BarraNavegacaoInferior("CONFIG.") {
            when (it) {
                "INÍCIO" -> onIrParaHome()
                "RANKINGS" -> onIrParaRanking()
                "SALAS" -> onIrParaSalas()
                "PERFIL" -> onIrParaPerfil()
            }
        }
    }

    // Drawn outside the Column, over the screen, while confirmarSaida is true. Dismissing or
    // cancelling only resets the flag.
    if (confirmarSaida) {
        AlertDialog(
            onDismissRequest = { confirmarSaida = false },
            confirmButton = { TextButton(onClick = onIrParaLogin, content = textoBotaoSair) },
            dismissButton = { TextButton(onClick = { confirmarSaida = false }, content = textoBotaoCancelar) },
            title = tituloDialogoSair,
            text = textoDialogoSair,
        )
    }
}

/**
 * Bold title followed by a card whose content is stacked with 4 dp gaps. Title and card are not
 * wrapped together, so the caller's 16 dp spacing also separates them.
 */
@Composable
private fun SecaoConfig(titulo: String, conteudo: @Composable () -> Unit) {
    Text(titulo, color = MaterialTheme.colorScheme.onSurface, fontWeight = FontWeight.Bold, fontFamily = inter)
    Card(colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surface)) {
        Column(
            modifier = Modifier.fillMaxWidth().padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(4.dp),
        ) { conteudo() }
    }
}

/**
 * The label takes the remaining width, so the switch sits at the end of the row. Changes only
 * reach the caller through mudar.
 */
@Composable
private fun OpcaoConfig(titulo: String, marcado: Boolean, mudar: (Boolean) -> Unit) {
    Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
        Text(titulo, modifier = Modifier.weight(1f), fontFamily = inter)
        Switch(checked = marcado, onCheckedChange = mudar)
    }
}
