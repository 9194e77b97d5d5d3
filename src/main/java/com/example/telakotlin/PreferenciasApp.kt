/*
 * Keeps three appearance settings (theme, enlarged text, vibration) as Compose state, loaded once
 * from a private SharedPreferences file when the object is built. Each mudar method sets the state
 * first, so composables reading it recompose, and then writes the same key with apply, which saves
 * without blocking.
 */
package com.example.telakotlin

import android.content.Context
import android.content.SharedPreferences
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

class PreferenciasApp(context: Context) {
    private val arquivo: SharedPreferences = context.applicationContext
        .getSharedPreferences("xpcode_aparencia", Context.MODE_PRIVATE)
    /**
     * A missing stored name, or one that matches no ModoTema entry, falls back to SISTEMA.
     */
    var tema by mutableStateOf(
        ModoTema.entries.firstOrNull { it.name == arquivo.getString("tema", null) }
            ?: ModoTema.SISTEMA
    )
        private set
    var textoAmpliado by mutableStateOf(arquivo.getBoolean("texto_ampliado", false))
        private set
    var vibracao by mutableStateOf(arquivo.getBoolean("vibracao", true))
        private set

    fun mudarTema(valor: ModoTema) { tema = valor; arquivo.edit().putString("tema", valor.name).apply() }
    fun mudarTextoAmpliado(valor: Boolean) { textoAmpliado = valor; arquivo.edit().putBoolean("texto_ampliado", valor).apply() }
    fun mudarVibracao(valor: Boolean) { vibracao = valor; arquivo.edit().putBoolean("vibracao", valor).apply() }
}
