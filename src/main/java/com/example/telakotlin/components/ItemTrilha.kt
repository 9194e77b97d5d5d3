/*
 * Draws one step of a vertical, zigzagging trail: a round status badge beside a clickable card,
 * over a canvas curve that links the step to its neighbours. Even indices place the badge on the
 * left and odd ones on the right. The curve always enters and leaves at the horizontal centre, so
 * stacked items with no gap between them form one continuous line. A completed step outranks an
 * unlocked one when colours, icons and labels are picked. The card can be clicked when the step is
 * unlocked or when viewing is allowed.
 */
package com.example.telakotlin.components

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowForward
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

/**
 * The connector and the badge number both treat indice as zero-based among total items; progresso,
 * when given, is clamped into 0..1 before it is shown.
 */
@Composable
fun ItemTrilha(
    indice: Int,
    total: Int,
    titulo: String,
    situacao: String,
    concluido: Boolean,
    liberado: Boolean,
    aoClicar: () -> Unit,
    modifier: Modifier = Modifier,
    permitirVisualizacao: Boolean = false,
    detalhe: String? = null,
    progresso: Float? = null
) {
    val colorScheme = MaterialTheme.colorScheme
    val outlineVariant = colorScheme.outlineVariant
    // The same flag drives both the Row order and the canvas, so the drawn curve passes through
    // whichever side holds the badge.
    val circleOnLeft = indice % 2 == 0
    // concluido is checked first, so a completed step uses the tertiary colours even when liberado
    // is false.
    val containerColor = when {
        concluido -> colorScheme.tertiaryContainer
        liberado -> colorScheme.primaryContainer
        else -> colorScheme.surfaceVariant
    }
    val contentColor = when {
        concluido -> colorScheme.onTertiaryContainer
        liberado -> colorScheme.onPrimaryContainer
        else -> colorScheme.onSurfaceVariant
    }
    // Card ignores aoClicar while disabled, so a locked step is clickable only when
    // permitirVisualizacao is true.
    val habilitado = liberado || permitirVisualizacao

    // Kept as a lambda so one definition can fill either end of the Row; exactly one of the two
    // call sites emits it.
    val circulo = @Composable {
        Surface(
            modifier = Modifier.size(60.dp),
            shape = CircleShape,
            color = containerColor,
            contentColor = contentColor
        ) {
            Box(contentAlignment = Alignment.Center) {
                // A check takes priority, a lock appears only for steps that are neither done nor
                // unlocked, and otherwise the one-based number is shown (indice 0 shows "1").
                when {
                    concluido -> Icon(
                        imageVector = Icons.Default.Check,
                        contentDescription = null,
                        modifier = Modifier.size(30.dp)
                    )

                    !liberado -> Icon(
                        imageVector = Icons.Default.Lock,
                        contentDescription = null,
                        modifier = Modifier.size(25.dp)
                    )

                    else -> Text(
                        text = (indice + 1).toString(),
                        style = MaterialTheme.typography.titleLarge,
                        fontWeight = FontWeight.Bold
                    )
                }
            }
        }
    }

    Box(
        modifier = modifier.fillMaxWidth(),
        contentAlignment = Alignment.TopStart
    ) {
        // Connector line passing through the circle towards the previous and next items
        Canvas(modifier = Modifier.matchParentSize()) {
            // 50dp is the Row's 20dp horizontal padding plus half the 60dp badge, which puts
            // centerX on the badge centre; height / 2 matches because the Row centres its content
            // vertically and its padding is symmetric.
            val padding = 50.dp.toPx()
            val centerX = if (circleOnLeft) padding else size.width - padding
            // endX mirrors centerX, so (centerX + endX) / 2 is always width / 2; for example,
            // width 1000 and centerX 140 give endX 860 and a midpoint of 500.
            val endX = size.width - centerX
            val circleCenter = Offset(centerX, size.height / 2f)
            val path = Path()

            // The incoming curve runs from the top centre, where the previous item's curve ends,
            // down into the badge. The first item starts the path at the badge instead, so nothing
            // is drawn above it.
            if (indice > 0) {
                path.moveTo((centerX + endX) / 2f, 0f)
                path.cubicTo(centerX, size.height * 0.12f, centerX, size.height * 0.30f, circleCenter.x, circleCenter.y)
            } else {
                path.moveTo(circleCenter.x, circleCenter.y)
            }

            // The outgoing curve ends at the bottom centre, where the next item's curve begins.
            // When total is 1, the path is only a moveTo and no line is drawn.
            if (indice < total - 1) {
                path.cubicTo(centerX, size.height * 0.70f, centerX, size.height * 0.88f, (endX + centerX) / 2f, size.height)
            }

            drawPath(
                path = path,
                color = outlineVariant,
                style = Stroke(width = 3.dp.toPx(), cap = StrokeCap.Round)
            )
        }

        // The 160dp minimum height gives the curves vertical room; the Canvas takes its size from
        // this Row through matchParentSize.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .heightIn(min = 160.dp)
                .padding(horizontal = 20.dp, vertical = 20.dp),
            horizontalArrangement = Arrangement.spacedBy(16.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            if (circleOnLeft) circulo()

            Card(
                onClick = aoClicar,
                modifier = Modifier
                    .weight(1f)
                    .semantics { contentDescription = "$titulo, $situacao" },
                enabled = habilitado,
                shape = RoundedCornerShape(20.dp),
                colors = CardDefaults.cardColors(
                    containerColor = colorScheme.surface,
                    contentColor = colorScheme.onSurface,
                    disabledContainerColor = colorScheme.surface,
                    disabledContentColor = colorScheme.onSurfaceVariant
                ),
                border = BorderStroke(1.dp, if (liberado) colorScheme.primary.copy(alpha = 0.45f) else outlineVariant)
            ) {
                Column(
                    modifier = Modifier.padding(16.dp),
                    verticalArrangement = Arrangement.spacedBy(8.dp),
                    horizontalAlignment = Alignment.Start
                ) {
                    Text(
                        text = titulo.uppercase(),
                        color = if (concluido) colorScheme.tertiary else colorScheme.onSurfaceVariant,
                        style = MaterialTheme.typography.labelMedium
                    )
                    Text(
                        text = situacao,
                        style = MaterialTheme.typography.titleMedium,
                        fontWeight = FontWeight.Bold
                    )
                    detalhe?.let {
                        Text(
                            text = it,
                            color = colorScheme.onSurfaceVariant,
                            style = MaterialTheme.typography.bodySmall
                        )
                    }
                    // Out-of-range values are clamped: 1.3 shows a full bar and -0.2 an empty one.
                    progresso?.let {
                        LinearProgressIndicator(
                            progress = { it.coerceIn(0f, 1f) },
                            modifier = Modifier.fillMaxWidth(),
                            color = colorScheme.tertiary,
                            trackColor = colorScheme.surfaceVariant
                        )
                    }
                    // This repeats the habilitado condition, so the call-to-action row appears
                    // exactly when the card accepts clicks.
                    if (liberado || permitirVisualizacao) {
                        Row(verticalAlignment = Alignment.CenterVertically) {
                            Text(
                                text = when {
                                    // permitirVisualizacao wins over concluido, so a completed,
                                    // viewable step reads "Ver níveis" rather than "Rever nível".
                                    permitirVisualizacao -> "Ver níveis"
                                    concluido -> "Rever nível"
                                    else -> "Começar"
                                },
                                modifier = Modifier.weight(1f),
                                color = colorScheme.primary,
                                style = MaterialTheme.typography.labelLarge
                            )
                            Icon(
                                imageVector = Icons.AutoMirrored.Filled.ArrowForward,
                                contentDescription = null,
                                modifier = Modifier.size(18.dp),
                                tint = colorScheme.primary
                            )
                        }
                    }
                }
            }

            // For odd indices the badge follows the card and sits on the right, matching centerX
            // in the canvas.
            if (!circleOnLeft) circulo()
        }
    }
}
