/*
 * Drives the login and sign-up screens of MainActivity under Robolectric and checks their
 * validation messages and outcomes. The init block calls TesteApp.servidorLimpo before the compose
 * rule property is built, so it runs before the activity starts. The local clicar and digitar
 * helpers scroll a node into view before acting. digitar clears the field before typing, so a
 * second entry replaces the first rather than adding to it. Messages that appear after a request
 * are awaited with esperar, while the empty-field and mismatch messages are asserted at once.
 */
package com.example.telakotlin

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import com.example.telakotlin.TesteApp.SENHA
import com.example.telakotlin.TesteApp.entrar
import com.example.telakotlin.TesteApp.esperar
import com.example.telakotlin.stubs.ServidorApiStub
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ContaTest {
    init {
        TesteApp.servidorLimpo()
    }

    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>()

    private fun clicar(texto: String) = compose.onNodeWithText(texto).performScrollTo().performClick()

    private fun digitar(campo: String, texto: String) =
        compose.onNodeWithText(campo).performScrollTo().performTextClearance().also {
            compose.onNodeWithText(campo).performTextInput(texto)
        }

    @Test
    fun loginRecusaCamposVaziosESenhaErradaEEntraComASenhaCerta() {
        // ana is registered through TesteApp before the screen is used, so the later correct
        // password has an account to match.
        TesteApp.cadastrar("ana")
        // Clicking with both fields empty must show the prompt immediately, without waiting.
        clicar("ENTRAR")
        compose.onNodeWithText("Informe seu e-mail ou nome de usuário e a senha.").assertExists()
        digitar("E-mail ou nome de usuário", "ana")
        digitar("Senha", "errada123")
        clicar("ENTRAR")
        compose.esperar("E-mail/usuário ou senha incorretos.")
        // Only the password is replaced here; the username field still holds "ana" from before.
        digitar("Senha", SENHA)
        clicar("ENTRAR")
        compose.esperar("XP CODE")
    }

    @Test
    fun cadastroRecusaCampoVazioESenhasDiferentesEMostraOId() {
        clicar("Primeira vez? Criar conta")
        clicar("CRIAR CONTA")
        compose.onNodeWithText("Preencha todos os campos.").assertExists()
        digitar("Nome do perfil", "Bia Souza")
        digitar("Nome de usuário", "bia")
        digitar("E-mail", "bia@teste.com")
        digitar("Senha", SENHA)
        digitar("Confirmar senha", "outra1234")
        clicar("CRIAR CONTA")
        compose.onNodeWithText("As senhas não coincidem.").assertExists()
        digitar("Confirmar senha", SENHA)
        clicar("CRIAR CONTA")
        compose.esperar("Seu ID é ")
        // The public id is read from the API with bia's token, so the screen can be checked
        // against the exact value.
        val perfil = TesteApp.chamar(PerfilResponse::class.java, "GET", "usuario/api/perfil/", TesteApp.token("bia"))
        compose.onNodeWithText("Seu ID é ${perfil.id_publico}").assertExists()
        // After sign-up, ENTRAR leads back to the login screen rather than into the app.
        clicar("ENTRAR")
        compose.esperar("Entre para continuar de onde parou.")
    }

    @Test
    fun tokenInvalidadoEmOutroLugarVoltaAoLogin() {
        compose.entrar("ana")
        // Logs the session out directly on ServidorApiStub with the app's own stored token. The
        // app keeps a token the server has ended, and the next request, from Ranking, must send
        // the user back to login.
        ServidorApiStub.chamar("POST", "usuario/api/logout/", SessaoUsuario.token.value)
        compose.onNodeWithText("Ranking").performClick()
        compose.esperar("Entre para continuar de onde parou.")
    }
}
