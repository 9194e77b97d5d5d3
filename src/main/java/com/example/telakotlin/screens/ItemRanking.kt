/*
 * Renders the ranking row at index i, with a click that opens that user's profile by id_publico.
 */
package com.example.telakotlin.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

import com.example.telakotlin.RankingUsuario

private class ItemRanking(
    private val items: List<RankingUsuario>,
    private val abrirPerfil: (String) -> Unit,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, i: Int) {
        val usuario = items[i]
        // Remembered per abrirPerfil and usuario, so the lambda is rebuilt only when either one
        // changes.
        val onClick = remember(abrirPerfil, usuario) { { abrirPerfil(usuario.id_publico) } }
        LinhaRanking(usuario, abrirPerfil = onClick)
    }
}
