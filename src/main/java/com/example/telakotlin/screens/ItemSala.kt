/*
 * Draws one match from the room history as a clickable card in a lazy list. ItemSala takes the
 * match at index and wraps the click handler and the match in an AbrirResultadoSala callback. It
 * passes the text to ConteudoSala, which shows the date, room code, module label, and the player's
 * place, points and player count.
 */
package com.example.telakotlin.screens

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.example.telakotlin.HistoricoSalaItem
import com.example.telakotlin.rotuloModuloSala

@Composable
fun LazyItemScope.ItemSala(
    index: Int,
    items: List<HistoricoSalaItem>,
    abrirResultado: (HistoricoSalaItem) -> Unit,
) {
    // An index outside items throws here, so the caller must pass an index within the list.
    val partida = items[index]

    // remember is keyed on the handler and the match, so the same callback is reused across
    // recompositions until either one changes.
    Card(
        modifier = Modifier.fillMaxWidth(),
        onClick = remember(abrirResultado, partida) { AbrirResultadoSala(abrirResultado, partida) },
        shape = RoundedCornerShape(18.dp),
        colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surface),
    ) {
        ConteudoSala(partida)
    }
}

private class AbrirResultadoSala(
    private val abrirResultado: (HistoricoSalaItem) -> Unit,
    private val partida: HistoricoSalaItem,
) : () -> Unit {

    override fun invoke() {
        abrirResultado(partida)
    }
}

/** Resumo de uma partida do histórico. */
@Composable
private fun ConteudoSala(partida: HistoricoSalaItem) {
    Column(Modifier.padding(16.dp)) {
        Text(dataPartidaSala(partida.finalizada_em), color = CinzaSalas)
        Text("Sala ${partida.codigo}", fontWeight = FontWeight.Bold, color = AzulSalas)
        Text(partida.modulo_titulo.rotuloModuloSala(), color = AcaoSalas)
        Text("${partida.minha_posicao}º lugar · ${partida.meus_pontos} pontos · ${partida.participantes} jogadores")
    }
}
