/*
 * Keeps the login screen's fixed create-account label as one row-scoped composable lambda, built
 * once and reused on every recomposition.
 */
package com.example.telakotlin.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

internal object ComposableSingletonsTelaLoginKt {
    internal val textoCriarConta: @Composable RowScope.() -> Unit = 
        {
            Text("Não tenho conta. Criar conta")
        }
}
