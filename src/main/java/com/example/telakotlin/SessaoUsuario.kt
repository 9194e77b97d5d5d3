package com.example.telakotlin

import android.content.Context
import android.content.SharedPreferences
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/** Token da sessão, guardado em disco para sobreviver a um reinício do app. */
object SessaoUsuario {
    private var arquivo: SharedPreferences? = null
    private val tokenAtual = MutableStateFlow<String?>(null)
    val token: StateFlow<String?> = tokenAtual.asStateFlow()

    fun iniciar(context: Context) {
        arquivo = context.applicationContext.getSharedPreferences("xpcode_sessao", Context.MODE_PRIVATE)
        tokenAtual.value = arquivo?.getString("token", null)
    }

    fun salvar(token: String) {
        arquivo?.edit()?.putString("token", token)?.apply()
        tokenAtual.value = token
    }

    /** Limpa a sessão só se o token dado ainda for o atual: um login mais novo não é desfeito. */
    fun limparSeAtual(token: String?) {
        if (token != null && tokenAtual.compareAndSet(token, null)) {
            arquivo?.edit()?.remove("token")?.apply()
        }
    }
}
