/*
 * Provides one PreferenciasApp to the whole tree and scales text when enlarged text is on. It then
 * applies the theme chosen from those preferences together with the system dark setting.
 */
package com.example.telakotlin

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Density
import com.example.telakotlin.ui.theme.TelakotlinTheme

/** Raiz do app: fornece as preferências e aplica o tema e o tamanho do texto escolhidos. */
@Composable
fun XpAppRoot(conteudo: @Composable () -> Unit) {
    val contexto = LocalContext.current
    val preferencias = remember { PreferenciasApp(contexto) }
    val densidade = LocalDensity.current
    // Enlarged text multiplies the font scale by 1.2, so a system scale of 1.0 becomes 1.2. Only
    // sp sizes grow; dp sizes are unchanged.
    val escala = if (preferencias.textoAmpliado) 1.2f else 1f
    CompositionLocalProvider(
        LocalPreferenciasApp provides preferencias,
        LocalDensity provides Density(densidade.density, densidade.fontScale * escala)
    ) {
        TelakotlinTheme(darkTheme = preferencias.tema.escuro(isSystemInDarkTheme()), content = conteudo)
    }
}
