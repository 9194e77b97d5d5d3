/*
 * Unit tests for restaurarEstadoNivel, which builds an EstadoNivel from a level's stages and its
 * saved progress, and for the messages it throws when the input is bad.
 */
package com.example.telakotlin

import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test

class EstadoNivelTest {
    /**
     * Three stages whose first two fields are 1, 2 and 3, so the saved stage 2 sits at list index
     * 1.
     */
    private val etapas = (1..3).map { EtapaResponse(it, it, "licao", "", "", "", "", "", 0, false, false, emptyList()) }

    private fun progresso(vidas: Int = 3, etapa: Int = 1, concluido: Boolean = false) =
        ProgressoNivelResponse(vidas, 3, etapa, concluido, 1, 20)

    @Test
    fun restauraEtapaFimEDerrota() {
        // Stage 2 restores at index 1 with 2 lives. A finished level maps to index 3, one past the
        // last stage, even though stage 9 is not in the list. With 0 lives the saved stage is kept
        // and the last flag becomes true.
        assertEquals(EstadoNivel(1, 2, 20, false), restaurarEstadoNivel(etapas, progresso(vidas = 2, etapa = 2)))
        assertEquals(EstadoNivel(3, 1, 20, false), restaurarEstadoNivel(etapas, progresso(vidas = 1, etapa = 9, concluido = true)))
        assertEquals(EstadoNivel(2, 0, 20, true), restaurarEstadoNivel(etapas, progresso(vidas = 0, etapa = 3)))
    }

    @Test
    fun recusaNivelSemEtapasOuEtapaPerdida() {
        assertEquals(
            "Este nível ainda não tem etapas disponíveis.",
            assertThrows(IllegalArgumentException::class.java) { restaurarEstadoNivel(emptyList(), progresso()) }.message
        )
        assertEquals(
            "Não foi possível localizar a etapa salva. Reabra o nível.",
            assertThrows(IllegalArgumentException::class.java) { restaurarEstadoNivel(etapas, progresso(etapa = 7)) }.message
        )
    }
}
