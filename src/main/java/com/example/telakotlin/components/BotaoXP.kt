/*
 * Renders a rounded button that shows a small spinner instead of its text while an operation is
 * pending. Both carregando and a false habilitado disable it, so taps are ignored and the theme's
 * surface-variant colours apply. The text and the spinner read LocalContentColor, so they follow
 * the button's enabled or disabled content colour.
 */
package com.example.telakotlin.components

import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.example.telakotlin.AzulPrimario
import com.example.telakotlin.inter

@Composable
fun BotaoXP(
    texto: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    cor: Color = AzulPrimario,
    carregando: Boolean = false,
    habilitado: Boolean = true
) {
    Button(
        onClick = onClick,
        modifier = modifier,
        enabled = habilitado && !carregando,
        shape      = RoundedCornerShape(14.dp),
        colors     = ButtonDefaults.buttonColors(
            containerColor         = cor,
            contentColor           = Color.White,
            disabledContainerColor = MaterialTheme.colorScheme.surfaceVariant,
            disabledContentColor = MaterialTheme.colorScheme.onSurfaceVariant
        )

    ) {
        // The spinner replaces the text entirely, so texto is not visible during loading.
        if (carregando) {
            CircularProgressIndicator(
                modifier    = Modifier.size(20.dp),
                color       = LocalContentColor.current,
                strokeWidth = 2.dp
            )
        } else {
            // The text is bold and uses the app's inter font family rather than the theme's
            // typography.
            Text(
                text       = texto,
                color      = LocalContentColor.current,
                fontWeight = FontWeight.Bold,
                fontFamily = inter
            )
        }
    }
}
