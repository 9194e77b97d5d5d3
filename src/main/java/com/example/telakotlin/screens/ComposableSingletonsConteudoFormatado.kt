/*
 * Holds one fixed sample rendering of ConteudoFormatado, padded 20 dp, whose text covers several
 * layout cases in a single string.
 */
package com.example.telakotlin.screens

import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * The sample mixes prose paragraphs split by blank lines, "- " list items and four-space-indented
 * code lines, with embedded quotes escaped.
 */
internal val conteudoFormatadoExemplo: @Composable () -> Unit = {
    ConteudoFormatado(
        texto = "Antes de escrever um programa, precisamos pensar em como resolver um\nproblema.\n\nA lógica nos ajuda a:\n- organizar ideias;\n- estabelecer uma ordem para as ações.\n\nExemplo:\nidade = 18\nif idade >= 18:\n    print(\"Pode entrar\")\n\nConceito-chave: as instruções precisam seguir uma sequência organizada.",
        modifier = Modifier.padding(20.dp),
    )
}
