/*
 * Holds two shared composable lambdas, a white back-arrow icon and a retry button label, each
 * created once and reused wherever referenced.
 */
package com.example.telakotlin.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

/**
 * The icon comes from the auto-mirrored set, so the arrow flips in right-to-left layouts.
 */
internal val iconeVoltarSalas: @Composable () -> Unit = {
    Icon(
        imageVector = Icons.AutoMirrored.Filled.ArrowBack,
        contentDescription = "Voltar",
        tint = Color.White,
    )
}

/**
 * The RowScope receiver lets this lambda fill a Button content slot directly.
 */
internal val textoTentarNovamente: @Composable RowScope.() -> Unit = {
    Text(text = "Tentar novamente")
}
