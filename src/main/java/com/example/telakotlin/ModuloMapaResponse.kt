/*
 * Derives a module's completed count, completion, unlock state, progress fraction and status label
 * from its levels, recomputing each on every read.
 */
package com.example.telakotlin

data class ModuloMapaResponse(
    val id: Int,
    val titulo: String,
    val descricao: String,
    val niveis: List<NivelMapaResponse>
) {
    val concluidos: Int
        get() = niveis.count { it.concluido }

    val concluido: Boolean
        get() = niveis.isNotEmpty() && niveis.all { it.concluido }

    val liberado: Boolean
        get() = niveis.any { it.liberado }

    /**
     * Three of four levels completed gives 0.75; an empty list gives 0 instead of dividing by
     * zero.
     */
    val progresso: Float
        get() = if (niveis.isEmpty()) 0f else concluidos.toFloat() / niveis.size

    val situacao: String
        get() {
            val primeiroComConteudo = niveis.firstOrNull { it.tem_conteudo }
            return when {
                // Checked first, so a module where no level has content shows Em breve, whatever
                // the completion or unlock flags say.
                primeiroComConteudo == null -> "Em breve"
                concluido -> "Concluído"
                liberado -> "Disponível"
                else -> "Bloqueado"
            }
        }
}
