/*
 * Draws a bottom navigation bar with five fixed destinations and reports taps to the caller
 * without holding any selection state itself. The caller passes the current key in telaSelecionada
 * and must update it from aoSelecionar for the highlight to move. Each item's key, not its label,
 * is what gets compared and sent back.
 */
package com.example.telakotlin.components

import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.EmojiEvents
import androidx.compose.material.icons.filled.Groups
import androidx.compose.material.icons.filled.Home
import androidx.compose.material.icons.filled.Person
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.NavigationBarItemDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

/**
 * telaSelecionada must equal one of the uppercase keys exactly: "RANKINGS" highlights the trophy
 * item, while a label such as "Ranking" or any unknown key leaves every item unselected.
 */
@Composable
fun BarraNavegacaoInferior(
    telaSelecionada: String,
    aoSelecionar: (String) -> Unit
) {

    // Each Triple holds the key, the visible label and the icon. The label also serves as the
    // icon's content description.
    val itens = listOf(
        Triple("INÍCIO", "Início", Icons.Default.Home),
        Triple("RANKINGS", "Ranking", Icons.Default.EmojiEvents),
        Triple("SALAS", "Salas", Icons.Default.Groups),
        Triple("PERFIL", "Perfil", Icons.Default.Person),
        Triple("CONFIG.", "Config.", Icons.Default.Settings)
    )
    NavigationBar(
        containerColor = MaterialTheme.colorScheme.surface,
        contentColor = MaterialTheme.colorScheme.onSurface,
        tonalElevation = 0.dp,
        windowInsets = WindowInsets(0, 0, 0, 0)
    ){
        itens.forEach { (chave, rotulo, icone) ->
            val selecionado = telaSelecionada == chave
            NavigationBarItem(
                selected = selecionado,
                onClick = { aoSelecionar(chave) },
                icon = { Icon(imageVector = icone, contentDescription = rotulo) },
                label = { Text(text = rotulo, maxLines = 1,
                    overflow = TextOverflow.Ellipsis)},
                colors = NavigationBarItemDefaults.colors(
                    selectedIconColor = MaterialTheme.colorScheme.onPrimaryContainer,
                    selectedTextColor = MaterialTheme.colorScheme.primary,
                    indicatorColor = MaterialTheme.colorScheme.primaryContainer,
                    unselectedIconColor = MaterialTheme.colorScheme.onSurfaceVariant,
                    unselectedTextColor = MaterialTheme.colorScheme.onSurfaceVariant
                )
            )
        }
    }
}
