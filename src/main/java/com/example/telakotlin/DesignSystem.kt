/*
 * Shared Compose colors and the inter font family for composables to reference.
 */
package com.example.telakotlin

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight

// Cores fixas do app.
val AzulPrimario = Color(0xFF004AAD)
/**
 * Each value is 0xAARRGGBB, and the leading FF makes every color fully opaque.
 */
val azulSecundario = Color(0xFF042044)
val verdeSucesso = Color(0xFF246D3A)
val CinzaClaro = Color(0xFFE6E6E6)

/**
 * Three bundled font files are mapped to weights; other requested weights resolve to one of these
 * three.
 */
val inter = FontFamily(
    Font(R.font.inter_regular, FontWeight.Normal),
    Font(R.font.inter_semibold, FontWeight.SemiBold),
    Font(R.font.inter_bold, FontWeight.Bold)
)
