/*
 * Holds the fixed composable lambdas that the rooms screen uses for icons, labels, list items and
 * button contents, each built once when the object is first used and then reused on every
 * recomposition. The lambda type shows where each one fits: LazyItemScope ones are lazy list
 * items, RowScope ones are button contents, and the ColumnScope one fills a card. itemDicaPontos
 * and itemPrimeiraPartida do no layout of their own. They wrap conteudoDicaPontos and
 * conteudoPrimeiraPartida in a container.
 */
package com.example.telakotlin.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Bolt
import androidx.compose.material.icons.filled.History
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.Icon
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

internal object ComposableSingletonsTelaSalasKt {
    /**
     * The contentDescription is what screen readers announce, because the icon has no visible
     * label.
     */
    internal val iconeAtualizarSalas: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Default.Refresh,
            contentDescription = "Atualizar salas",
            tint = Color.White
        )
    }

    /**
     * No progress value is passed, so the bar animates with no set end, spanning the full width of
     * the list item.
     */
    internal val itemCarregando: @Composable LazyItemScope.() -> Unit = {
        LinearProgressIndicator(modifier = Modifier.fillMaxWidth())
    }

    internal val rotuloCodigoSala: @Composable () -> Unit = {
        Text("Código da sala")
    }

    internal val exemploCodigoSala: @Composable () -> Unit = {
        Text("ABC234")
    }

    /**
     * The RowScope receiver matches the content slot of Material 3 buttons, so this can be passed
     * directly as a button's content.
     */
    internal val textoEntrarNaSala: @Composable RowScope.() -> Unit = {
        Text(
            text = "Entrar na sala",
            fontWeight = FontWeight.Bold
        )
    }

    /**
     * Alignment.Top keeps the icon level with the first line when the long text wraps onto several
     * lines.
     */
    internal val conteudoDicaPontos: @Composable () -> Unit = {
        Row(
            modifier = Modifier.padding(16.dp),
            horizontalArrangement = Arrangement.spacedBy(10.dp),
            verticalAlignment = Alignment.Top
        ) {
            // A null contentDescription marks the icon as decorative, so accessibility services
            // skip it and only the text is read.
            Icon(
                imageVector = Icons.Default.Bolt,
                contentDescription = null,
                tint = AcaoSalas
            )
            Text(
                text = "Acerte para pontuar. Responda rápido para ganhar bônus. Os pontos da sala são separados do XP global.",
                fontSize = 13.sp,
                lineHeight = 20.sp
            )
        }
    }

    /**
     * Surface supplies the 16dp rounded background in the theme's primaryContainer color, then
     * runs conteudoDicaPontos inside it.
     */
    internal val itemDicaPontos: @Composable LazyItemScope.() -> Unit = {
        Surface(
            shape = RoundedCornerShape(16.dp),
            color = MaterialTheme.colorScheme.primaryContainer,
            content = conteudoDicaPontos
        )
    }

    internal val textoVerTudo: @Composable RowScope.() -> Unit = {
        Text("Ver tudo")
    }

    /**
     * The positional arguments are the image, a null description, a 32dp size modifier and the
     * CinzaSalas tint. The calling column stacks these three children vertically.
     */
    internal val conteudoPrimeiraPartida: @Composable ColumnScope.() -> Unit = {
        Icon(Icons.Default.History, null, Modifier.size(32.dp), CinzaSalas)
        TituloSala("Sua primeira partida espera por você")
        Text(
            text = "Ao concluir um desafio em sala, a classificação aparecerá aqui. Só os participantes poderão vê-la.",
            color = CinzaSalas,
            lineHeight = 21.sp
        )
    }

    internal val itemPrimeiraPartida: @Composable LazyItemScope.() -> Unit = {
        CartaoSalas(content = conteudoPrimeiraPartida)
    }

    internal val rotuloEscolherModulo: @Composable () -> Unit = {
        Text("Escolher módulo")
    }

    internal val textoFechar: @Composable RowScope.() -> Unit = {
        Text("Fechar")
    }
}
