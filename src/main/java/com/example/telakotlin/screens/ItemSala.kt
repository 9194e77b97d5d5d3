package com.example.telakotlin.screens

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.example.telakotlin.HistoricoSalaItem

@Composable
fun LazyItemScope.ItemSala(
    index: Int,
    items: List<HistoricoSalaItem>,
    abrirResultado: (HistoricoSalaItem) -> Unit,
) {
    // index must lie within items, or this lookup throws.
    val partida = items[index]

    // The click handler is remembered per handler and item, so it is rebuilt only when either
    // changes, not on each recomposition.
    Card(
        modifier = Modifier.fillMaxWidth(),
        onClick = remember(abrirResultado, partida) { AbrirResultadoSala(abrirResultado, partida) },
        shape = RoundedCornerShape(18.dp),
        colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surface),
    ) {
        ConteudoSala(partida)
    }
}
