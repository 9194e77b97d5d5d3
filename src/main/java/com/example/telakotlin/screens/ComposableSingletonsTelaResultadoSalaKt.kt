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
     * Each lambda is assigned exactly once, in init, and the private setter keeps outside code
     * from replacing it. Reading one before the object initializes would throw, but init finishes
     * on first access.
     */
    lateinit var `lambda$132886655`: @Composable ColumnScope.() -> Unit
        private set

    lateinit var `lambda$50480569`: @Composable LazyItemScope.() -> Unit
        private set

    lateinit var `lambda$71972275`: @Composable LazyItemScope.() -> Unit
        private set

    lateinit var `lambda$1766079160`: @Composable LazyItemScope.() -> Unit
        private set

    init {
        // No progress value is passed, so the bar is indeterminate and animates without showing a
        // fraction.
        `lambda$71972275` = {
            LinearProgressIndicator(
                modifier = Modifier.fillMaxWidth(),
            )
        }
        `lambda$1766079160` = {
            TituloSala(
                "Classificação final",
            )
        }
        `lambda$132886655` = {
            Row(
                horizontalArrangement = Arrangement.spacedBy(10.dp),
            ) {
                // The null description makes screen readers skip the icon; the text beside it
                // carries the message.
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
        // The card reads lambda$132886655 when it is composed, not when this is assigned, so the
        // order of assignments in init does not matter.
        `lambda$50480569` = {
            CartaoSalas(
                content = `lambda$132886655`,
            )
        }
    }
}
