/*
 * Draws a vertical level map inside a lazy list: each level gets a row with a circular button
 * pushed sideways by a repeating zigzag offset, a dashed curve linking it to its neighbours, and a
 * label column on the other side. mapaNiveis adds one lazy item per level and passes a tap on as
 * that level's id. ItemMapaNivel works out offsets for its own index and both neighbours with one
 * width-based factor, so the curves of adjacent rows meet on their shared edge. deslocamento turns
 * an index into an offset, and NivelBolinha draws the button, whose colors, icon and clickability
 * follow concluido and liberado.
 */
package com.example.telakotlin.components

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.example.telakotlin.NivelMapaResponse

// Horizontal offsets (in dp) that make the levels zigzag along the map, repeated cyclically
private val deslocamentosMapa = listOf(-70, -120, 20, 90, -10)

fun LazyListScope.mapaNiveis(
    niveis: List<NivelMapaResponse>,
    aoClicarNivel: (Int) -> Unit
) {
    items(
        count = niveis.size,
        key = { indice -> "nivel_${niveis[indice].id}" },
        contentType = { "nivel_mapa" }
    ) { indice ->
        val nivel = niveis[indice]
        // The index and total let the row decide whether to draw the curve coming in from above
        // and the curve going out below.
        ItemMapaNivel(indice, niveis.size, nivel, aoClicar = { aoClicarNivel(nivel.id) })
    }
}

@Composable
private fun ItemMapaNivel(
    indice: Int,
    total: Int,
    nivel: NivelMapaResponse,
    aoClicar: () -> Unit
) {
    val cores = MaterialTheme.colorScheme
    val corTrilha = cores.outlineVariant

    BoxWithConstraints(
        Modifier
            .fillMaxWidth()
            .heightIn(min = 120.dp)
            .clipToBounds()
    ) {
        // This is the room for sideways movement: half the width, less half of the 96dp button,
        // less a 16dp margin. At 360dp wide it is 180 - 48 - 16 = 116dp.
        val deslocamentoMax = maxWidth / 2f - 48.dp - 16.dp
        // The factor scales the largest base offset, 120, down to fit. At 116dp the factor is
        // about 0.967, so -120 becomes about -116dp. Below 128dp of width the room is negative,
        // the factor clamps to 0 and every button sits centred.
        val fator = (deslocamentoMax / 120.dp).coerceIn(0f, 1f)
        val deslocamento = deslocamento(fator, indice)
        // The neighbours use the same factor, and every row has the same width. So row i's exit x
        // and row i+1's entry x are both the midpoint of their two offsets, and the curves join.
        val deslocamentoAnterior =
            deslocamento(fator, indice - 1)
        val deslocamentoSeguinte =
            deslocamento(fator, indice + 1)

        Canvas(Modifier.matchParentSize()) {
            val xAtual = size.width / 2f + deslocamento.toPx()
            val yAtual = size.height / 2f
            val caminho = Path()

            // The entry curve starts on the top edge, halfway between the previous button and this
            // one, and bends down to this button's centre.
            if (indice > 0) {
                val xAnterior = size.width / 2f + deslocamentoAnterior.toPx()
                val xEntrada = (xAnterior + xAtual) / 2f
                caminho.moveTo(xEntrada, 0f)
                caminho.cubicTo(
                    xEntrada,
                    size.height * 0.23f,
                    xAtual,
                    size.height * 0.27f,
                    xAtual,
                    yAtual
                )
            } else {
                // The first level has nothing above it, so its path starts at its own centre.
                caminho.moveTo(xAtual, yAtual)
            }

            // The exit curve runs from the centre to the bottom edge, ending at the midpoint with
            // the next button. The last level draws none.
            if (indice < total - 1) {
                val xSeguinte = size.width / 2f + deslocamentoSeguinte.toPx()
                val xSaida = (xAtual + xSeguinte) / 2f
                caminho.cubicTo(
                    xAtual,
                    size.height * 0.73f,
                    xSaida,
                    size.height * 0.77f,
                    xSaida,
                    size.height
                )
            }

            drawPath(
                path = caminho,
                color = corTrilha,
                style = Stroke(
                    width = 2.dp.toPx(),
                    cap = StrokeCap.Round,
                    pathEffect = PathEffect.dashPathEffect(
                        intervals = floatArrayOf(5.dp.toPx(), 6.dp.toPx())
                    )
                )
            )
        }

        NivelBolinha(
            nivel = nivel,
            aoClicar = aoClicar,
            modifier = Modifier
                .align(Alignment.Center)
                .offset(x = deslocamento)
        )

        Column(
            modifier = Modifier
                .align(Alignment.Center)
                .offset(
                    x = deslocamento + (if (deslocamento > 0.dp) {
                        (-96).dp
                    } else {
                        96.dp
                    })
                )
                .width(90.dp)
                .padding(vertical = 16.dp),
            verticalArrangement = Arrangement.spacedBy(4.dp),
            horizontalAlignment = Alignment.Start
        ) {
            Text(
                text = nivel.rotulo,
                color = cores.onBackground,
                fontWeight = FontWeight.SemiBold,
                style = MaterialTheme.typography.titleSmall
            )
            Text(
                text = nivel.situacao,
                color = when {
                    // concluido is checked first, so a completed level shows tertiary whatever
                    // liberado is.
                    nivel.concluido -> cores.tertiary
                    nivel.liberado -> cores.primary
                    else -> cores.onSurfaceVariant
                },
                style = MaterialTheme.typography.labelMedium
            )
        }
    }
}

/**
 * Turns an index into a dp offset scaled by fator. Index 7 picks entry 7 % 5 = 2, which is 20,
 * giving 20dp at a factor of 1. coerceAtLeast(0) stops index -1 from giving a negative remainder,
 * which would throw when used as a list index.
 */
private fun deslocamento(fator: Float, indice: Int): Dp {
    val deslocamentoBase =
        deslocamentosMapa[indice.coerceAtLeast(0) % deslocamentosMapa.size]

    return (deslocamentoBase * fator).dp
}

@Composable
private fun NivelBolinha(
    nivel: NivelMapaResponse,
    aoClicar: () -> Unit,
    modifier: Modifier = Modifier
) {
    val cores = MaterialTheme.colorScheme
    // The three when blocks use the same order, so completed, unlocked and locked each get one
    // matching set of container, border and content colors.
    val corFundo = when {
        nivel.concluido -> cores.tertiaryContainer
        nivel.liberado -> cores.primaryContainer
        else -> cores.surfaceVariant
    }
    val corBorda = when {
        nivel.concluido -> cores.tertiary
        nivel.liberado -> cores.primary
        else -> cores.outlineVariant
    }
    val corConteudo = when {
        nivel.concluido -> cores.onTertiaryContainer
        nivel.liberado -> cores.onPrimaryContainer
        else -> cores.onSurfaceVariant
    }

    // This outer 96dp circle is painted with the screen background, covering the dashed path
    // behind the button. Inside it sit an 88dp ring and a 76dp filled disc.
    Box(
        modifier = modifier
            .size(96.dp)
            .clip(CircleShape)
            .background(cores.background)
            .semantics {
                // The icons below have null descriptions, so label and status are read out from
                // here.
                contentDescription = "${nivel.rotulo}, ${nivel.situacao}"
            }
            .clickable(
                enabled = nivel.liberado,
                role = Role.Button,
                onClick = aoClicar
            ),
        contentAlignment = Alignment.Center
    ) {
        Box(
            Modifier
                .size(88.dp)
                .border(1.dp, corBorda, CircleShape)
        )
        Box(
            Modifier
                .size(76.dp)
                .clip(CircleShape)
                .background(corFundo),
            contentAlignment = Alignment.Center
        ) {
            // The content is a check for a completed level, a lock for a locked one, and otherwise
            // text: "R" for a review level, else the level number, or a bullet when numero is
            // null.
            when {
                nivel.concluido -> Icon(
                    Icons.Default.Check,
                    contentDescription = null,
                    modifier = Modifier.size(30.dp),
                    tint = corConteudo
                )

                !nivel.liberado -> Icon(
                    Icons.Default.Lock,
                    contentDescription = null,
                    modifier = Modifier.size(26.dp),
                    tint = corConteudo
                )

                else -> Text(
                    text = if (nivel.revisao) "R" else nivel.numero?.toString() ?: "•",
                    color = corConteudo,
                    fontWeight = FontWeight.Bold,
                    style = MaterialTheme.typography.headlineSmall
                )
            }
        }
    }
}
