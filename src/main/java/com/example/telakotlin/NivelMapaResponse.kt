/*
 * Holds one level's map state and derives its display label and status text from its flags.
 */
package com.example.telakotlin

data class NivelMapaResponse(
    val id: Int,
    val numero: Int?,
    val titulo: String,
    val revisao: Boolean,
    val concluido: Boolean,
    val atual: Boolean,
    val tem_conteudo: Boolean,
    val liberado: Boolean
) {
    val rotulo: String
        get() = when {
            revisao -> "Revisão"
            numero != null -> "Nível $numero"
            else -> titulo
        }

    val situacao: String
        get() = when {
            // Checked first, so a level without content shows Em breve even when marked completed
            // or unlocked.
            !tem_conteudo -> "Em breve"
            concluido -> "Concluído"
            liberado -> "Disponível"
            else -> "Bloqueado"
        }
}
