/*
 * Keeps the profile screen's three fixed button labels as row-scoped composable lambdas, each
 * built once in this object and reused across recompositions.
 */
package com.example.telakotlin.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

internal object ComposableSingletonsTelaPerfilKt {
    /**
     * Back label with a leading angle-quote character.
     */
    internal val textoVoltarAoRanking: @Composable RowScope.() -> Unit = 
        {
            Text("‹ Voltar ao ranking")
        }
    internal val textoTentarNovamente: @Composable RowScope.() -> Unit = 
        {
            Text("Tentar novamente")
        }
    internal val textoAtualizarPerfil: @Composable RowScope.() -> Unit = 
        {
            Text("Atualizar perfil")
        }
}
