package com.example.telakotlin.components

import androidx.compose.runtime.Composable
import com.example.telakotlin.ModuloMapaResponse

/** Cartão de um módulo na trilha da tela inicial; mesmo bloqueado, abre a lista de níveis. */
@Composable
fun ItemModulo(modulo: ModuloMapaResponse, aoClicar: () -> Unit, indice: Int, total: Int) {
    ItemTrilha(
        indice = indice,
        total = total,
        titulo = modulo.titulo,
        situacao = modulo.situacao,
        concluido = modulo.concluido,
        liberado = modulo.liberado,
        aoClicar = aoClicar,
        permitirVisualizacao = true,
        detalhe = "${modulo.concluidos} de ${modulo.niveis.size} níveis",
        progresso = modulo.progresso
    )
}
