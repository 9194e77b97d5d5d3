/*
 * Defines one fixed light and one fixed dark Material 3 color scheme, plus a theme composable that
 * wraps content in MaterialTheme. The composable picks between the two schemes with a flag that
 * defaults to the system dark-mode setting. Roles not set in a scheme keep the defaults of
 * lightColorScheme or darkColorScheme. Typography is the package-level Typography value.
 */
package com.example.telakotlin.ui.theme

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

// Paletas fixas, sem dynamicColor.

val XpLightColors: ColorScheme = lightColorScheme(
    primary = Color(0xFF004AAD),
    onPrimary = Color.White,
    primaryContainer = Color(0xFFE3EEFF),
    onPrimaryContainer = Color(0xFF063675),
    secondary = Color(0xFF475D7B),
    onSecondary = Color.White,
    secondaryContainer = Color(0xFFE7EDF5),
    onSecondaryContainer = Color(0xFF23354C),
    tertiary = Color(0xFF246D3A),
    onTertiary = Color.White,
    tertiaryContainer = Color(0xFFE4F4E6),
    onTertiaryContainer = Color(0xFF174C28),
    background = Color(0xFFF4F7FC),
    onBackground = Color(0xFF14253A),
    surface = Color.White,
    onSurface = Color(0xFF14253A),
    surfaceVariant = Color(0xFFEAF0F7),
    onSurfaceVariant = Color(0xFF4B5D73),
    error = Color(0xFFAF2525),
    onError = Color.White,
    errorContainer = Color(0xFFFFE8E6),
    onErrorContainer = Color(0xFF821C20),
    outline = Color(0xFF718198),
    outlineVariant = Color(0xFFC9D4E2),
)

/**
 * Overrides the same 24 roles as XpLightColors, so each of those roles has an explicit value in
 * both modes and none of them falls back to a library default in only one mode.
 */
val XpDarkColors: ColorScheme = darkColorScheme(
    primary = Color(0xFFA9CCFF),
    onPrimary = Color(0xFF002C69),
    primaryContainer = Color(0xFF183F70),
    onPrimaryContainer = Color(0xFFDDEBFF),
    secondary = Color(0xFFB5C9E5),
    onSecondary = Color(0xFF20344D),
    secondaryContainer = Color(0xFF283C55),
    onSecondaryContainer = Color(0xFFDDE8F7),
    tertiary = Color(0xFFA0DCAA),
    onTertiary = Color(0xFF003916),
    tertiaryContainer = Color(0xFF193D28),
    onTertiaryContainer = Color(0xFFBFF1C7),
    background = Color(0xFF0C1422),
    onBackground = Color(0xFFE6EDF8),
    surface = Color(0xFF152238),
    onSurface = Color(0xFFE6EDF8),
    surfaceVariant = Color(0xFF24344A),
    onSurfaceVariant = Color(0xFFB8C7DC),
    error = Color(0xFFFFB4AE),
    onError = Color(0xFF680A10),
    errorContainer = Color(0xFF552128),
    onErrorContainer = Color(0xFFFFDAD6),
    outline = Color(0xFF8B9BB0),
    outlineVariant = Color(0xFF40536E),
)

/**
 * When darkTheme is omitted, isSystemInDarkTheme is read during composition, so a change to the
 * system setting recomposes and swaps the scheme; passing true or false forces one mode.
 */
@Composable
fun TelakotlinTheme(
    darkTheme: Boolean = isSystemInDarkTheme(),
    content: @Composable () -> Unit
) {
    // Within content, MaterialTheme.colorScheme and MaterialTheme.typography resolve to these
    // values, so components styled from the theme follow the chosen palette.
    MaterialTheme(
        colorScheme = if (darkTheme) XpDarkColors else XpLightColors,
        typography = Typography,
        content = content,
    )
}
