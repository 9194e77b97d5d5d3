package com.example.telakotlin.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material3.Icon
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

/** Conteudos composables reutilizados pela TelaSala. */
@Suppress("ktlint:standard:function-naming")
internal object ComposableSingletonsTelaSalaKt {

// CARTOES DINAMICOS

    // Conteudo do cartao exibido enquanto o placar carrega.
@JvmField
    val conteudoCarregandoPlacar: @Composable ColumnScope.() -> Unit = {
        Text(
            text = "Carregando o placar…"
        )
        LinearProgressIndicator(
            modifier = Modifier.fillMaxWidth()
        )
    }

	/** Conteudo do cartao exibido enquanto aguarda o criador iniciar a partida. */
@JvmField
    val conteudoAguardando: @Composable ColumnScope.() -> Unit = {
        Text(
            text = "Aguardando o criador iniciar…",
            fontWeight = FontWeight.Bold
        )
        Text(
            text = "A partida abrirá automaticamente para todos.",
            color = CinzaSalas
        )
    }

	/** Conteudo do cartao que confirma que a resposta foi registrada. */
@JvmField
    val conteudoRespostaRegistrada: @Composable ColumnScope.() -> Unit = {
        Row(
            horizontalArrangement = Arrangement.spacedBy(10.dp),
            verticalAlignment = Alignment.Top
        ) {
            // contentDescription is null so accessibility services skip the icon, because the
            // "Resposta registrada" text beside it already states the same thing and would
            // otherwise be announced twice.
            Icon(
                imageVector = Icons.Default.CheckCircle,
                contentDescription = null,
                tint = VerdeSalas
            )
            // Uses the same VerdeSalas color as the icon so both read as one confirmation. The
            // explanation after the Row sits outside it, so it wraps under the icon instead of
            // beside it.
            Text(
                text = "Resposta registrada",
                color = VerdeSalas,
                fontWeight = FontWeight.Bold
            )
        }
        Text(
            text = "O resultado será revelado ao fim do tempo para todos.",
            color = CinzaSalas
        )
    }

    // ITENS DA LISTA

    // Item com o cartao de carregamento do placar.
@JvmField
    val itemCarregandoPlacar: @Composable LazyItemScope.() -> Unit = {
        CartaoSalas(
            content = conteudoCarregandoPlacar
        )
    }

    // Conteudo do botao para continuar nesta tela.
@JvmField
    val textoContinuarAqui: @Composable RowScope.() -> Unit = {
        Text(
            text = "Continuar aqui"
        )
    }
}
