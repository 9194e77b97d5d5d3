/*
 * Adapts PreferenciasApp.mudarTextoAmpliado to a (Boolean) -> Unit callback, passing each value
 * straight through.
 */
package com.example.telakotlin.screens

import com.example.telakotlin.PreferenciasApp

internal class TelaConfiguracoesMudarTextoAmpliado(
    private val receiver: PreferenciasApp
) : (Boolean) -> Unit {
    override fun invoke(valor: Boolean) {
        receiver.mudarTextoAmpliado(valor)
    }
}
