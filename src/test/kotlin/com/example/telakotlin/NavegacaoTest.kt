/*
 * Exercises navigation after login: the home module list and a module's level trail, the paged
 * ranking with a public profile, and the user's own profile figures. Progress is made outside the
 * screen by calling the API with the session token from SessaoUsuario. The tests then check that
 * the screens show it, either after Atualizar or when the screen opens. Each test starts from
 * TesteApp.servidorLimpo in the init block, which runs before the compose rule is built.
 */
package com.example.telakotlin

import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import com.example.telakotlin.TesteApp.entrar
import com.example.telakotlin.TesteApp.esperar
import com.example.telakotlin.stubs.ServidorApiStub
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class NavegacaoTest {
    init {
        TesteApp.servidorLimpo()
    }

    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>()

    /** Level 1 on the API: its lesson, one wrong answer, then the three right ones. */
    private fun concluirNivel1(token: String) {
        // Stage 1 is passed with avancar-etapa rather than answered.
        ServidorApiStub.chamar("POST", "desafios/api/avancar-etapa/", token, AvancarEtapaRequest(1))
        // The first answer sends alternative 101 for stage 2, before the loop sends 102 for that
        // same stage.
        ServidorApiStub.chamar("POST", "desafios/api/responder/", token, ResponderQuestaoRequest(2, 101))
        for ((etapa, alternativa) in listOf(2 to 102, 3 to 106, 4 to 108)) {
            ServidorApiStub.chamar("POST", "desafios/api/responder/", token, ResponderQuestaoRequest(etapa, alternativa))
        }
    }

    @Test
    fun homeListaModulosAbreATrilhaEAtualiza() {
        compose.entrar("ana")
        // Scrolls down to REPETIÇÃO and back up, so both ends of the module list must be reachable
        // before PRIMEIROS PASSOS is opened.
        compose.onNode(hasScrollAction()).performScrollToNode(hasText("REPETIÇÃO"))
        compose.onNode(hasScrollAction()).performScrollToNode(hasText("PRIMEIROS PASSOS"))
        compose.onNodeWithText("PRIMEIROS PASSOS").performClick()
        compose.esperar("0 de 4 níveis concluídos")
        compose.esperar("Nível 1, Disponível", descricao = true)
        concluirNivel1(SessaoUsuario.token.value!!)
        // Progress changed outside the screen, so Atualizar is pressed before the new count is
        // expected.
        compose.onNodeWithContentDescription("Atualizar").performClick()
        compose.esperar("1 de 4 níveis concluídos")
        compose.onNode(hasScrollAction()).performScrollToNode(hasContentDescription("Nível 2, Disponível"))
    }

    @Test
    fun rankingCarregaMaisAbreUmPerfilPublicoEVolta() {
        (1..11).forEach { TesteApp.cadastrar("jogador$it") }
        compose.entrar("ana")
        compose.onNodeWithText("Ranking").performClick()
        compose.esperar("@jogador1")
        val lista = compose.onNode(hasScrollAction())
        lista.performScrollToNode(hasText("Carregar mais"))
        compose.onNodeWithText("Carregar mais").performClick()
        // The next page loads asynchronously, so scrolling to @ana is retried until it succeeds or
        // 10 seconds pass.
        compose.waitUntil(10_000) { runCatching { lista.performScrollToNode(hasText("@ana")) }.isSuccess }
        // The logged-in user's own row carries the label Você.
        compose.onNodeWithText("Você").assertExists()
        lista.performScrollToNode(hasText("@jogador3"))
        compose.onNodeWithText("@jogador3").performClick()
        compose.esperar("PERFIL DO PARTICIPANTE")
        compose.onNodeWithText("@jogador3").assertExists()
        compose.onNodeWithText("← Voltar ao ranking").performClick()
        compose.esperar("RANKING")
    }

    @Test
    fun perfilMostraOsNumerosDoUsuario() {
        compose.entrar("ana")
        concluirNivel1(SessaoUsuario.token.value!!)
        compose.onNodeWithText("Perfil").performClick()
        compose.esperar("MEU PERFIL")
        // Levels and reviews are counted together on the profile, so finishing level 1 reads as 1
        // of 6.
        compose.esperar("1 de 6 níveis e revisões concluídos")
        compose.onNodeWithText("75%").assertExists()
        compose.onNodeWithText("@ana").assertExists()
    }
}
