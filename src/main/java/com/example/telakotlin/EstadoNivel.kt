/*
 * Rebuilds a player's position in a level from saved progress: the current step index, lives,
 * attempt XP, and whether the level is lost.
 */
package com.example.telakotlin

data class EstadoNivel(
    val indiceEtapa: Int,
    val vidas: Int,
    val xp: Int,
    val perdido: Boolean
)

fun restaurarEstadoNivel(
    etapas: List<EtapaResponse>,
    progresso: ProgressoNivelResponse
): EstadoNivel {

    if (etapas.isEmpty()) {
        throw IllegalArgumentException(
            "Este nível ainda não tem etapas disponíveis."
        )
    }

    val indiceEtapa =
        if (progresso.concluido) {
            // A finished level maps to one past the last index, so 5 steps gives 5 and no step is
            // current.
            etapas.size
        } else {
            val indice =
                etapas.indexOfFirst {
                    // The saved step is matched by its ordem value, not by list position.
                    it.ordem == progresso.etapa_atual
                }

            if (indice < 0) {
                throw IllegalArgumentException(
                    "Não foi possível localizar a etapa salva. Reabra o nível."
                )
            }

            indice
        }

    /**
     * The level is lost only when lives are at or below zero and it is not finished, so a
     * completed level with no lives is not lost.
     */
    return EstadoNivel(
        indiceEtapa = indiceEtapa,
        vidas = progresso.vidas,
        xp = progresso.xp_tentativa,
        perdido =
            progresso.vidas <= 0 &&
                    !progresso.concluido
    )
}
