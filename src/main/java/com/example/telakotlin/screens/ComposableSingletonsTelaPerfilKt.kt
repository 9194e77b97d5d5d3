package com.example.telakotlin.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/**
 * Row-scoped label content, held as single shared instances with no captured state.
 */
internal object ComposableSingletonsTelaPerfilKt {
    internal val `lambda$-270726944`: @Composable RowScope.() -> Unit = 
        {
            Text("‹ Voltar ao ranking")
        }
    internal val `lambda$-486738899`: @Composable RowScope.() -> Unit = 
        {
            Text("Tentar novamente")
        }
    internal val `lambda$463055502`: @Composable RowScope.() -> Unit = 
        {
            Text("Atualizar perfil")
        }
}
