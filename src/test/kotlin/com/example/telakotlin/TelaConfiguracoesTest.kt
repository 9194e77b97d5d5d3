/*
 * Checks the settings screen: it shows the account, stores the chosen theme, and logs out after a
 * confirmation dialog. A second test covers ModoTema.escuro for each mode. It also covers what
 * PreferenciasApp falls back to when the stored theme name is unknown.
 */
package com.example.telakotlin

import android.content.Context
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.test.core.app.ApplicationProvider
import com.example.telakotlin.TesteApp.entrar
import com.example.telakotlin.TesteApp.esperar
import com.example.telakotlin.stubs.ServidorApiStub
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TelaConfiguracoesTest {
    init {
        TesteApp.servidorLimpo()
    }

    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>()

    private fun clicar(texto: String) = compose.onNodeWithText(texto).performScrollTo().performClick()

    @Test
    fun configuracoesMostramContaGuardamTemaESaem() {
        // entrar returns the user's id, which is later expected on screen as "ID <id>".
        val id = compose.entrar("ana")
        compose.onNodeWithText("Config.").performClick()
        compose.esperar("@ana")
        compose.onNodeWithText("ID $id").assertExists()

        clicar("Escuro")
        // A fresh PreferenciasApp reads the theme back, showing the choice was stored and not just
        // kept on screen.
        assertEquals(ModoTema.ESCURO, PreferenciasApp(ApplicationProvider.getApplicationContext()).tema)

        // The token is kept before signing out, so the server can be asked afterwards whether it
        // still accepts it.
        val token = SessaoUsuario.token.value
        clicar("Sair da conta")
        // Cancelar must leave the user signed in; the session ends only after Sair is pressed in
        // the dialog.
        compose.onNodeWithText("Cancelar").performClick()
        compose.onNodeWithText("@ana").assertExists()
        clicar("Sair da conta")
        compose.onNodeWithText("Sair").performClick()
        compose.esperar("ENTRAR")
        // The server is polled for up to 5 seconds until the old token gets a 401, as the logout
        // call may finish after the login screen appears.
        compose.waitUntil(5000) { ServidorApiStub.chamar("GET", "usuario/api/perfil/", token).status == 401 }
    }

    @Test
    fun temaEscuroPorModoEPadraoSistemaParaNomeDesconhecido() {
        // escuro receives the system's dark flag: SISTEMA follows it, while CLARO and ESCURO
        // ignore it.
        assertEquals(listOf(true, false), ModoTema.SISTEMA.let { listOf(it.escuro(true), it.escuro(false)) })
        assertEquals(listOf(false, false), ModoTema.CLARO.let { listOf(it.escuro(true), it.escuro(false)) })
        assertEquals(listOf(true, true), ModoTema.ESCURO.let { listOf(it.escuro(true), it.escuro(false)) })
        val contexto = ApplicationProvider.getApplicationContext<Context>()
        // An unknown name is written straight into xpcode_aparencia, to check that PreferenciasApp
        // falls back to SISTEMA.
        contexto.getSharedPreferences("xpcode_aparencia", Context.MODE_PRIVATE).edit().putString("tema", "XYZ").commit()
        assertEquals(ModoTema.SISTEMA, PreferenciasApp(contexto).tema)
    }
}
