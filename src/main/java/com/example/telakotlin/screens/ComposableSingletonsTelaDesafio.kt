/*
 * Defines two white icon lambdas, back and settings, each carrying a spoken content description.
 */
package com.example.telakotlin.screens

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

/**
 * This arrow has the same shape as iconeVoltarSalas but comes from Icons.Default rather than the
 * auto-mirrored set.
 */
internal val iconeVoltarDesafio: @Composable () -> Unit = {
    Icon(
        imageVector = Icons.Default.ArrowBack,
        contentDescription = "Voltar",
        tint = Color.White,
    )
}

/**
 * The white tint matches the back icon, so both read alike when placed together.
 */
internal val iconeConfiguracoesDesafio: @Composable () -> Unit = {
    Icon(
        imageVector = Icons.Default.Settings,
        contentDescription = "Configurações",
        tint = Color.White,
    )
}
