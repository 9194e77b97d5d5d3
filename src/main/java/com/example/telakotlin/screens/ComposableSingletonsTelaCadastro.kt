/*
 * Supplies one reusable button-content lambda with the label for switching to sign-in.
 */
package com.example.telakotlin.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

internal val textoJaTenhoConta: @Composable RowScope.() -> Unit = {
    Text(text = "Já tenho conta. Entrar")
}
