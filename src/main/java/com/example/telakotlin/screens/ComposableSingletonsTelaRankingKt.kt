/*
 * Keeps the ranking screen's fixed composable content in one object: two row-scoped button labels
 * and two lazy-list items, each built once and reused on every recomposition.
 */
package com.example.telakotlin.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.sp
import com.example.telakotlin.inter

internal object ComposableSingletonsTelaRankingKt {
    /**
     * The colour is fixed to white rather than taken from the theme.
     */
    internal val textoAtualizar: @Composable RowScope.() -> Unit = 
        {
            Text("Atualizar", color = Color.White)
        }
    internal val textoTentarNovamente: @Composable RowScope.() -> Unit = 
        {
            Text("Tentar novamente")
        }
    /**
     * Hint item in the theme's on-surface-variant colour, at 13 sp, in the app's inter font
     * family.
     */
    internal val itemOrientacao: @Composable LazyItemScope.() -> Unit = 
        {
            Text(
                "Toque em uma pessoa para ver o perfil. Empates são ordenados pelo menor ID.",
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                fontSize = 13.sp,
                fontFamily = inter
            )
        }
    /**
     * Uses inter, but keeps the default size and colour.
     */
    internal val itemRankingVazio: @Composable LazyItemScope.() -> Unit = 
        {
            Text("Ainda não há participantes no ranking.", fontFamily = inter)
        }
}
