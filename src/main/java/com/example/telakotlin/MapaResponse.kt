package com.example.telakotlin

data class MapaResponse(
    val xp_total: Int,
    val nivel_atual_id: Int?,
    val todos_concluidos: Boolean,
    val modulos: List<ModuloMapaResponse>,
) {
    /**
     * Scans every module's levels on each access. It is null when nivel_atual_id is null or
     * matches no level.
     */
    val nivelAtual: NivelMapaResponse?
        get() = modulos.asSequence()
            .flatMap { it.niveis.asSequence() }
            .firstOrNull { nivel -> nivel_atual_id != null && nivel.id == nivel_atual_id }

    /**
     * Título do mapa: "CONCLUÍDO" quando todos os níveis foram concluídos, "REVISÃO" em nível de revisão,
     * senão o número do nível atual ou "SEU MAPA".
     */
    val tituloAtual: String
        get() = when {
            // Order matters: completion beats review, and review beats the level number.
            todos_concluidos -> "CONCLUÍDO"
            nivelAtual?.revisao == true -> "REVISÃO"
            nivelAtual?.numero != null -> "NÍVEL ${nivelAtual?.numero}"
            else -> "SEU MAPA"
        }
}
