/*
 * Holds four composable lambdas as singletons, each built once in the object's init block so every
 * read returns the same lambda instance. Three take a LazyItemScope receiver for list rows: a
 * loading bar, the final-ranking title, and a scoreboard notice card; the fourth is the notice's
 * column content, which the card lambda passes along. Private setters leave init as the only place
 * that assigns them.
 */
package com.example.telakotlin.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material3.Icon
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

// Shared composable lambdas used by the result screen of a room.
internal object ComposableSingletonsTelaResultadoSalaKt {

    /**
     * The ColumnScope receiver means this content only runs inside a column-shaped parent, here
     * the CartaoSalas card built by itemAvisoPlacar.
     */
    lateinit var conteudoAvisoPlacar: @Composable ColumnScope.() -> Unit
        private set

    /**
     * This and the next two lambdas take LazyItemScope, so they are meant to be passed as item
     * content inside a lazy list.
     */
    lateinit var itemAvisoPlacar: @Composable LazyItemScope.() -> Unit
        private set

    lateinit var itemCarregando: @Composable LazyItemScope.() -> Unit
        private set

    lateinit var itemTituloClassificacao: @Composable LazyItemScope.() -> Unit
        private set

    init {
        // No progress value is given, so the bar is indeterminate and keeps animating until the
        // caller stops showing this item.
        itemCarregando = {
            LinearProgressIndicator(
                modifier = Modifier.fillMaxWidth(),
            )
        }
        itemTituloClassificacao = {
            TituloSala(
                "Classificação final",
            )
        }
        conteudoAvisoPlacar = {
            Row(
                horizontalArrangement = Arrangement.spacedBy(10.dp),
            ) {
                // A null contentDescription marks the lock icon as decorative for accessibility,
                // leaving the adjacent text to carry the meaning.
                Icon(
                    imageVector = Icons.Default.Lock,
                    contentDescription = null,
                    modifier = Modifier.size(18.dp),
                    tint = CinzaSalas,
                )
                Text(
                    text = "Visível apenas para quem participou",
                    fontSize = 13.sp,
                    fontWeight = FontWeight.SemiBold,
                )
            }
            Text(
                text = "Nomes e posições são os registrados nesta partida. Desempate: mais acertos, menor tempo somado e menor ID. Questões sem resposta contam o tempo completo.",
                color = CinzaSalas,
                fontSize = 12.sp,
                lineHeight = 19.sp,
            )
            Text(
                text = "Os pontos desta partida não alteram o XP global.",
                color = CinzaSalas,
                fontSize = 12.sp,
            )
        }
        // The card reads conteudoAvisoPlacar when it is composed, not when this is assigned, so the
        // order of assignments in init does not matter.
        itemAvisoPlacar = {
            CartaoSalas(
                content = conteudoAvisoPlacar,
            )
        }
    }
}
