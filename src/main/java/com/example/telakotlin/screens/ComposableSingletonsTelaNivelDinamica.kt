/*
 * Holds ready-made composable lambdas for a level screen as values: a back icon, life hearts,
 * wrong and right marks, a level-complete mark and button labels. Each value is built once and has
 * no state of its own, so a caller can pass the same instance wherever a slot needs content.
 * Several of them read MaterialTheme colors, so they must be invoked inside a theme.
 */
package com.example.telakotlin.screens

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import com.example.telakotlin.inter

internal object ComposableSingletonsTelaNivelDinamicaKt {

    /**
     * The content description is read by screen readers. The tint is fixed white and does not
     * follow the theme.
     */
    val iconeVoltar: @Composable () -> Unit = @Composable {
        Icon(
            imageVector = Icons.AutoMirrored.Filled.ArrowBack,
            contentDescription = "Voltar aos níveis",
            tint = Color.White
        )
    }

    /**
     * The AnimatedContentScope receiver lets this serve as AnimatedContent content keyed on a
     * Boolean, though the body never uses it. For example, true shows a filled heart in tertiary
     * and false shows an outline in onSurfaceVariant.
     */
    val coracaoVida: @Composable AnimatedContentScope.(Boolean) -> Unit = @Composable { cheia ->
        val text = if (cheia) "♥" else "♡"
        val color = if (cheia) {
            MaterialTheme.colorScheme.tertiary
        } else {
            MaterialTheme.colorScheme.onSurfaceVariant
        }
        Text(
            text = text,
            color = color,
            fontSize = 23.sp
        )
    }

    /**
     * Unlike marcaCerta, this mark uses the vermelho color and the inter font rather than a theme
     * color and the default font.
     */
    val marcaErrada: @Composable () -> Unit = @Composable {
        Box(contentAlignment = Alignment.Center) {
            Text(
                text = "×",
                color = vermelho,
                fontSize = 21.sp,
                fontWeight = FontWeight.Bold,
                fontFamily = inter
            )
        }
    }

    /**
     * Uses the same glyph and color as marcaNivelConcluido, but at 23 sp instead of 39 sp.
     */
    val marcaCerta: @Composable () -> Unit = @Composable {
        Box(contentAlignment = Alignment.Center) {
            Text(
                text = "✓",
                color = MaterialTheme.colorScheme.tertiary,
                fontSize = 23.sp,
                fontWeight = FontWeight.Bold
            )
        }
    }

    /**
     * This is the same label as textoContinuarQuestao, but they are separate values, so a text or
     * style change must be made in both.
     */
    val textoContinuar: @Composable RowScope.() -> Unit = @Composable {
        Text(
            text = "CONTINUAR",
            color = Color.White,
            fontWeight = FontWeight.Bold,
            fontFamily = inter
        )
    }

    val marcaNivelConcluido: @Composable () -> Unit = @Composable {
        Box(contentAlignment = Alignment.Center) {
            Text(
                text = "✓",
                color = MaterialTheme.colorScheme.tertiary,
                fontSize = 39.sp,
                fontWeight = FontWeight.Bold
            )
        }
    }

    val textoContinuarQuestao: @Composable RowScope.() -> Unit = @Composable {
        Text(
            text = "CONTINUAR",
            color = Color.White,
            fontWeight = FontWeight.Bold,
            fontFamily = inter
        )
    }

    /**
     * Not the same as the empty state of coracaoVida, which is 23 sp in onSurfaceVariant. This one
     * is 40 sp, bold and vermelho.
     */
    val coracaoVazio: @Composable () -> Unit = @Composable {
        Box(contentAlignment = Alignment.Center) {
            Text(
                text = "♡",
                color = vermelho,
                fontSize = 40.sp,
                fontWeight = FontWeight.Bold
            )
        }
    }

    /**
     * The other labels are fixed white, but this one takes onSurface from the theme and is
     * semi-bold.
     */
    val textoVoltarAosNiveis: @Composable RowScope.() -> Unit = @Composable {
        Text(
            text = "Voltar aos níveis",
            color = MaterialTheme.colorScheme.onSurface,
            fontWeight = FontWeight.SemiBold,
            fontFamily = inter
        )
    }

    /**
     * The RowScope receiver matches the content slot of a Material 3 Button.
     */
    val textoVoltar: @Composable RowScope.() -> Unit = @Composable {
        Text(
            text = "VOLTAR",
            color = Color.White,
            fontWeight = FontWeight.Bold,
            fontFamily = inter
        )
    }
}
