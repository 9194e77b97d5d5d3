/*
 * Click action for choosing a module: it stores the module id, clears the action error and closes
 * the module list.
 */
package com.example.telakotlin.screens

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import com.example.telakotlin.ModuloSalaOpcao

private class SelecionarModulo(
    private val modulo: ModuloSalaOpcao,
    private val moduloId: MutableState<Int?>,
    private val quantidade: MutableIntState,
    private val erroAcao: MutableState<String?>,
    private val mostrarModulos: MutableState<Boolean>,
) : () -> Unit {

    override fun invoke() {
        moduloId.value = modulo.id
        // A question count above what the module has is reset to 5. For example, 20 with 12
        // available becomes 5, while 8 stays 8.
        if (quantidade.intValue > modulo.questoes_disponiveis) {
            quantidade.intValue = 5
        }
        erroAcao.value = null
        mostrarModulos.value = false
    }
}
